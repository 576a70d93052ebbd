// Stands in for androidx.recyclerview.widget.GridLayoutManager: lays the RecyclerView's rows out in spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // There is no check that spanCount is at least 1, unlike the library, which throws.
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }
}
