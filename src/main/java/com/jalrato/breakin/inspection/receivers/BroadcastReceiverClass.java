/*
 * Passes in-app broadcasts to the case list adapter given at construction, and the fromFragment
 * extra decides the action. For completed it refreshes one item and the upload progress, for inbox
 * it redraws the whole list, and for rejected it hands the reference number to delegateItem. A
 * broadcast with no fromFragment, with any other value, or arriving while the adapter is null
 * changes nothing.
 */
package com.jalrato.breakin.inspection.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrato.breakin.inspection.adapter.CaseListAdapter;

public class BroadcastReceiverClass extends BroadcastReceiver {
    private CaseListAdapter adapter;

    public BroadcastReceiverClass(CaseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String fromFragmentTag = intent.getStringExtra("fromFragment");
        String referenceNo = intent.getStringExtra("tabReferenceNo");
        // -1 marks a missing percentage. For example, percentage 40 calls setUploadProgress(40),
        // while a broadcast without the extra skips the progress update.
        int progress = intent.getIntExtra("percentage", -1);


        if (fromFragmentTag != null) {
            if (fromFragmentTag.equals("completed")) {
                if (adapter != null) {
                    if (referenceNo != null) {
                        adapter.refreshItem(referenceNo);
                    }
                    if (progress != -1) {
                        // Update Uploading Progress in case UI
                        adapter.setUploadProgress(progress);
                    }
                }
            } else if (fromFragmentTag.equals("inbox")) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if (fromFragmentTag.equals("rejected")) {
                if (adapter != null)
                    adapter.delegateItem(referenceNo);
            }
        }
    }
}
