/*
 * TextView that loads a custom font named by a styleable attribute from the app's assets. Loaded
 * typefaces are kept in a static LRU cache shared by all instances, so each font file is read once
 * until it is evicted.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrato.breakin.inspection.R;

public class TypeFaceTextView extends TextView {

    /**
     * The cache holds up to 12 typefaces keyed by attribute value; beyond that, the least recently
     * used one is dropped and reloaded when next needed.
     */
    private static android.util.LruCache<String, Typeface> fontCache = new android.util.LruCache<String, Typeface>(12);

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray textStyle = theme.obtainStyledAttributes(attrs,
                R.styleable.TypeFaceTextView, 0, 0);
        try {
            // Index 0 of the TypeFaceTextView styleable holds the font file name.
            String typefaceName = textStyle.getString(0);
            // The layout preview and views without a font name keep the default typeface, and the
            // finally block still recycles the array.
            if (this.isInEditMode() || TextUtils.isEmpty(typefaceName)) {
                return;
            }
            Typeface typeface = fontCache.get(typefaceName);
            if (typeface == null) {
                // The name is resolved under assets/fonts/. createFromAsset throws if the file is
                // missing, so inflating the view fails.
                typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", typefaceName));
                fontCache.put(typefaceName, typeface);
            }
            setTypeface(typeface);
            // Subpixel positioning is added on top of the existing paint flags.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } finally {
            // TypedArray must be recycled after use, on every path.
            textStyle.recycle();
        }
    }
}
