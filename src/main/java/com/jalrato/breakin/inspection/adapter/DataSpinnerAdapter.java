/*
 * Spinner adapter over ChoiceItem objects that can be narrowed by a label search. The constructor
 * snapshots the given items into allItems, while filteredItems stays the caller's own list. filter
 * and reset rebuild that list in place from the snapshot and notify the view, and getCount,
 * getItem, getItemId and getView read only the filtered list.
 */
package com.jalrato.breakin.inspection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("InflateParams")
public class DataSpinnerAdapter extends BaseAdapter {

    ArrayList<ChoiceItem> filteredItems = new ArrayList<>();
    ArrayList<ChoiceItem> allItems;
    LayoutInflater inflater;

    public DataSpinnerAdapter(Context context, ArrayList<ChoiceItem> itemsresult) {
        filteredItems = itemsresult;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The snapshot is taken once here, so items added to the caller's list afterward take no
        // part in later filtering or resets.
        allItems = new ArrayList<>();
        allItems.addAll(filteredItems);
    }

    public void filter(String filterText) {
        // Matching is a case-insensitive substring test in the default locale: "ab" keeps a label
        // "Cabin". Empty text restores every item.
        filterText = filterText.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        if (filterText.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            for (ChoiceItem item : allItems) {
                if (item.getLabel()
                        .toLowerCase(Locale.getDefault()).contains(filterText)) {
                    filteredItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ChoiceItem getItem(int position) {
        return filteredItems.get(position);
    }

    public void reset() {
        filteredItems.clear();
        filteredItems.addAll(allItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The item's sort order serves as its row id, so rows with equal sort orders share an id.
        return filteredItems.get(position).getSortOrder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View ChildView = convertView;

        if (ChildView == null) {
            // With a null parent the layout root's own layout parameters are not applied.
            ChildView = inflater.inflate(R.layout.template_spinner_data,
                    null);
        }

        TextView data = (TextView) ChildView.findViewById(R.id.data);
        data.setText(filteredItems.get(position).getLabel());

        return ChildView;
    }
}
