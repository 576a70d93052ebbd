/*
 * Lists the cases for one section whose status is the action mode or 40, loaded from InspectionDao
 * into a CaseListAdapter keyed by case id. On resume, when no investigator case is active, it
 * downloads fresh cases with CaseDownloadTask if the device is online, or shows a toast and loads
 * from the database if not. With an active case it only loads locally. Pull-to-refresh takes the
 * same online or offline path. A local broadcast receiver wrapping the adapter is registered in
 * onResume and unregistered in onPause, and the list's scroll position is kept in a static bundle
 * between those two calls.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.CaseDownloadTask;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.receivers.BroadcastReceiverClass;
import com.jalrato.breakin.inspection.utils.Callback2;

import app.model.CaseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class RejectedFragment extends Fragment implements View.OnClickListener,Callback2{

    TextView emptyView;
    IntentFilter filter;
    /**
     * These defaults hold until onCreateView reads "actionmode" and "section_name" from the
     * arguments; loadRecords combines the two into its status query.
     */
    public int actionMode = 6;
    public int sectionName = 3;
    List<CaseItem> records = new ArrayList<CaseItem>();
    View rootView;
    private CaseListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so the saved scroll position outlives this instance and is restored into whichever
     * RejectedFragment resumes next.
     */
    private static Bundle savedState;
    private SwipeRefreshLayout swipeRefresh;
    BroadcastReceiverClass receiver;
    /**
     * Builds an insertion-ordered map from case id to case for the adapter. Null input gives an
     * empty map, and a repeated id keeps its first position but holds the later item.
     */
    private LinkedHashMap<String, CaseItem> indexByKey(
            List<CaseItem> caseItems) {
        final LinkedHashMap<String, CaseItem> itemsMap = new LinkedHashMap<String, CaseItem>();
        if (caseItems != null) {
            for (CaseItem item : caseItems) {
                itemsMap.put(item.getCaseId(), item);
            }
        }
        return itemsMap;
    }
    public RejectedFragment(){

    }

    /**
     * Always stores 6 as the action mode, so only the section varies between instances.
     */
    public static RejectedFragment newInstance(int sectionName){
        RejectedFragment rejected = new RejectedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_name",sectionName);

        bundle.putInt("section_name",sectionName);
        bundle.putInt("actionmode", 6);
        rejected.setArguments(bundle);
        return rejected ;
    }

    /**
     * When online, CaseDownloadTask is started with the swipe layout, the adapter and this
     * fragment as its Callback2. When offline, a toast is shown and the list is rebuilt from the
     * database. Any exception is reported and logged instead of reaching the caller.
     */
    private void refreshRecords() {
        try{
            NetworkChecker checker = new NetworkChecker();
            if(checker.isOnline()){
                new CaseDownloadTask(getActivity(),swipeRefresh,adapter,sectionName,this).execute();
            }else{
                ToastHelper.showToast(getActivity(),getString(R.string.no_internet));
                loadRecords(sectionName,actionMode);
            }


        }catch (Exception e){
             ErrorLogger.reportException(e, this.getClass().getSimpleName());
             EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": refreshRecycleView" , null, "Error");
        }
    }


    /**
     * Callback2 hook: reloads the list from the database using the current section and mode.
     */
    @Override
    public void execute2(){
        loadRecords(sectionName,actionMode);
    }


    /**
     * The status argument is the mode followed by ",40", so the default mode 6 queries "6,40". A
     * DAO failure leaves the list empty, which shows the empty view.
     */
    public void loadRecords(int section, int mode){
        try {
            records = new ArrayList<CaseItem>();
            List<CaseItem> allrecords = new ArrayList<CaseItem>();
            try{
                allrecords = InspectionDao.getInstance().getCasesByStatus(mode+",40", section);


            }catch(Exception e){
                 ErrorLogger.reportException(e, this.getClass().getSimpleName());
                 EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": getRecords" , null, "Error");
            }
            try{
                records = allrecords;
                if(records.size()==0){
                    emptyView.setVisibility(View.VISIBLE);

                }
                else{
                    emptyView.setVisibility(View.GONE);
                }
                // View updates sit in their own try, so a call made before onCreateView has set
                // emptyView and adapter is logged rather than thrown.
                adapter.setCases(indexByKey(records));

            }catch (Exception e){
                 ErrorLogger.reportException(e, this.getClass().getSimpleName());
                 EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": getRecords" , null, "Error");
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": getRecords" , null, "Error");
        }


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rejected, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.textView_RejectedBackground);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rejected_RecyclerView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.rejected_swiperefreshlayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.myPrimaryColor));
        swipeRefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.examtablemartop));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same online check as onResume.
                refreshRecords();
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        Calendar timeNow = Calendar.getInstance();
        try{
            // If the fragment was created without arguments, the failure is logged and the field
            // defaults remain; a bundle that lacks a key yields 0.
            Bundle fields = this.getArguments();
            actionMode = fields.getInt("actionmode");
            sectionName = fields.getInt("section_name");
        }catch(Exception e){
             ErrorLogger.reportException(e, this.getClass().getSimpleName());
             EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": onCreateView" , null, "Error");
        }

        // The adapter starts with the current records, which are empty on a fresh instance;
        // loadRecords later replaces its cases through setCases.
        adapter = new CaseListAdapter(getActivity(), indexByKey(records),"rejected",this);
        recyclerView.setAdapter(adapter);
        // The receiver is built once per view and is only registered in onResume.
        receiver = new BroadcastReceiverClass(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        // Clears the "RejectedRenewalCase" flag in the renewal preferences once the fragment is
        // gone.
        SharedPreferences sharedPref2= context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSchduled2 = sharedPref2.edit();
        editorSchduled2.putBoolean("RejectedRenewalCase",false);
        editorSchduled2.apply();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        // A new bundle replaces the old one on each pause and holds only the layout manager's
        // state under "recycler_state".
        savedState = new Bundle();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Parcelable listState = layoutManager.onSaveInstanceState();
        savedState.putParcelable("recycler_state",listState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter listens for the single action named by the broadforcase string resource.
        filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.broadforcase));
        if (savedState!=null){
            Parcelable listState = savedState.getParcelable("recycler_state");
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
        if(receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        // The isRefreshCase preference is reset to false only on the network-refresh branch. Each
        // step has its own try, so a refresh failure still lets the flag be cleared.
        if(InspectionDao.getInstance().hasActiveInvestigatorCase() == false)
        {
            try{
                refreshRecords();
            }catch(Exception e){
                         EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": onResume" , null, "Error");
            }
            try {
                EvidensApplication.prefs.put(getString(R.string.isRefreshCase), Boolean.FALSE, 2);
            }catch(Exception e){
                         EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": onResume" , null, "Error");
            }
        }
        else{
            loadRecords(sectionName, actionMode);
        }

    }
}
