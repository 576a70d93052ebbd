/*
 * Downloads the data for one survey as a strict chain of fourteen sync steps, each started only
 * from the previous step's success callback. Every step first reports its step number through the
 * Listener, then builds a sync object with an anonymous callback and starts it with the survey id.
 * On failure the callback passes the message to onError and the chain stops there. The last step
 * loads make and model data without the survey id and calls onFinished on success. Callers
 * construct the flow with a survey id and a listener, then call startSync.
 */
package com.jalrato.breakin.inspection.survey.flow;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.sync.CascadingFieldDataSync;
import com.jalrato.breakin.inspection.sync.CascadingFieldValueSync;
import com.jalrato.breakin.inspection.sync.FieldDataAttributeSync;
import com.jalrato.breakin.inspection.sync.FieldDataSync;
import com.jalrato.breakin.inspection.sync.FieldDependencySync;
import com.jalrato.breakin.inspection.sync.FieldDetailsSync;
import com.jalrato.breakin.inspection.sync.FieldSectionSync;
import com.jalrato.breakin.inspection.sync.FieldTableAttributeSync;
import com.jalrato.breakin.inspection.sync.FieldTableSync;
import com.jalrato.breakin.inspection.sync.FieldValidationSync;
import com.jalrato.breakin.inspection.sync.HeaderFieldSectionSync;
import com.jalrato.breakin.inspection.sync.MakeModelSync;
import com.jalrato.breakin.inspection.sync.MasterSectionSync;
import com.jalrato.breakin.inspection.sync.MasterSubSectionSync;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

/**
 * Orchestrates the survey download workflow steps.
 */
public class SurveyFlow {

    /**
     * Receives progress, completion and error events. onProgress gets the number, from 1 to 14, of
     * the step about to start. onFinished is called only after all fourteen steps succeed.
     */
    public interface Listener {
        void onProgress(int step);

        void onFinished();

        void onError(String message);
    }

    /**
     * The survey id is passed unchanged to every step except the final make-and-model load, which
     * takes no id.
     */
    private int surveyId;
    private Listener listener;

    /**
     * The constructor stores the id and listener, and no work starts until startSync is called.
     */
    public SurveyFlow(int surveyId, Listener listener) {
        this.surveyId = surveyId;
        this.listener = listener;
    }

    /**
     * Connectivity is checked once, before step 1, and the later steps run without another check.
     */
    public void startSync() {
        if (NetworkMonitor.getInstance().isConnected()) {
            syncSurveyFields();
        } else {
            // When offline, onError gets the localized connection message and no step runs, so
            // onProgress is never called.
            listener.onError(EvidensApplication.getContext().getString(R.string.internet_connection_error));
        }
    }

    /**
     * Step 1 loads field details through FieldDetailsSync, and success moves on to syncSections.
     */
    private void syncSurveyFields() {
        if (listener != null) {
            // Progress is reported before the sync begins, so step n means that step has started,
            // not that it has finished.
            listener.onProgress(1);
        }
        // The callback drives the chain: only success continues, so a failure at any step leaves
        // every later step unstarted.
        FieldDetailsSync fetchDataSync = new FieldDetailsSync(new FieldDetailsSync.FieldDetailsCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncSections();
                }
            }
        });
        fetchDataSync.loadFieldDetails(surveyId);
    }

    /**
     * Step 2 syncs master sections for the survey, then continues to syncFieldHeaders.
     */
    private void syncSections() {
        if (listener != null) {
            listener.onProgress(2);
        }
        MasterSectionSync fetchDataSync = new MasterSectionSync(new MasterSectionSync.ResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldHeaders();
                }
            }
        });
        fetchDataSync.syncSections(surveyId);
    }

    /**
     * Step 3 runs FieldDataSync.fetchFieldData for the survey before the sub-section step.
     */
    private void syncFieldHeaders() {
        if (listener != null) {
            listener.onProgress(3);
        }
        FieldDataSync fetchDataSync = new FieldDataSync(new FieldDataSync.FieldDataSyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldLinks();
                }
            }
        });
        fetchDataSync.fetchFieldData(surveyId);
    }

    /**
     * Step 4 syncs sub-sections through MasterSubSectionSync, then starts step 5.
     */
    private void syncFieldLinks() {
        if (listener != null) {
            listener.onProgress(4);
        }
        MasterSubSectionSync fetchDataSync = new MasterSubSectionSync(new MasterSubSectionSync.ResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncSectionFieldEntries();
                }
            }
        });
        fetchDataSync.syncSubSections(surveyId);
    }

    /**
     * Step 5 fetches field-to-section entries through FieldSectionSync, then runs step 6.
     */
    private void syncSectionFieldEntries() {
        if (listener != null) {
            listener.onProgress(5);
        }
        FieldSectionSync fetchDataSync = new FieldSectionSync(new FieldSectionSync.FieldSectionSyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldOptions();
                }
            }
        });
        fetchDataSync.fetchFieldSections(surveyId);
    }

    /**
     * Step 6 fetches field dependencies through FieldDependencySync, and success leads to step 7.
     */
    private void syncFieldOptions() {
        if (listener != null) {
            listener.onProgress(6);
        }
        FieldDependencySync fetchDataSync = new FieldDependencySync(new FieldDependencySync.FieldDependencySyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncVehicleSpecs();
                }
            }
        });
        fetchDataSync.fetchFieldDependencies(surveyId);
    }

    /**
     * Step 7 fetches field data attributes through FieldDataAttributeSync before step 8.
     */
    private void syncVehicleSpecs() {
        if (listener != null) {
            listener.onProgress(7);
        }
        FieldDataAttributeSync fetchDataSync = new FieldDataAttributeSync(new FieldDataAttributeSync.FieldDataAttributeSyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldTimeouts();
                }
            }
        });
        fetchDataSync.fetchFieldDataAttributes(surveyId);
    }

    /**
     * Step 8 loads header field sections through HeaderFieldSectionSync.
     */
    private void syncFieldTimeouts() {
        if (listener != null) {
            listener.onProgress(8);
        }
        HeaderFieldSectionSync fetchDataSync = new HeaderFieldSectionSync(new HeaderFieldSectionSync.HeaderFieldSectionCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncTableCells();
                }
            }
        });
        fetchDataSync.loadHeaderFieldSections(surveyId);
    }

    /**
     * Step 9 syncs field tables through FieldTableSync.
     */
    private void syncTableCells() {
        if (listener != null) {
            listener.onProgress(9);
        }
        FieldTableSync fetchDataSync = new FieldTableSync(new FieldTableSync.ResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncCascadingFieldLinks();
                }
            }
        });
        fetchDataSync.syncFieldTables(surveyId);
    }

    /**
     * Step 10 loads field table attributes through FieldTableAttributeSync, then moves on to field
     * validations.
     */
    private void syncCascadingFieldLinks() {
        if (listener != null) {
            listener.onProgress(10);
        }
        FieldTableAttributeSync fetchDataSync = new FieldTableAttributeSync(new FieldTableAttributeSync.FieldTableAttributeCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldValidations();
                }
            }
        });
        fetchDataSync.loadFieldTableAttributes(surveyId);
    }

    /**
     * Step 11 loads field validations, and success leads to the two cascading-data steps.
     */
    private void syncFieldValidations() {
        if (listener != null) {
            listener.onProgress(11);
        }
        FieldValidationSync fetchDataSync = new FieldValidationSync(new FieldValidationSync.FieldValidationCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldDependencies();
                }
            }
        });
        fetchDataSync.loadFieldValidation(surveyId);
    }

    /**
     * Step 12 fetches cascading field data through CascadingFieldDataSync.
     */
    private void syncFieldDependencies() {
        if (listener != null) {
            listener.onProgress(12);
        }
        CascadingFieldDataSync fetchDataSync = new CascadingFieldDataSync(new CascadingFieldDataSync.CascadingFieldDataSyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    syncFieldValues();
                }
            }
        });
        fetchDataSync.fetchCascadingFieldData(surveyId);
    }

    /**
     * Step 13 fetches cascading field values, and its success triggers the final step.
     */
    private void syncFieldValues() {
        if (listener != null) {
            listener.onProgress(13);
        }
        CascadingFieldValueSync fetchDataSync = new CascadingFieldValueSync(new CascadingFieldValueSync.CascadingFieldValueSyncListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    finishSync();
                }
            }
        });
        fetchDataSync.fetchCascadingFieldValues(surveyId);
    }

    /**
     * Step 14 loads makes and models. It reports progress 14 before loading, so the listener sees
     * 14 even if this load then fails.
     */
    private void finishSync() {
        if (listener != null) {
            listener.onProgress(14);
        }
        MakeModelSync fetchDataSync = new MakeModelSync(new MakeModelSync.MakeModelCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    listener.onError(message);
                } else {
                    // This is the only place onFinished is called, so the flow ends successfully
                    // only when this load succeeds.
                    listener.onFinished();
                }
            }
        });
        fetchDataSync.loadMakeModels();
    }
}
