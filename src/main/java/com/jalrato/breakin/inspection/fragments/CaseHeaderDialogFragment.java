/*
 * Shows a dialog that lists the case's header values in two parallel columns, with captions on one
 * side and values on the other. For each header field returned by InspectionDao, it looks up the
 * stored responses for that field's sequence under the case identifier kept in shared preferences.
 * A caption/value pair is added only when at least one response exists. onResume then sizes the
 * window to the full display width and the measured content height.
 */
package com.jalrato.breakin.inspection.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;

import app.model.FormField;
import app.model.ImageInfo;

import java.util.List;

public class CaseHeaderDialogFragment extends DialogFragment {

    LinearLayout captionLayout, infoLayout;
    TextView titleView;
    ImageView closeButton;
    View rootView;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's own layout parameters are not
        // applied; the window size is set explicitly in onResume instead.
        rootView = inflater.inflate(R.layout.dialog_fragment_case_header, null);
        // Back presses and outside taps do nothing, so the close icon is the only way to dismiss
        // the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        captionLayout = rootView.findViewById(R.id.fragment_caption_layout);
        infoLayout = rootView.findViewById(R.id.fragment_info_layout);
        titleView = rootView.findViewById(R.id.textView_title);
        closeButton = rootView.findViewById(R.id.imageView_close);
        titleView.setText("Case Information");

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseHeaderDialogFragment.this.getDialog().dismiss();
            }
        });
        // If this is null or empty, both columns stay empty, but the title and the close button
        // still work.
        List<ImageInfo> fields = InspectionDao.getInstance().getHeaderFields();
        if (fields != null && fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                // The preference lookup runs again for every field, and each field's sequence is
                // the key for its responses.
                List<FormField> responses = InspectionDao.getInstance().getCaseResponseByFieldId(fields.get(i).getSequence(),
                        getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE)
                                .getString(getString(R.string.uniqueIdentifier), ""));
                if (responses != null && responses.size() > 0) {
                    // Only the first response is shown, and any further responses for the same
                    // field are ignored.
                    FormField field = responses.get(0);
                    TextView caption, info;
                    caption = new TextView(getActivity());
                    info = new TextView(getActivity());
                    // The caption text comes from the header field's path and the value text from
                    // the response's hint.
                    caption.setText(fields.get(i).getPath());
                    caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_content_text_size));
                    caption.setPadding(0, 0, 5, 10);
                    caption.setTextColor(Color.BLACK);
                    caption.setTypeface(null, Typeface.ITALIC);

                    info.setText(field.getHint());
                    info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_content_text_size));
                    info.setPadding(0, 0, 5, 10);
                    info.setTextColor(Color.BLACK);
                    info.setTypeface(null, Typeface.ITALIC);
                    // Caption and value are added in the same iteration, and both are skipped
                    // together, so row i of one column always pairs with row i of the other.
                    captionLayout.addView(caption);
                    infoLayout.addView(info);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measuring with UNSPECIFIED gives the content's natural height, so more header rows
        // produce a taller window, while the width always spans the whole display.
        rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = rootView.getRootView().getMeasuredHeight();
        int width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout(width, height);
    }
}
