/*
 * Lists submitted cases in a paged RecyclerView, backed by an insertion-ordered map keyed by case
 * name. onCreateView builds the views, reads the arguments and calls loadRecords. loadRecords
 * attaches an adapter over that shared map, starts the first fetch, and wires pull-to-refresh and
 * end-of-list listeners to fetchPage. fetchPage runs a DataLoadTask for the current page; its
 * callback drops the load-more placeholder, toggles the empty view, merges the results and
 * advances the page. The fields page, loadingMore and hasLoaded carry state between these
 * callbacks.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.SubmittedCardAdapter;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.helper.DataLoadTask;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.CaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SubmittedFragment extends Fragment {

    /**
     * Keyed by getCaseName, so a repeated name replaces the value in its original position. A null
     * key with a null value serves as the load-more placeholder; LinkedHashMap permits one null
     * key.
     */
    LinkedHashMap<String,CaseData> records;
    private RecyclerView recyclerView;
    SubmittedCardAdapter adapter;
    int actionMode = 4;
    int sectionName = 1;
    /**
     * Next page number passed to DataLoadTask. It is reset to 1 on pull-to-refresh and incremented
     * only after a non-empty result.
     */
    short page = 1;
    boolean hasLoaded = false;
    /**
     * Set in onCreateView just before loadRecords, so the progress offset is applied once per
     * created view; onDestroyView clears it.
     */
    boolean offsetPending = false;
    /**
     * Guards onEndReached against overlapping fetches; the result callback and the offline branch
     * both clear it.
     */
    boolean loadingMore = false;
    private Context context = null;
    View rootView;
    TextView emptyView;
    SwipeRefreshLayout swipeRefresh;


    /**
     * A case whose name is already present is overwritten rather than duplicated, so reloading
     * page 1 after a refresh keeps one row per name. A null list adds nothing.
     */
    private void addRecords(List<CaseData> newCaseData) {
        if (newCaseData != null) {
            for (CaseData bi : newCaseData)
                records.put(bi.getCaseName(), bi);
        }
    }

    /**
     * The section number and a fixed action mode of 4 are stored in the arguments and read back in
     * onCreateView.
     */
    public static SubmittedFragment newInstance(int sectionNumber) {
        SubmittedFragment fragment = new SubmittedFragment();
        Bundle args = new Bundle();
        args.putInt("section_name", sectionNumber);
        args.putInt("section_name", sectionNumber);
        args.putInt("actionmode", 4);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each stage has its own try block, so an exception in one stage still lets the later
     * listeners be attached.
     */
    public void loadRecords(int actionMode, int sectionName) {
        try {
            if (offsetPending) {
                swipeRefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.examtablemartop));
                offsetPending = false;
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, SubmittedFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SubmittedFragment.class.getSimpleName()+": onGetRecords", null, "Error");
        }
        try {
            final List<CaseData> newCaseData = new ArrayList<>();

            try {

                if (swipeRefresh != null) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                }
                // The adapter is given the records map itself, so the mutations made in fetchPage
                // show up through the notify calls.
                adapter = new SubmittedCardAdapter(context,records,recyclerView,"OTHER");
                recyclerView.setAdapter(adapter);

                fetchPage();

            } catch (Exception e) {
                ErrorLogger.reportException(e,getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),getClass().getSimpleName()+": getRecords", null, "Error");
            }

            try {

            // A refresh restarts at page 1 without clearing records; returned cases overwrite
            // existing entries by name.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (swipeRefresh!=null) {
                        swipeRefresh.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(true);
                        page=1;
                        fetchPage();
                    }
                }
            });

            }catch (Exception e){
                ErrorLogger.reportException(e,getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),getClass().getSimpleName()+": getRecords", null, "Error");
            }
            try {

                adapter.setEndListener(new SubmittedCardAdapter.OnEndReachedListener() {
                    @Override
                    public void onEndReached() {
                        if (loadingMore)
                            return;
                        loadingMore = true;
                        //show load more
                        records.put(null,null);
                        adapter.notifyItemInserted(records.size()-1);
                        fetchPage();
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }
                });

            }catch (Exception e){
                ErrorLogger.reportException(e,getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),getClass().getSimpleName()+": getRecords", null, "Error");
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, SubmittedFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SubmittedFragment.class.getSimpleName()+": getRecords", null, "Error");
        }
    }

    public void fetchPage(){

        NetworkChecker networkChecker = new NetworkChecker();

        if (networkChecker.isOnline()) {
            // The callback below runs whenever the task delivers its result, and it mutates the
            // same records map the adapter displays.
            DataLoadTask dataLoadTask = new DataLoadTask(page, new DataLoadTask.ResultListener() {
                @Override
                public void onResult(HashMap<String, CaseData> result) {

                    loadingMore = false;
                    // drop the load-more placeholder
                    records.values().remove(null);

                    // After the placeholder is removed, the size equals the index it held: 11
                    // entries drop to 10, so position 10 is reported as removed.
                    adapter.notifyItemRemoved(records.size());

                    if (swipeRefresh!=null&&swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);

                    List<CaseData> newCaseData = new ArrayList<>();
                    // Cases are collected in the key iteration order of the returned HashMap. A
                    // null or empty result leaves the list empty.
                    if (result != null && result.size() > 0) {
                        Set<String> keySet = result.keySet();

                        List<String> ks = new ArrayList<>();
                        ks.addAll(keySet);

                        for (String k : ks) {
                            newCaseData.add(result.get(k));
                        }
                    }

                    // empty view
                    if (newCaseData.size() == 0 && !hasLoaded)
                        emptyView.setVisibility(View.VISIBLE);
                    else {
                        // Reached if this response has items or an earlier one did. After the
                        // first non-empty page, later empty pages never bring back the empty view.
                        hasLoaded = true;
                        emptyView.setVisibility(View.GONE);
                    }

                    // Only a non-empty page advances page. After an empty page, the next
                    // end-of-list request asks for the same page number again.
                    if (newCaseData.size() > 0) {
                        addRecords(newCaseData);
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                        page++;
                    } else if (newCaseData.size() == 0) {
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }

                }
            });

            dataLoadTask.execute();

        } else {
            // Clearing the flag lets a later scroll to the end try again once the device is
            // online.
            loadingMore = false;
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.no_internet_try_later));
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_submitted, container, false);
        emptyView = rootView.findViewById(R.id.textView_SubmittedBackground);
        // Captured before loadRecords because the adapter is constructed with this context.
        context = getContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.sent_RecyclerView);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManagerCard = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManagerCard);

        // A new map for each created view, so records from an earlier view are not carried over.
        records = new LinkedHashMap<>();
        swipeRefresh = rootView.findViewById(R.id.submitted_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.myPrimaryColor));

        try {
            Bundle bundle = getArguments();
            // If there are no arguments, getArguments returns null and the exception is logged,
            // leaving the defaults of 4 and 1. If a key is absent, getInt returns 0.
            actionMode = bundle.getInt("actionmode");
            sectionName = bundle.getInt("section_name");
        } catch (Exception e) {
            ErrorLogger.reportException(e, SubmittedFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SubmittedFragment.class.getSimpleName()+": onCreateView", null, "Error");
        }
        offsetPending = true;
        loadRecords(actionMode,sectionName);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents a stale flag from applying the offset to a view other than the one that set it.
        offsetPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
