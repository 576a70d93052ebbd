/*
 * Shows a dialog that lets the user pick a case type from a spinner and passes the chosen name to
 * a listener. onAttach resolves the listener, onCreateView binds the views and disables
 * cancelling, and onActivityCreated fills the spinner and wires the buttons. Pressing create
 * dismisses the dialog and reports the selected name, while close only dismisses it.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.jalrato.breakin.inspection.R;

import java.util.ArrayList;

public class CaseTypeDialogFragment extends DialogFragment
{
    Spinner typeSpinner;
    ImageView closeButton;
    Button createButton;
    /**
     * This is set in onAttach only when the target fragment implements Listener, or the activity
     * does when there is no target fragment.
     */
    private CaseTypeDialogFragment.Listener listener;
    /**
     * Spinner positions map one-to-one onto indexes in this list.
     */
    private ArrayList<String> typeNames = new ArrayList<String>();

    public static CaseTypeDialogFragment newInstance()
    {
        final CaseTypeDialogFragment fragment = new CaseTypeDialogFragment();
        return fragment;
    }

    /**
     * Dismissal is posted to the UI thread so callers on any thread can use it, and the dialog is
     * checked for null when the post actually runs.
     */
    public void dismissDialog()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if(getDialog() != null)
                    getDialog().dismiss();
            }
        });
    }



    public void submitCaseType()
    {
        dismissDialog();
        // The spinner position indexes typeNames directly, so position 1 yields "Approve". Because
        // dismissal is only posted, the listener is called before the dialog closes.
        listener.onCaseTypeSelected(typeNames.get(typeSpinner.getSelectedItemPosition()));
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        typeNames.add("Breakin");
        typeNames.add("Approve");


        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),R.layout.template_spinner_create_case,typeNames);
        typeAdapter.setDropDownViewResource(R.layout.template_spinner_create_case);
        typeSpinner.setAdapter(typeAdapter);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dismissDialog();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                submitCaseType();
            }
        });
    }



    @Override public void onAttach(final Context activity)
    {
        super.onAttach(activity);
        // A target fragment takes precedence: if one is set but does not implement Listener, the
        // activity is not tried.
        Fragment pf = getTargetFragment();
        if(pf != null)
        {
            if(pf instanceof CaseTypeDialogFragment.Listener)
                this.listener = (CaseTypeDialogFragment.Listener) pf;
        }
        else
        {
            if(activity instanceof CaseTypeDialogFragment.Listener)
                this.listener = (CaseTypeDialogFragment.Listener) activity;
        }
    }

    public interface Listener
    {
        /**
         * Receives the type name exactly as it appears in the spinner.
         */
        public void onCaseTypeSelected(String type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_case_type_dialog, container, false);
        ButterKnife.bind(this, view);
        // getDialog() is null when the fragment is used as a plain embedded fragment, so the
        // window setup is skipped in that case.
        if(getDialog() != null)
        {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        // These fields are assigned explicitly after the ButterKnife binding, so they do not
        // depend on it.
        typeSpinner = view.findViewById(R.id.case_type_spinner);
        closeButton = view.findViewById(R.id.case_type_close);
        createButton = view.findViewById(R.id.create_case_type_button);
        return view;
    }
}
