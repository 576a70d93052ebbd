/*
 * Feeds a list of strings to a list view, one spinner_item row per entry with the text placed in
 * spinner_text. The list passed in goes to ArrayAdapter and is also kept as items, which getItem,
 * getCount and both view methods read.
 */
package com.jalrato.breakin.inspection.customerDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrato.breakin.inspection.R;

import java.util.ArrayList;

public class SpinnerItemAdapter extends ArrayAdapter<String> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;

    public SpinnerItemAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.spinner_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        // Reads the stored list directly, so positions match the list this adapter was built with.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and sets its text from the item at position.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items.get(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds the same row as getDropDownView, so the list and the drop-down look alike.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_text);
        textView.setText(items.get(position));
        return convertView;
    }
}
