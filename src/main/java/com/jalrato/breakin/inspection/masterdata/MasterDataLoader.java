/*
 * Decides, per section, whether master data must be fetched before the section opens. If the store
 * already reports field values, the section is finished at once; otherwise a SurveyFlow sync runs
 * and its listener passes progress, errors and completion on to the view. Both successful paths
 * save prefs, then status, then call onSectionSelected. The only difference between them is the
 * status flag.
 */
package com.jalrato.breakin.inspection.masterdata;

import android.util.Log;

import com.jalrato.breakin.inspection.listener.SectionActionListener;
import com.jalrato.breakin.inspection.survey.flow.SurveyFlow;
import com.jalrato.breakin.inspection.survey.flow.SurveyStore;

/**
 * Loads the master data of a section, from the local store when it is already
 * there, otherwise through a SurveyFlow fetch, and reports the outcome to the view.
 */
public class MasterDataLoader {
    private final SectionActionListener view;
    private final SurveyStore cache;
    public MasterDataLoader(SectionActionListener view) {
        this.view = view;
        this.cache = new SurveyStore();
    }

    public void loadMasterData(final int sectionId) {
        // The cached branch finishes before loadMasterData returns, while the other branch reports
        // only through the listener callbacks below.
        if(cache.hasFieldValues(sectionId)) {
            cache.saveSurveyPrefs(sectionId);
            // Status is saved as true on this cached path and as false on the fetched path.
            cache.saveSurveyStatus(sectionId, true);
            view.onSectionSelected(sectionId);
        }else {
            SurveyFlow.Listener listener = new SurveyFlow.Listener() {
                @Override
                public void onError(String message) {
                    Log.e("FAILURE", "Fail to fetch master data because of this reason :" + message);
                    if (MasterDataLoader.this.view != null) {
                        // On error the section is neither saved nor selected, and the view only
                        // receives the message.
                        MasterDataLoader.this.view.onItemNamed(sectionId, message);
                    }
                }

                @Override
                public void onFinished() {
                    Log.e("SUCCESS", "successfully fetch master data123.");
                    cache.saveSurveyPrefs(sectionId);
                    cache.saveSurveyStatus(sectionId, false);
                    view.onSectionSelected(sectionId);
                }

                @Override
                public void onProgress(int count) {
                    if (MasterDataLoader.this.view != null) {
                        Log.e("IN PROGRESS", "fetching master data Count -->" + count);
                        // Each progress count is forwarded with the section id so the view can
                        // tell which section it belongs to.
                        MasterDataLoader.this.view.onItemChanged(sectionId, count);
                    }
                }
            };

            // The flow takes the listener at construction, so the listener has to exist first, and
            // startSync then starts the fetch.
            SurveyFlow flow = new SurveyFlow(sectionId, listener);
            flow.startSync();
        }
    }

    public void release() {
    }
}
