/*
 * Shows a non-cancelable dialog with a search box and a list backed by the adapter borrowed from a
 * spinner field, so the field's own list is filtered in place. newInstance must supply the section
 * before the view is built, because onCreateView reads its field path for the title and its
 * adapter for the list. Typing lowercases the text with the default locale and passes it to
 * adapter.filter. Picking a row hands the ChoiceItem to the field through ResultListener.onResult.
 * Both picking and closing call adapter.reset before dismissing, so the field's list is not left
 * filtered.
 */
package com.jalrato.breakin.inspection.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.helper.ResultListener;

import app.form.field.SpinnerField;
import app.form.field.VehicleSpinnerField;
import app.section.FieldSection;

import java.util.Locale;

/**
 * Searchable pick list for a SpinnerField or VehicleSpinnerField. The chosen item is handed back to that
 * widget.
 */
public class AutocompleteDialog extends DialogFragment {
	
	ListView listView;
	DataSpinnerAdapter adapter;
	ResultListener selectionHandler;
	EditText searchBox;
	TextView titleView;
	ImageView closeButton;
	FieldSection source;
	View dialogView ; 

	@Override
	public void onResume() {
		super.onResume();
	   // Sizes the window to five sixths of the screen in each direction with integer maths, e.g.
	   // a 1080x1920 pixel display gives a 900x1600 window.
	   int displayHeight = getResources().getDisplayMetrics().heightPixels;
	   int displayWidth = getResources().getDisplayMetrics().widthPixels;
	   
	   getDialog().getWindow().setLayout( 5*displayWidth / 6, 5*displayHeight / 6);
	}
	public AutocompleteDialog(){
		
	}
	
	public static AutocompleteDialog newInstance(FieldSection section){
		AutocompleteDialog dialog = new AutocompleteDialog();
		dialog.setSource(section);
		return dialog ; 
	}
	
	/**
	 * Uses the widget's own adapter, so filtering and reset act on the widget's list. Any other
	 * FieldSection type leaves adapter unset.
	 */
	public void setSource(FieldSection section) {
		this.source = section ;
		if(section instanceof SpinnerField){
			this.adapter = ((SpinnerField)source).adapter;
		}else if(section instanceof VehicleSpinnerField){
			this.adapter = ((VehicleSpinnerField)source).adapter;
		}
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dialogView = inflater.inflate(R.layout.show_autocomplete_dialog, null);
		// Outside touches and the back key cannot dismiss the dialog, so the close button and a
		// row pick are the only exits, and each of them resets the adapter first.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		titleView = (TextView) dialogView.findViewById(R.id.textView_autocompleteTitle);
		closeButton = (ImageView) dialogView.findViewById(R.id.imageView_autocompleteClose);
		titleView.setText("Please select "+source.field.getPath());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.reset();
				getDialog().dismiss();
			}
		});
		listView = (ListView) dialogView.findViewById(R.id.listview);
		searchBox = (EditText) dialogView.findViewById(R.id.searchEditText);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
				  // The source is cast to whichever field type it is, so the result goes back to
				  // the same widget whose adapter fills this list.
				  ChoiceItem item = (ChoiceItem)listView.getItemAtPosition(position);
				  if(source instanceof SpinnerField){
					  selectionHandler = (SpinnerField)source;
				  }else if(source instanceof VehicleSpinnerField){
					  selectionHandler = (VehicleSpinnerField)source;
				  } 
				  selectionHandler.onResult(item);
				  adapter.reset();
				  getDialog().dismiss();
			  }

			}); 
		searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@SuppressLint("DefaultLocale")
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the whole box rather than only the change, so every edit passes the full
				// current text to filter.
				String value = searchBox.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(value);
			}
		});
	
		
		
		return dialogView;
	}

}
