package com.jalrato.breakin.inspection.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.jalrato.breakin.inspection.adapter.CaseListAdapter;

/**
 * A ResultReceiver that hands each result to its ResultListener.
 */
public class ResultCallbackReceiver extends ResultReceiver{
    private ResultListener listener;

    public CaseListAdapter handler;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     */
    protected ResultCallbackReceiver() {
        super(null);
    }

    public interface ResultListener
    {
        public void onResult(int code, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no listener is set are dropped, not queued.
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }

}
