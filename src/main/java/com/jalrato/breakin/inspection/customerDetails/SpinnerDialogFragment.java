/*
 * Shows a searchable list of strings in a dialog and passes the tapped one to a
 * SpinnerSelectionListener, together with the fieldIndex the dialog was built with. The caller
 * supplies the listener, list, title and index through the four-argument constructor. onCreateView
 * builds the list and swaps in a filtered adapter on each search keystroke. It dismisses the
 * dialog after a pick or when the close button is tapped.
 */
package com.jalrato.breakin.inspection.customerDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;

import java.util.ArrayList;

public class SpinnerDialogFragment extends DialogFragment {
    /**
     * Receives the chosen text; it is null when the no-argument constructor was used.
     */
    SpinnerSelectionListener listener;
    ArrayList<String> items;
    ArrayList<String> filteredItems;
    String title;
    SpinnerItemAdapter adapter;
    int fieldIndex;

    /**
     * Leaves listener and title unset and items empty, so real values come only from the other constructor.
     */
    public SpinnerDialogFragment() {
        this.items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself instead of a copy, so filtering reads whatever that list
     * holds.
     */
    @SuppressLint({"ValidFragment", "NewApi"})
    public SpinnerDialogFragment(SpinnerSelectionListener listener, ArrayList<String> items, String title, int fieldIndex) {
        this.listener = listener;
        this.items = items;
        this.title = title;
        this.fieldIndex = fieldIndex;
    }

    /**
     * Uses the fragment's own view for the window token, so it only works after onCreateView has
     * returned a view.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside taps and Back cannot close the dialog, so it closes only through a pick or the
        // close button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_spinner, container, false);
        EditText searchField = (EditText) view.findViewById(R.id.searchText);
        TextView titleText = (TextView) view.findViewById(R.id.titleTxt);
        titleText.setText(title);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SpinnerItemAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition reads the adapter currently attached, so after a search the
                // position maps into the filtered list, not the full one.
                listener.onItemSelected(adapterView.getItemAtPosition(position).toString(), fieldIndex);
                hideKeyboard();
                dismiss();
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rebuilt from the full list on every change, so deleting characters widens the
                // results again. Matching is a case-insensitive substring test: "cv" keeps
                // "GCCV/MISC D", "PCCV" and "PCCV_Above_6". Empty text keeps every item.
                filteredItems = new ArrayList<>();
                for (String value : items) {
                    if (value.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredItems.add(value);
                    }
                }

                // A new adapter replaces the old one each time, and the adapter field follows the
                // list now shown.
                adapter = new SpinnerItemAdapter(getContext(), filteredItems);
                listView.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, so the field keeps its previous value.
                dismiss();
            }
        });

        return view;
    }

    /**
     * Implemented by the screen that opens the dialog; fieldIndex tells it which field the value
     * belongs to.
     */
    public interface SpinnerSelectionListener {
        void onItemSelected(String value, int fieldIndex);
    }
}
