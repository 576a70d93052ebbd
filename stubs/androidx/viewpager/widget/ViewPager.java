// Stands in for androidx.viewpager.widget.ViewPager: keeps the adapter's pages around the current one (up to the
// offscreen limit) as children and shows only the current page; setCurrentItem switches pages and tells the listener.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final SparseArray<Object> items = new SparseArray<>();
    private PagerAdapter adapter;
    private int current, limit = 1;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private PageTransformer transformer;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter a) {
        if (adapter != null) {
            adapter.pager = null;
            for (int i = 0; i < items.size(); i++) adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = a;
        current = 0;
        if (a != null) a.pager = this;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) return;
        current = item;
        populate();
        // Switches at once: onPageScrolled and onPageScrollStateChanged are never called, unlike
        // the library's animated change.
        if (listener != null) listener.onPageSelected(item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    public void setOffscreenPageLimit(int pages) {
        limit = Math.max(1, pages);
        populate();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer t) {
        transformer = t;
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    void dataSetChanged() {
        for (int i = items.size() - 1; i >= 0; i--) {
            // Only POSITION_NONE is acted on; a new index returned for a page does not move it, as
            // it would in the library.
            if (adapter.getItemPosition(items.valueAt(i)) == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
                items.removeAt(i);
            }
        }
        populate();
    }

    private void populate() {
        if (adapter == null) return;
        int n = adapter.getCount();
        current = Math.max(0, Math.min(current, n - 1));
        for (int i = items.size() - 1; i >= 0; i--) {
            int p = items.keyAt(i);
            if (p >= n || Math.abs(p - current) > limit) {
                adapter.destroyItem(this, p, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int p = Math.max(0, current - limit); p < Math.min(n, current + limit + 1); p++) {
            if (items.get(p) == null) items.put(p, adapter.instantiateItem(this, p));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) show(getChildAt(i));
    }

    private void show(View page) {
        Object shown = items.get(current);
        boolean on = shown != null && adapter.isViewFromObject(page, shown);
        page.setVisibility(on ? VISIBLE : GONE);
        // The transformer gets only the shown page at 0, never the neighbouring pages with their
        // offsets, and reverseDrawingOrder is ignored.
        if (on && transformer != null) transformer.transformPage(page, 0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) show(child);
    }
}
