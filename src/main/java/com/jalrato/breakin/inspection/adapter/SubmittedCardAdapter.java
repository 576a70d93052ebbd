/*
 * Shows each entry of a LinkedHashMap of CaseData as a RecyclerView card, and shows an
 * indeterminate progress row for any entry whose key is null. The constructor loads two header
 * field lists from InspectionDao. For each card, getItemsAt picks one of them depending on whether
 * the case's first survey record carries a survey id. For lists other than "Customer", a scroll
 * listener asks the OnEndReachedListener for more rows once the end comes within threshold rows.
 * It then sets loading, so the caller must call resetLoading after adding the next page, or paging
 * stops.
 */
package com.jalrato.breakin.inspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.SurveyRecord;

import app.model.CaseData;
import app.model.ImageInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class SubmittedCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows from the end at which the next page is requested. With 40 items and the last visible
     * row at position 35, 40 <= 35 + 5 fires the request.
     */
    int threshold = 5;
    LinkedHashMap<String, CaseData> itemMap;
    List<ImageInfo> allItems, filteredItems;
    OnEndReachedListener endListener;
    /**
     * True from the moment a request fires until resetLoading clears it, so scrolling meanwhile
     * asks for nothing more.
     */
    boolean loading;
    private Context context;
    int firstVisible, lastVisible;
    String listType;

    public SubmittedCardAdapter(Context context, LinkedHashMap<String, CaseData> itemMap, RecyclerView inspector, String listType) {
        super();
        this.itemMap = itemMap;
        this.listType = listType;
        this.context = context;
        // The list type is compared case-insensitively. "Customer" lists take their filtered
        // fields from a fixed section and never get the paging listener below.
        if (listType.equalsIgnoreCase("Customer")) {
            filteredItems = InspectionDao.getInstance().getVisibleHeaderSectionFieldMap(120567);
        } else {
            filteredItems = InspectionDao.getInstance().getHeaderFields();
        }
        allItems = InspectionDao.getInstance().getVisibleHeaderFields();
        if (!listType.equalsIgnoreCase("Customer") && inspector.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) inspector.getLayoutManager();
            // Asks for the next page once the end of the list comes near
            inspector.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Despite its name, firstVisible receives the total item count here, not a
                    // position.
                    firstVisible = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();
                    if (!loading && (firstVisible <= (lastVisible + threshold))) {
                        if (endListener != null) {
                            endListener.onEndReached();
                        }
                        // Set even when no listener is registered, so later scrolling stays silent
                        // until resetLoading.
                        loading = true;
                    }
                }
            });
        }
    }

    private List<ImageInfo> getItemsAt(int position) {
        // Takes the entry at this position in insertion order through values(), then looks it up
        // again by its case name. A null result happens when that name is not a key of the map.
        CaseData data = itemMap.get(((CaseData) itemMap.values().toArray()[position]).getCaseName());
        if (data != null) {
            List<SurveyRecord> cases = data.valuesByField.get(162726);
            if (cases != null && cases.size() > 0) {
                SurveyRecord record = cases.get(0);
                if (record != null && record.getSurveyId() != null) {
                    // A first record with a survey id selects filteredItems. A missing, empty or
                    // id-less record list falls through to allItems.
                    return filteredItems;
                }
            }
            return allItems;
        } else {
            return null;
        }
    }

    public void resetLoading() {
        loading = false;
    }

    public void setEndListener(OnEndReachedListener listener) {
        endListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemMap != null ? itemMap.keySet().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null key marks a loading placeholder (type 0). Every other key is a case card (type
        // 1).
        return itemMap.keySet().toArray()[position] != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubmittedViewHolder) {
            SubmittedViewHolder submittedViewHolder = (SubmittedViewHolder) holder;
            // The card receives the whole map plus its position, together with the field list
            // chosen by getItemsAt, which is null when the case lookup fails.
            submittedViewHolder.bindSubmittedItem(context, itemMap, position, getItemsAt(position), submittedViewHolder, listType);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_submitted_card_view, parent, false);
            return new SubmittedViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_submitted_loading_view_holder, parent, false);
            return new ProgressViewHolder(view);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType does not produce.
        return null;
    }

    public interface OnEndReachedListener {
        void onEndReached();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Empties the card's header container so the next bind into this recycled holder starts
        // without the views of the previous case.
        if (holder instanceof SubmittedViewHolder) {
            ((SubmittedViewHolder) holder).headerLayout.removeAllViews();
        }
    }
}
