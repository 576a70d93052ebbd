// Stands in for androidx.cardview.widget.CardView: a FrameLayout whose rounded, raised look is the platform's outline.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    /**
     * cardCornerRadius and cardElevation are ignored here; the library's CardView applies them.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(true);
    }
}
