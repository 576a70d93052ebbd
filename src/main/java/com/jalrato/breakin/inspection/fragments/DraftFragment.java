/*
 * Lists draft cases in a RecyclerView, showing an empty-state text when there are none.
 * onCreateView reads the action mode and section from the arguments and calls loadRecords. That
 * method queries InspectionDao using only the action mode as the status, keys the results by case
 * id and installs a CaseListAdapter in "draft" mode. Unlike the completed list, this fragment
 * registers no broadcast receiver. When its view is destroyed, it clears renewal-related flags in
 * two shared preference files.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.Callback2;

import app.model.CaseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class DraftFragment extends Fragment implements Callback2 {

    private RecyclerView recyclerView;
    View rootView;
    TextView emptyView;
    /**
     * This default stays in effect if the arguments cannot be read; newInstance always stores 2.
     */
    int actionMode = 2;
    int sectionName = 1;

    /**
     * Starts as an empty list so it is never null before the first load.
     */
    List<CaseItem> drafts = new ArrayList<>();


    /**
     * Insertion order follows the query result. A duplicate case id replaces the earlier item's
     * value but keeps its position, and a null list yields an empty map.
     */
    private LinkedHashMap<String, CaseItem> toMapById(List<CaseItem> cases) {
        LinkedHashMap<String, CaseItem> map = new LinkedHashMap<String, CaseItem>();
        if (cases != null) {
            for (CaseItem caseItem : cases) {
                map.put(caseItem.getCaseId(), caseItem);
            }
        }
        return map;
    }

    /**
     * The section number is passed in, while the action mode is fixed at 2.
     */
    public static DraftFragment newInstance(int sectionName) {
        DraftFragment fragment = new DraftFragment();
        Bundle args = new Bundle();
        args.putInt("section_name", sectionName);
        args.putInt("section_name", sectionName);
        args.putInt("actionmode", 2);
        fragment.setArguments(args);
        return fragment;
    }

    public DraftFragment() {
    }

    /**
     * The host activity must be a NavigationDrawer for this cast to succeed.
     */
    @Override
    public void execute2() {
        ((NavigationDrawer) getActivity()).showUpdateAlert();
    }

    public void loadRecords(int action, int sectionName) {
        try {
            // If the query below throws, drafts stays this empty list, so the empty view appears
            // and an empty adapter is installed.
            drafts = new ArrayList<>();
            try {
                // The status string is the action alone, so the default gives "2".
                drafts = InspectionDao.getInstance().getCasesByStatus("" + action, sectionName);
            } catch (Exception e) {
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": getRecords", null, "Error");
            }

            try {
                // if no records are found, show the empty layout and hide the list
                if (drafts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // The adapter is a local variable and is not kept, since no receiver needs to
                // reach it later.
                CaseListAdapter adapter = new CaseListAdapter(getActivity(), toMapById(drafts), "draft", this);
                recyclerView.setAdapter(adapter);

            } catch (Exception e) {
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": getRecords", null, "Error");
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, DraftFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DraftFragment.class.getSimpleName() + ": getRecords", null, "Error");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_draft, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.textView_DraftBackground);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.saved_RecyclerView);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        Calendar.getInstance();
        // Missing or unreadable arguments are caught and logged, and the field defaults are kept.
        try {
            Bundle args = getArguments();
            actionMode = args.getInt("actionmode");
            sectionName = args.getInt("section_name");
        } catch (Exception e) {
            ErrorLogger.reportException(e, DraftFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DraftFragment.class.getSimpleName() + ": onCreateView", null, "Error");
        }

        // Records are loaded on the calling thread during view creation.
        loadRecords(actionMode, sectionName);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset the draft and renewal flags when leaving the list
        SharedPreferences sp = getContext().getSharedPreferences(getContext().getString(R.string.sharedpreferenceDraft), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("DraftRenewal", false).apply();

        SharedPreferences rpreference = getContext().getSharedPreferences(getContext().getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        SharedPreferences.Editor reditor = rpreference.edit();
        reditor.putBoolean("isRadioCase", false).apply();
        // Both keys go through the same editor, and each apply writes its pending change
        // asynchronously.
        reditor.putBoolean("RejectedRenewalCase", false).apply();
    }
}
