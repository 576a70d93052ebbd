/*
 * Shows a non-cancelable dialog with the first investigator record from the inspection database:
 * name, case, code, contact and id. onCreateView configures the dialog window, inflates the
 * layout, wires the close icon and fills the text views. onResume then sizes the window to the
 * full screen width and the content's measured height.
 */
package com.jalrato.breakin.inspection.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Investigator;

import java.util.List;

public class InvestigatorInfoDialog extends DialogFragment {


    TextView titleView, caseView, codeView, contactView, idView,nameView;
    ImageView closeButton;
    View dialogView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With cancel disabled, back presses and outside taps do nothing, so the close icon is the
        // only way out.
        getDialog().setCancelable(false);
        // The no-title feature is requested here because a window feature has to be requested
        // before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialogView = inflater.inflate(R.layout.investigator_info, container);
        titleView = (TextView) dialogView.findViewById(R.id.textView_investigatorTitle);
        caseView =  dialogView.findViewById(R.id.investigatorCase);
         codeView =  dialogView.findViewById(R.id.investigatorCode);
         contactView = dialogView.findViewById(R.id.investigatorContact);
         idView =  dialogView.findViewById(R.id.investigatorID);
         nameView = dialogView.findViewById(R.id.investigatorName);
        titleView.setText("Investigator Data");
        closeButton = (ImageView) dialogView.findViewById(R.id.imageView_investigatorClose);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }

        });
        List<Investigator> investigatorDetails = InspectionDao.getInstance().getInvestigatorDetails();
        // Only the first record is shown; with no records the views keep their layout text.
        if(investigatorDetails != null && investigatorDetails.size() > 0) {
            try {
                nameView.setText(investigatorDetails.get(0).getName());
                caseView.setText(investigatorDetails.get(0).getCase());
                codeView.setText(investigatorDetails.get(0).getInvCode());
                // Appending "" hands setText a String whatever type the getter returns.
                contactView.setText(investigatorDetails.get(0).getContact()+"");
                idView.setText(investigatorDetails.get(0).getId() + "");
            } catch (Exception e) {
                ErrorLogger.reportException(e, InvestigatorInfoDialog.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InvestigatorInfoDialog.class.getSimpleName()
                        + ": onCreateView", null, "Error");

            }
        }

        return dialogView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // An UNSPECIFIED measure gives the content's natural height, which then becomes the window
        // height.
        dialogView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int dialogViewHeight = dialogView.getRootView().getMeasuredHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dialogWidth = displayMetrics.widthPixels;
        int dialogHeight = dialogViewHeight;
        // Runs on every resume, so the size follows a rotation or a change in screen width.
        this.getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
