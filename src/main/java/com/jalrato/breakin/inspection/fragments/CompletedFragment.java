/*
 * Lists completed cases in a RecyclerView, showing an empty-state text when there are none.
 * onCreateView reads the action mode and section from the arguments and calls loadRecords. That
 * method queries InspectionDao with a comma-separated status list starting with the action mode,
 * keys the results by case id and installs a CaseListAdapter in "completed" mode. While the
 * fragment is resumed, a local broadcast receiver wrapping the current adapter listens for the
 * case broadcast action, and it is unregistered on pause. The adapter calls back through execute2
 * to have the host show its update alert.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.receivers.BroadcastReceiverClass;
import com.jalrato.breakin.inspection.utils.Callback2;

import app.model.CaseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class CompletedFragment extends Fragment implements Callback2 {
    private RecyclerView recyclerView;
    View rootView;
    TextView emptyView;
    /**
     * These defaults stay in effect if the arguments cannot be read; newInstance always stores 3.
     */
    int actionMode = 3;
    int sectionName = 1;
    List<CaseItem> records;
    /**
     * The receiver is only created in onResume once an adapter exists.
     */
    BroadcastReceiverClass receiver;
    IntentFilter receiverFilter;

    private CaseListAdapter adapter;
    private String logTag = CompletedFragment.class.getSimpleName();

    /**
     * LinkedHashMap keeps the query order. If two cases share an id, the later item replaces the
     * earlier one but stays in the first one's position. A null list gives an empty map.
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
     * The section number is passed in, while the action mode is always stored as 3.
     */
    public static CompletedFragment newInstance(int sectionName) {
        CompletedFragment fragment = new CompletedFragment();
        Bundle args = new Bundle();
        args.putInt("section_name", sectionName);
        args.putInt("section_name", sectionName);
        args.putInt("actionmode", 3);
        fragment.setArguments(args);
        return fragment;
    }

    public CompletedFragment() {
    }

    @Override
    public void execute2() {
        ((NavigationDrawer) getActivity()).showUpdateAlert();
    }

    public void loadRecords(int action, int sectionName) {
        try {
            // If the query throws, records remains this empty list, so the empty view is shown and
            // an empty adapter is installed.
            records = new ArrayList<>();

            try {
                // With action 3, the status argument becomes "3,0,30,310,…,3200", so the action
                // mode is simply prepended to the fixed list.
                records = InspectionDao.getInstance().getCasesByStatus("" + action + ",0,30,310,311,320,321,331,330,340,350,341,351,360,3200",sectionName);

            } catch (Exception e) {
                ErrorLogger.reportException(e,logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": getRecords", null, "Error");
            }
            try {
                // if no records are found, show the empty layout and hide the list
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // A new adapter is built on every load and kept in a field, because onResume wraps
                // that field in the broadcast receiver.
                adapter = new CaseListAdapter(getActivity(), toMapById(records), "completed", this);
                recyclerView.setAdapter(adapter);
            }
             catch (Exception e) {
                 ErrorLogger.reportException(e, logTag);
                 EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": getRecords", null, "Error");
             }
        } catch (
                Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CompletedFragment.class.getSimpleName() + ": getRecords", null, "Error");
            }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_completed, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.textView_CompletedBackground);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.pending_RecyclerView);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        Calendar.getInstance();
        try {
            // If the arguments are missing or cannot be read, the exception is logged and the
            // field defaults are kept.
            Bundle args = getArguments();
            actionMode = args.getInt("actionmode");
            sectionName = args.getInt("section_name");
        } catch (Exception e) {
            ErrorLogger.reportException(e,logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CompletedFragment.class.getSimpleName() + ": onCreateView", null, "Error");
        }

        // Records are loaded on the calling thread during view creation.
        loadRecords(actionMode,sectionName);
        return rootView;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is null when no adapter had been built by the last resume, so there is
        // nothing to unregister.
        if(receiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter and receiver are rebuilt on every resume, so a receiver always wraps the
        // adapter installed by the most recent load.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(getResources().getString(R.string.broadforcase));

        if(adapter!=null){
            receiver = new BroadcastReceiverClass(adapter);
        }
        if(receiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,receiverFilter);

        }

    }


}
