/*
 * Backs an address autocomplete list with results from the platform Geocoder. Typed text reaches
 * the Filter returned by getFilter, whose performFiltering asks the geocoder for up to five
 * matches; publishResults then replaces the adapter's contents and notifies the view. Both getView
 * and the filter's convertResultToString turn an Address into one line through formatAddress,
 * which reuses a single StringBuilder held by the adapter.
 */
package com.jalrato.breakin.inspection.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends ArrayAdapter<Address> implements Filterable {
    private Geocoder geocoder;
    private LayoutInflater layoutInflater;
    private StringBuilder addressBuilder = new StringBuilder();

    public AddressAdapter(Context context) {
        // The resource id given here is not used for row views, because getView below inflates its
        // own layout.
        super(context, -1);
        this.layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.geocoder = new Geocoder(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object object) {
                return object == null ? "" : AddressAdapter.this.formatAddress((Address) object);
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Address> addresses = null;
                if (charSequence != null) {
                    try {
                        addresses = geocoder.getFromLocationName((String) charSequence, 5);
                    } catch (IOException e) {
                        // lookup failed; an empty result is published below
                    }
                }
                if (addresses == null) {
                    addresses = new ArrayList<>();
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = addresses;
                filterResults.count = addresses.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                AddressAdapter.this.clear();
                List<Address> addresses = (List<Address>) filterResults.values;
                for (Address address : addresses) {
                    AddressAdapter.this.add(address);
                }
                // An empty result is reported as invalidated data rather than as a change.
                if (filterResults.count > 0) {
                    AddressAdapter.this.notifyDataSetChanged();
                } else {
                    AddressAdapter.this.notifyDataSetInvalidated();
                }
            }
        };
    }

    private String formatAddress(Address address) {
        addressBuilder.setLength(0);
        int maxAddressLine = address.getMaxAddressLineIndex();
        for (int i = 0; i <= maxAddressLine; ++i) {
            addressBuilder.append(address.getAddressLine(i));
            if (i != maxAddressLine) {
                addressBuilder.append(", ");
            }
        }
        return addressBuilder.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, otherwise inflates the platform one-line
        // dropdown item, whose root is a TextView.
        TextView textView = convertView == null
                ? (TextView) layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
                : (TextView) convertView;
        textView.setText(formatAddress(getItem(position)));
        return textView;
    }
}
