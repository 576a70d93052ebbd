// Stands in for androidx.recyclerview.widget.RecyclerView: a view holding a scrolling GridView (one column for a
// LinearLayoutManager, spanCount columns for a GridLayoutManager) whose rows are the adapter's ViewHolders, created,
// recycled and bound as rows come on screen.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class RecyclerView extends FrameLayout {
    final GridView grid;
    private Adapter adapter;
    private LayoutManager layout;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<>();
    final BaseAdapter rows = new BaseAdapter() {
        @Override public int getCount() { return adapter == null ? 0 : adapter.getItemCount(); }
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }

        @SuppressWarnings("unchecked")
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder h = convertView == null ? null : holders.get(convertView);
            if (h != null) adapter.onViewRecycled(h);
            if (h == null || h.type != type) {
                h = adapter.createViewHolder(parent, type);
                holders.put(h.itemView, h);
            }
            adapter.bindViewHolder(h, position);
            return h.itemView;
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        grid.setAdapter(rows);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(RecyclerView.this, state);
            }

            @Override public void onScroll(AbsListView view, int first, int visible, int total) {
                // Always reports dx and dy as 0, on every scroll callback of the grid, unlike the
                // library, which passes the pixels scrolled.
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(RecyclerView.this, 0, 0);
            }
        });
    }

    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.view = null;
        adapter = a;
        if (a != null) a.view = this;
        holders.clear();
        grid.setAdapter(rows);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        // A null manager throws here; the library accepts null and detaches the old one.
        manager.view = this;
        grid.setNumColumns(manager.columns());
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /** A size hint only: the rows are laid out by the grid either way. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return grid.canScrollVertically(direction);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        public long getItemId(int position) { return -1; }

        /** Called when a holder's row leaves the screen and the holder is about to show another row. */
        public void onViewRecycled(VH holder) { }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            // There is no check that the new itemView has no parent; the library throws when it is
            // already attached.
            VH holder = onCreateViewHolder(parent, viewType);
            holder.type = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() {
            if (view != null) view.rows.notifyDataSetChanged();
        }

        /**
         * Every item and range notification redraws all rows, where the library updates and
         * animates only the named items.
         */
        public final void notifyItemChanged(int position) { notifyDataSetChanged(); }
        public final void notifyItemInserted(int position) { notifyDataSetChanged(); }
        public final void notifyItemRemoved(int position) { notifyDataSetChanged(); }
        public final void notifyItemRangeChanged(int start, int count) { notifyDataSetChanged(); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1, type;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Both return the position of the last bind, unchanged by later notifications until the
         * row is bound again; the library tracks pending updates.
         */
        public final int getAdapterPosition() { return position; }
        public final int getLayoutPosition() { return position; }
        public final int getItemViewType() { return type; }
    }

    public abstract static class LayoutManager {
        RecyclerView view;

        int columns() { return 1; }

        public int getItemCount() { return view == null ? 0 : view.rows.getCount(); }

        public Parcelable onSaveInstanceState() { return view.grid.onSaveInstanceState(); }

        public void onRestoreInstanceState(Parcelable state) { view.grid.onRestoreInstanceState(state); }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
    }
}
