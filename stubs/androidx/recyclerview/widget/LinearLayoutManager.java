// Stands in for androidx.recyclerview.widget.LinearLayoutManager: lays the RecyclerView's rows out as one vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Only a vertical list; there is no orientation or reverse-layout constructor as in the
     * library.
     */
    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return view == null ? -1 : view.grid.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return view == null ? -1 : view.grid.getLastVisiblePosition();
    }
}
