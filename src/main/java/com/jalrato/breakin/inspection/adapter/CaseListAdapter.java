/*
 * Binds a LinkedHashMap of cases, keyed by case id, to RecyclerView cards whose positions follow
 * the map's insertion order, filling each card's header rows and its upload and download controls
 * from the InspectionDao rows of that case. Each CaseViewHolder routes its clicks to upload
 * scheduling, media download, the rejection comment dialog, deletion, or opening
 * InvestigationActivity after writing renewal flags, case type and case id into shared
 * preferences. Upload and download work is handed to UploadScheduler and MediaDownloader together
 * with this adapter. refreshItem, setUploadProgress, delegateItem and markItemFailed are public
 * entry points that re-read stored state and trigger rebinds, and stored status codes decide which
 * layouts a card shows.
 */
package com.jalrato.breakin.inspection.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calsator.investigation.InvestigationActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.RejectionCommentDialog;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.MediaDownloader;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.services.UploadScheduler;
import com.jalrato.breakin.inspection.utils.Callback2;

import app.db.mapper.ApprovalConstants;
import app.model.CaseItem;
import app.model.FormField;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Header rows are inflated with a null parent so they can be added to headerLayout afterwards;
 * this suppresses the lint warning that their root layout params are then ignored.
 */
@SuppressLint("InflateParams")
public class CaseListAdapter extends RecyclerView.Adapter<CaseListAdapter.CaseViewHolder> {
    /**
     * Keys are case ids, which removeItem, refreshItem and the index lookups rely on. An adapter
     * position is an index into the map's insertion order, found by copying the values or keys
     * into an array or list on each access.
     */
    LinkedHashMap<String, CaseItem> cases;
    /**
     * Holds the header field definitions from the last non-BreakIn bind. onBindViewHolder replaces
     * it on each such bind and reads it again when filling values, so it is only meaningful during
     * the current bind.
     */
    List<ImageInfo> inboxFields;
    /**
     * Break-in entries loaded for the last bound BreakIn card, read later in the same bind to
     * create that card's extra header rows.
     */
    List<FormField> breakInEntries;
    /**
     * Both this flag and appUpdated are re-read from EvidensApplication.prefs at the start of
     * every click in CaseViewHolder.onClick.
     */
    private boolean approvalFieldRefreshed;
    private boolean appUpdated;
    private Context context;
    /**
     * One percentage shared by all rows, written by setUploadProgress and shown only by rows whose
     * status is 321, 331, 341 or 351.
     */
    private int uploadProgress;
    LayoutInflater inflater;
    /**
     * Tab name passed in as intentFrom. The code compares it with "completed", "draft", "rejected"
     * and "submitted", and also uses it for the analytics screen name.
     */
    String caseStatus;
    SharedPreferences prefs;
    /**
     * Read once in the constructor, so a later change to the preference is not seen by this
     * adapter instance.
     */
    boolean autoSyncEnabled;
    /**
     * Set to true by refreshItem and not reset anywhere in this class. Once it is true,
     * onBindViewHolder no longer shows the manual upload button in the completed tab.
     */
    Boolean dataRefreshed = false;
    /**
     * One-shot flag. markItemFailed sets it before a bind, and onBindViewHolder clears it as soon
     * as it has shown the failed layout for a row.
     */
    boolean itemFailed = false;
    /**
     * Each holder's bindViews overwrites this field with its own delete icon, so it refers to the
     * icon of the most recently created holder.
     */
    public ImageView deleteIcon;
    /**
     * Ids of cases whose header field hint was "Renewal", collected while this adapter binds rows.
     * onClick checks membership to set isRadioCaseList and RejectedRenewalCaseMAKE. Rebinding can
     * add the same id more than once, which does not affect the contains checks.
     */
    private List<String> renewalCaseIds = new ArrayList<>();
    /**
     * Static, so one list is shared by every adapter instance for the life of the process. The
     * rejected tab adds to it while binding and saves it as JSON, and a draft-tab click merges
     * that JSON back in. No code in this class removes entries.
     */
    private static List<String> rejectedRenewalCaseIds = new ArrayList<>();

    /**
     * Analytics tracker tagged with the device id and the tab's screen name. A card click sends
     * one event for each attempt to open a case.
     */
    private Tracker tracker;

    /**
     * The caller's map becomes the adapter's backing store directly, without a copy, so a later
     * setCases call clears that same object.
     */
    public CaseListAdapter(Context context, LinkedHashMap<String, CaseItem> caseItems, String intentFrom, Callback2 listener) {
        this.context = context;
        this.cases = caseItems;
        // This inflater from the adapter's context builds the header rows; delegateItem and
        // markItemFailed fetch their own inflater for detached holders.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        caseStatus = intentFrom;
        try {
            // If reading preferences fails, the error is logged, autoSyncEnabled keeps its default
            // of false, and prefs may stay null.
            prefs = this.context.getSharedPreferences(
                    this.context.getString(R.string.sharedpreference), Context.MODE_PRIVATE);
            autoSyncEnabled = prefs.getBoolean("isAutoSyncEnabled", false);
            prefs.edit();
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, CaseListAdapter.class
                    .getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), CaseListAdapter.class.getSimpleName() + ": constructor", null, "Error");
        }

        // The cast requires the application class to be EvidensApplication. These lines sit
        // outside the try, so a null intentFrom throws at toUpperCase. For example, the tab
        // "draft" gives the screen name "DRAFT FRAGMENT".
        EvidensApplication application = (EvidensApplication) this.context.getApplicationContext();
        tracker = application.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
        tracker.setAppInstallerId(DeviceInfo.deviceId);
        tracker.setScreenName(caseStatus.toUpperCase() + " FRAGMENT");
    }

    @Override
    public void onBindViewHolder(final CaseViewHolder holder, int position) {
        long priority = ((CaseItem) (cases.values().toArray()[position])).getPriority();
        // Priority 1 paints the bar green, 2 amber (#ffbf00) and 3 red. Any other value sets no
        // colour, so a reused holder keeps the previous row's bar colour.
        String caseId = ((CaseItem) (cases.values().toArray()[position])).getCaseId();

        /* Set the priority of a case */
        if (priority == 1)
            holder.priorityBar.setBackgroundColor(Color.GREEN);
        else if (priority == 2)
            holder.priorityBar.setBackgroundColor(Color.parseColor("#ffbf00"));
        else if (priority == 3)
            holder.priorityBar.setBackgroundColor(Color.RED);

        /* Add layouts to headerLayout according to Simple or BreakIn */
        /* Row=0 : IRN Number */
        /* Row>0 : Inbox Fields for simplified/comprehensive cases */
        if (((CaseItem) (cases.values().toArray()[position])).getType().equals("Simple")) {
            // Simple cards get the IRN row plus one row per header field, after the previous list
            // is emptied. Rows are tagged "hfield_" plus the field's sequence so the value pass
            // below can find them with findViewWithTag.
            if (inboxFields != null) inboxFields.clear();
            inboxFields = InspectionDao.getInstance().getIsHeaderFields();

            // The IRN row is always added first and is found later by the tag "hfield_IRN".
            View inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
            inboxFieldView.setTag("hfield_" + "IRN");
            holder.headerLayout.addView(inboxFieldView);

            // If two header fields share a sequence, both rows get the same tag, and
            // findViewWithTag later returns only the first of them.
            for (int r1 = 0; r1 < inboxFields.size(); r1++) {
                inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
                inboxFieldView.setTag("hfield_" + inboxFields.get(r1).getSequence());
                holder.headerLayout.addView(inboxFieldView);


            }
        } else if (((CaseItem) (cases.values().toArray()[position])).getType().equals("BreakIn")) {
            // BreakIn cards get only the IRN row at this stage. Their other rows are created
            // during the value pass, one for each matching break-in entry.
            breakInEntries = InspectionDao.getInstance().getBreakInFields(caseId);

            View inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
            inboxFieldView.setTag("hfield_" + "IRN");
            holder.headerLayout.addView(inboxFieldView);
        } else {
            // A type that is neither "Simple" nor "BreakIn" (matched case-sensitively on the map's
            // item) uses the visible header fields.
            if (inboxFields != null) inboxFields.clear();
            inboxFields = InspectionDao.getInstance().getVisibleHeaderFields();

            View inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
            inboxFieldView.setTag("hfield_" + "IRN");
            holder.headerLayout.addView(inboxFieldView);

            for (int r1 = 0; r1 < inboxFields.size(); r1++) {
                inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
                inboxFieldView.setTag("hfield_" + inboxFields.get(r1).getSequence());
                holder.headerLayout.addView(inboxFieldView);
            }
        }

        // Everything from here runs inside one try. If the case has no stored rows, get(0) throws,
        // and the rest of the bind, including the status layouts, is skipped and only logged.
        try {
            /* CaseItem: case designed to store case information */
            /* Result : caseResponse Table of DB */
            List<CaseItem> caseItems = InspectionDao.getInstance().getCaseResponses(DatabaseSchema.caseResponseTable, caseId);
            // statusCode comes from the first database row and controls the error/reassign layout.
            // Status 0 hides every upload and download control and shows that layout instead.
            int statusCode = caseItems.get(0).getStatus();
            String type = caseItems.get(0).getType();

            if (statusCode == 0) {
                holder.uploadButtonLayout.setVisibility(View.GONE);
                holder.downloadMediaButton.setVisibility(View.GONE);
                holder.errorReassignLayout.setVisibility(View.VISIBLE);
                holder.uploadLayout.setVisibility(View.GONE);
                holder.downloadMediaButtonLayout.setVisibility(View.GONE);
            } else {
                holder.errorReassignLayout.setVisibility(View.GONE);
            }

            try {
                // The IRN row's label is a fixed string resource and its value is the case id.
                View fieldView = holder.headerLayout.findViewWithTag("hfield_" + "IRN");
                TextView fieldLabel = (TextView) fieldView.findViewById(R.id.fldLable);
                TextView fieldValue = (TextView) fieldView.findViewById(R.id.fldValue);

                /* Inbox fields */
                fieldLabel.setText(context.getString(R.string.reference_text_view));
                fieldValue.setText(caseId);

                // This test uses the type from the database row, compared ignoring case, while row
                // creation above used the map item's type.
                if (!type.equalsIgnoreCase("BreakIn")) {
                    for (int j = 0; j < inboxFields.size(); j++) {
                        // The value shown is the hint of the first stored response for that field
                        // in this case. An empty list or an empty hint leaves the value text as
                        // inflated.
                        List<FormField> formFields = InspectionDao.getInstance().getCaseResponseByFieldId(inboxFields.get(j).getSequence(), caseId);
                        fieldView = holder.headerLayout.findViewWithTag("hfield_" + inboxFields.get(j).getSequence());
                        fieldLabel = (TextView) fieldView.findViewById(R.id.fldLable);
                        fieldValue = (TextView) fieldView.findViewById(R.id.fldValue);

                        /* inbox field label */
                        fieldLabel.setText(inboxFields.get(j).getPath());

                        if (formFields.size() > 0 && formFields.get(0).getHint() != null && formFields.get(0).getHint().length() > 0) {
                            fieldValue.setText(formFields.get(0).getHint());

                        /* case renewal block */
                            if (formFields.get(0).getHint().equalsIgnoreCase("Renewal")) {
                                // A hint of "Renewal", in any letter case, marks this case as a
                                // renewal for the click handler.
                                renewalCaseIds.add(caseItems.get(0).getCaseId());
                            }
                            // In the rejected tab, the id is also added to the shared static list,
                            // and the whole list is saved synchronously with commit under
                            // myRenewalTabNo1. The draft tab's click handler reads that key back.
                            if (formFields.get(0).getHint().equalsIgnoreCase("Renewal") && this.caseStatus.equals("rejected")) {
                                rejectedRenewalCaseIds.add(caseItems.get(0).getCaseId());
                                Gson gson = new Gson();
                                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferenceDraft), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("myRenewalTabNo1", gson.toJson(rejectedRenewalCaseIds));
                                editor.commit();
                            }

                        } else if (inboxFields.get(j).getPath().equals("Approval Type")) {
                            // When the Approval Type field has no stored hint, the card shows
                            // "DTD" in its place.
                            fieldValue.setText("DTD");
                        }
                    }
                } else {
                    try {
                        // Only entries whose sort order is one of the six listed ids get a header
                        // row. Each such row is created, tagged, labelled and filled in the same
                        // iteration.
                        for (int j = 0; j < breakInEntries.size(); j++) {
                            if (breakInEntries.get(j).getSortOrder() == 162718 || breakInEntries.get(j).getSortOrder() == 162724
                                    || breakInEntries.get(j).getSortOrder() == 162725 || breakInEntries.get(j).getSortOrder() == 162726
                                    || breakInEntries.get(j).getSortOrder() == 162729 || breakInEntries.get(j).getSortOrder() == 174776) {

                                View inboxFieldView = inflater.inflate(R.layout.template_inbox_item, null);
                                inboxFieldView.setTag("hfield_" + breakInEntries.get(j).getSortOrder());
                                holder.headerLayout.addView(inboxFieldView);

                                fieldView = holder.headerLayout.findViewWithTag("hfield_" + breakInEntries.get(j).getSortOrder());
                                fieldLabel = (TextView) fieldView.findViewById(R.id.fldLable);
                                fieldValue = (TextView) fieldView.findViewById(R.id.fldValue);

                                /* inbox field label */
                                List<ImageInfo> imageInfos = InspectionDao.getInstance().getFieldById(breakInEntries.get(j).getSortOrder());
                                // Expects getFieldById to return at least one row. Otherwise the
                                // exception ends this loop, so the remaining break-in rows are
                                // left out.
                                fieldLabel.setText(imageInfos.get(0).getPath());

                                // The hint must be non-null and non-empty to replace the value
                                // text.
                                if (breakInEntries.size() > 0 && breakInEntries.get(j).getHint() != null && breakInEntries.get(j).getHint().length() > 0) {
                                    fieldValue.setText(breakInEntries.get(j).getHint());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Break-in failures are only printed, not reported to ErrorLogger like the
                        // errors of the enclosing block.
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, this.getClass()
                        .getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter
                        .format(ex), this.getClass().getSimpleName()
                        + ": onBindViewHolder", null, "Error");
            }

            // The case rows are fetched again under a separate guard, so a failure here leaves
            // caseItemList null and skips the status layout logic below.
            List<CaseItem> caseItemList = null;

            try {
                /* Result :   caseResponse Table of DB */
                caseItemList = InspectionDao.getInstance().getCaseResponses(
                        DatabaseSchema.caseResponseTable, caseId);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, this.getClass()
                        .getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter
                        .format(ex), this.getClass().getSimpleName()
                        + ": onBindViewHolder", null, "Error");
            }

            // These defaults of 0 only matter when the list is null or empty, and in that case the
            // block that uses them is skipped.
            int status = 0;
            int uploadState = 0;
            int downloadState = 0;

            // When several rows exist, the loop keeps the last row's status, uploadState and
            // downloadState, while statusCode above came from the first row.
            if (caseItemList != null && caseItemList.size() > 0) {
                for (CaseItem caseItem : caseItemList) {
                    status = caseItem.getStatus();
                    uploadState = caseItem.getUploadState();
                    downloadState = caseItem.getDownloadState();
                }


                // In the completed tab without auto-sync, the upload button is shown only for a
                // non-zero status, before any refreshItem call, and when the row is not being
                // marked failed. With auto-sync it is always hidden.
                if (caseStatus.equals("completed")) {
                    if (!autoSyncEnabled) {
                        if (statusCode == 0) {
                            holder.uploadButtonLayout.setVisibility(View.GONE);
                        } else if (!dataRefreshed && !itemFailed) {
                            holder.uploadButtonLayout
                                    .setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.uploadButtonLayout.setVisibility(View.GONE);
                    }
                }

                // Applies the layout for this status code, which may override the visibility set
                // just above. It runs before the download checks, so those checks have the last
                // word on download controls.
                updateUiOnCaseStatus(status, holder);

                // An uploaded case (uploadState 1) in status 6 or 2 shows the download area. The
                // button itself appears only while media is not yet downloaded (downloadState 0),
                // and status 6 also hides the upload progress area.
                if (uploadState == 1 && (status == 6 || status == 2)) {
                    holder.downloadMediaButtonLayout
                            .setVisibility(View.VISIBLE);
                    if (downloadState == 0) {
                        holder.downloadMediaButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadMediaButton.setVisibility(View.GONE);
                    }
                    if (status == 6) {
                        holder.uploadLayout.setVisibility(View.GONE);
                    }
                }

                if (status != 1) {
                    // For any status other than 1, updateDownloadButton re-decides the download
                    // button from the case's stored field hints.
                    updateDownloadButton(holder, caseId, downloadState, status);
                }
            }
            // Consumes the flag set by markItemFailed: the row being bound shows the failed layout
            // and the flag is cleared, so only this one bind sees it.
            if (itemFailed) {
                Log.e("ItemFailed", "true");
                itemFailed = false;
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                holder.uploadLayout.setVisibility(View.GONE);
            }
            caseStatus.equals("submitted");
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, CaseListAdapter.class
                    .getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), CaseListAdapter.class.getSimpleName() + ": onBindViewHolder", null, "Error");
        }
    }

    @Override
    public CaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; passing parent
        // keeps the card's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cardview, parent, false);
        return new CaseViewHolder(v);
    }

    @Override
    public void onViewRecycled(CaseViewHolder holder) {
        super.onViewRecycled(holder);

        // Header rows are added on every bind and onBindViewHolder never clears them. This removal
        // is what keeps a reused holder from carrying the previous case's rows.
        holder.headerLayout.removeAllViews();
    }

    @Override
    public int getItemCount() {
        // The number of case ids equals the number of values, so positions 0 to size-1 map onto
        // the insertion order.
        return cases.keySet().size();
    }

    /**
     * ViewHolder Functionality
     * 1. Making the views in the view group clickable
     * obtaining reference to the id's mentioned.
     * 2. Instantiate a dialog box on clicking the delete icon with proper functionality.
     */
    public class CaseViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        /**
         * These views are looked up once in bindViews and reused for every case the holder
         * displays.
         */
        public Button downloadMediaButton, uploadButton;
        public LinearLayout downloadMediaButtonLayout,
                uploadButtonLayout, uploadFailedLayout,
                uploadLayout;
        public LinearLayout priorityBar;

        public LinearLayout headerLayout;

        public TextView progressText;
        public TextView failedUploadText;
        public LinearLayout errorReassignLayout;
        public CardView cardView;
        public Button commentsButton;

        public CaseViewHolder(View v) {
            super(v);
            bindViews(v);
        }

        private void bindViews(View view) {
            cardView = (CardView) view.findViewById(R.id.card_view);
            headerLayout = (LinearLayout) view.findViewById(R.id.headerlayout);
            LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootcontainor_inbox);
            uploadLayout = (LinearLayout) view.findViewById(R.id.upload_layout);
            uploadButtonLayout = (LinearLayout) view.findViewById(R.id.uploadButton_layout);
            errorReassignLayout = (LinearLayout) view.findViewById(R.id.error_rassign_layout);
            priorityBar = (LinearLayout) view.findViewById(R.id.priority_bar);
            uploadFailedLayout = (LinearLayout) view.findViewById(R.id.uploadFailed_layout);
            downloadMediaButtonLayout = (LinearLayout) view.findViewById(R.id.downloadMediaButton_layout);
            uploadButton = (Button) view.findViewById(R.id.button_Upload);
            downloadMediaButton = (Button) view.findViewById(R.id.button_DownloadMedia);
            deleteIcon = (ImageView) view.findViewById(R.id.imageView_actionDelete);
            commentsButton = (Button) view.findViewById(R.id.button_commentsInfo);
            progressText = (TextView) view.findViewById(R.id.textView_ProgressText);
            failedUploadText = (TextView) view.findViewById(R.id.textView_failedToUpload);

            /* Making the views in the view group clickable */
            deleteIcon.setOnClickListener(this);
            // The holder itself is the single listener for all five views, and onClick tells them
            // apart by view id.
            cardView.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
            downloadMediaButton.setOnClickListener(this);
            commentsButton.setOnClickListener(this);
        }

        /**
         * Maps the status at upload start to a progress text. Status 3 or 310 shows the
         * data-upload text. For an "Approval" case, 340, 350 and 360 hide the text instead. 371
         * writes a green success message into failedUploadText. Any unlisted code returns without
         * changing anything.
         */
        private void showUploadStatus(int statusCode, TextView progressTV, String caseType) {
            int resourceId;
            switch (statusCode) {
                case 3:
                case 310:
                    resourceId = R.string.dataUpload;
                    break;

                case 320:
                    resourceId = R.string.compressImage;
                    break;

                case 330:
                    resourceId = R.string.uploadImage;
                    break;

                case 340:
                    // caseType is compared with equals, so only the exact string "Approval" hides
                    // the text.
                    if (caseType.equals("Approval")) {
                        progressTV.setVisibility(View.INVISIBLE);
                        return;
                    }
                    resourceId = R.string.uploadAudio;
                    break;

                case 350:
                    if (caseType.equals("Approval")) {
                        progressTV.setVisibility(View.INVISIBLE);
                        return;
                    }
                    resourceId = R.string.videoUpload;
                    break;

                case 360:
                    if (caseType.equals("Approval")) {
                        progressTV.setVisibility(View.INVISIBLE);
                        return;
                    }
                    resourceId = R.string.signUpload;
                    break;

                case 371:
                    failedUploadText.setText(context.getString(R.string.caseUploadSuccessful));
                    failedUploadText.setTextColor(Color.GREEN);
                    return;

                case 3200:
                    resourceId = R.string.compressImage;
                    break;

                default:
                    return;
            }
            progressTV.setText(context.getString(resourceId));
        }

        private void showRejectionComment() {
            // Reads the case at getAdapterPosition, the position when the click happens. A null or
            // empty comment is replaced by the no_rejection_comment string before the dialog is
            // shown.
            String comment = ((CaseItem) (cases.values().toArray()[getAdapterPosition()]))
                    .getRejectionComment();
            if (comment == null || comment.contentEquals(""))
                comment = context.getString(R.string.no_rejection_comment);
            RejectionCommentDialog dialog = RejectionCommentDialog
                    .newInstance(comment);
            // The cast only succeeds if the context is an AppCompatActivity, whose support
            // fragment manager hosts the dialog.
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
                    "RejectionCommentDialogFragment");
        }

        /* Upload the case that you have selected. */
        private void uploadCases() {
            NetworkChecker cd = new NetworkChecker();
            // When offline, the click only shows a toast and changes nothing.
            if (cd.isOnline()) {
                String caseId = ((CaseItem) (cases.values().toArray()[getAdapterPosition()]))
                        .getCaseId();
                int status = ((CaseItem) (cases.values().toArray()[getAdapterPosition()]))
                        .getStatus();
                String caseType = ((CaseItem) (cases.values().toArray()[getAdapterPosition()]))
                        .getType();
                // For status 3, the code first stores status 30 with the current epoch millis.
                // updateUiOnCaseStatus draws 30 as uploading with the button hidden, so later
                // rebinds keep the in-progress look. showUploadStatus still receives the old value
                // 3, which gives the data-upload text.
                if (status == 3) {
                    try {
                        // The visibility changes come before the database write, so the card shows
                        // progress even if the write throws. That failure only goes to the app log
                        // and skips scheduling.
                        uploadFailedLayout.setVisibility(View.GONE);
                        uploadLayout.setVisibility(View.VISIBLE);
                        uploadButtonLayout.setVisibility(View.GONE);
                        long epoch = Calendar.getInstance().getTimeInMillis();
                        try {
                            InspectionDao.getInstance().updateStatusForTabReference(
                                    30, caseId,
                                    epoch, null, null);
                            showUploadStatus(status, progressText, caseType);
                            if (caseId != null && caseId.length() > 0) {
                                // Makes sure EvidensApplication.executor is a live single-thread
                                // pool, replacing a null or shut-down one, before handing this
                                // adapter, the context and the case id to UploadScheduler. A null
                                // or empty case id schedules nothing.
                                if (EvidensApplication.executor != null
                                        && !EvidensApplication.executor.isShutdown()) {
                                    new UploadScheduler()
                                            .schedule(CaseListAdapter.this,
                                                    context, caseId);
                                } else {
                                    EvidensApplication.executor = Executors
                                            .newFixedThreadPool(1);
                                    new UploadScheduler()
                                            .schedule(CaseListAdapter.this,
                                                    context, caseId);
                                }
                            }
                        } catch (Exception ex) {
                            EvidensApplication.appConfig
                                    .log(ExceptionFormatter.format(ex),
                                            this.getClass().getSimpleName()
                                                    + ": uploadCases", null,
                                            "Error");
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, CaseViewHolder.class
                                .getSimpleName());
                        EvidensApplication.appConfig
                                .log(ExceptionFormatter.format(ex),
                                        CaseViewHolder.class.getSimpleName()
                                                + ": uploadCases", null,
                                        "Error");
                    }
                } else {
                    // Any status other than 3 schedules without writing a new status. For example,
                    // a retry from failure code 330 keeps 330 stored and shows the image-upload
                    // text.
                    uploadFailedLayout.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.VISIBLE);
                    uploadButtonLayout.setVisibility(View.GONE);
                    showUploadStatus(status, progressText, caseType);
                    if (caseId != null && caseId.length() > 0) {
                        if (EvidensApplication.executor != null
                                && !EvidensApplication.executor.isShutdown()) {
                            new UploadScheduler().schedule(
                                    CaseListAdapter.this, context, caseId);
                        } else {
                            EvidensApplication.executor = Executors
                                    .newFixedThreadPool(1);
                            new UploadScheduler().schedule(
                                    CaseListAdapter.this, context, caseId);
                        }
                    }
                }
            } else {
                ToastHelper
                        .showToast(
                                context,
                                context.getString(R.string.no_internet_try_later));
            }
        }

        /* Download the media of the case that you have selected. */
        private void downloadMedia(String caseType) {
            NetworkChecker cd = new NetworkChecker();
            if (cd.isOnline()) {
                // The button is hidden and the progress area shown at once. The stored status 40
                // then lets later rebinds show "Downloading Media" through updateUiOnCaseStatus.
                downloadMediaButton.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.VISIBLE);
                progressText.setText("Downloading Media");
                String surveyCode = ((CaseItem) (cases.values()
                        .toArray()[getAdapterPosition()])).getSurveyCode();
                String caseId = ((CaseItem) (cases.values().toArray()[getAdapterPosition()]))
                        .getCaseId();
                // tabReference comes from the same getter as caseId, so both arguments carry the
                // case id.
                String tabReference = ((CaseItem) (cases.values()
                        .toArray()[getAdapterPosition()])).getCaseId();
                long epoch = Calendar.getInstance().getTimeInMillis();
                try {
                    // If storing status 40 fails, the error is logged but the download still
                    // starts.
                    InspectionDao.getInstance().updateStatusForTabReference(
                            40, caseId, epoch, null,
                            null);
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, CaseViewHolder.class
                            .getSimpleName());
                    EvidensApplication.appConfig
                            .log(ExceptionFormatter.format(ex),
                                    CaseViewHolder.class.getSimpleName()
                                            + ": downloadMedia", null,
                                    "Error");
                }
                // Same guard as for uploads, applied to EvidensApplication.secondaryExecutor
                // before MediaDownloader is started.
                if (EvidensApplication.secondaryExecutor != null
                        && !EvidensApplication.secondaryExecutor.isShutdown()) {
                    new MediaDownloader().startDownload(context, surveyCode,
                            caseId, tabReference, caseType, CaseListAdapter.this);
                } else {
                    EvidensApplication.secondaryExecutor = Executors
                            .newFixedThreadPool(1);
                    new MediaDownloader().startDownload(context, surveyCode,
                            caseId, tabReference, caseType, CaseListAdapter.this);
                }
            } else {
                ToastHelper
                        .showToast(
                                context,
                                context.getString(R.string.no_internet_try_later));
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Both flags are read and cast to boolean. A failure is logged under the label ":
                // onCreate" and does not stop the click from being handled.
                appUpdated = (boolean) EvidensApplication.prefs.getValue("AppUpdated",
                        2);
                approvalFieldRefreshed = (boolean) EvidensApplication.prefs.getValue(
                        EvidensApplication
                                .getContext()
                                .getString(R.string.isApprovalFieldRefreshed),
                        2);

            } catch (Exception ex) {
                ErrorLogger.reportException(ex, CaseViewHolder.class
                        .getSimpleName());
                EvidensApplication.appConfig
                        .log(ExceptionFormatter.format(ex),
                                CaseViewHolder.class.getSimpleName()
                                        + ": onCreate", null, "Error");
            }

            switch (v.getId()) {
                case R.id.button_Upload:
                    uploadCases();
                    break;

                case R.id.button_DownloadMedia:
                    // The case type is read at getLayoutPosition here, while downloadMedia reads
                    // the ids at getAdapterPosition.
                    downloadMedia(((CaseItem) (cases.values().toArray()[getLayoutPosition()])).getType());
                    break;

                case R.id.button_commentsInfo:
                    showRejectionComment();
                    break;

                case R.id.card_view:
                    // The submitted tab never opens a case. Every other tab goes through the
                    // preference writes below, all inside one try whose failures are only printed.
                    if (!caseStatus.equals("submitted")) {
                        /* Store the renewal flags of the opened case */
                        try {
                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferenceDraft),
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor set = sharedPreferences.edit();
                            // DraftRenewal is set to true on every open, whatever the tab or case.
                            set.putBoolean("DraftRenewal", true);
                            set.apply();

                            Intent intent = new Intent(context, InvestigationActivity.class);
                            // The tab name is passed on to InvestigationActivity as intentFrom.
                            intent.putExtra("intentFrom", caseStatus);
                            CaseItem serviceCaseItem = (CaseItem) (cases.values().toArray()[getLayoutPosition()]);
                            /*renewal*/
                            if (caseStatus.equals("draft")) {
                                // isRadioCase is false only when the stored renewal response is
                                // "false", ignoring case. A null, "true" or any other text leaves
                                // it true, so "FALSE" gives false and "yes" gives true.
                                String renewalResponse = InspectionDao.getInstance().getRenewalResponse(serviceCaseItem.getCaseId());
                                boolean isRadioCase = true;
                                if (renewalResponse != null && renewalResponse.equalsIgnoreCase("true")) {
                                    isRadioCase = true;
                                } else if (renewalResponse == null) {
                                    isRadioCase = true;
                                } else if (renewalResponse != null && renewalResponse.equalsIgnoreCase("false")) {
                                    isRadioCase = false;
                                }
                                SharedPreferences sharedPreferencesRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferencesRenewal.edit();
                                editor.putBoolean("isRadioCase", isRadioCase);
                                editor.apply();

                                // isRadioCaseList records whether this case showed a "Renewal"
                                // hint while its row was bound in this adapter.
                                if (renewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    editor.putBoolean("isRadioCaseList", true);
                                } else {
                                    editor.putBoolean("isRadioCaseList", false);
                                }
                                editor.apply();

                                SharedPreferences sharedPreferencesDraft = context.getSharedPreferences(context.getString(R.string.sharedpreferenceDraft),
                                        Context.MODE_PRIVATE);
                                sharedPreferences.edit();
                                // Merges the ids saved by the rejected tab into the static list,
                                // so a case saved there is recognised when opened from drafts,
                                // even in a new process.
                                String listRenewalCaseIds = sharedPreferencesDraft.getString("myRenewalTabNo1", null);

                                if (listRenewalCaseIds != null) {
                                    Gson gson = new Gson();
                                    List<String> output = gson.fromJson(listRenewalCaseIds,
                                            new TypeToken<List<String>>() {
                                            }.getType());
                                    Log.d("Raftaar", "list in shared prefs :" + output);
                                    rejectedRenewalCaseIds.addAll(output);
                                }

                                // RejectedRenewalCase and isSpecialApprovalShow are both set from
                                // the same membership result.
                                if (rejectedRenewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    editor.putBoolean("RejectedRenewalCase", true);
                                } else {
                                    editor.putBoolean("RejectedRenewalCase", false);
                                }
                                editor.apply();
                                if (rejectedRenewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    editor.putBoolean("isSpecialApprovalShow", true);
                                } else {
                                    editor.putBoolean("isSpecialApprovalShow", false);
                                }
                                editor.apply();
                            }
                            /*rejectedRenewalCase*/
                            if (caseStatus.equals("rejected")) {
                                // In the rejected tab, isRadioCaseList and RejectedRenewalCaseMAKE
                                // both follow renewalCaseIds, while RejectedRenewalCase follows
                                // the static list. All three go to the renewal-radio preferences.
                                SharedPreferences sharedPreferencesRejRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferencesRejRenewal.edit();
                                if (renewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    editor.putBoolean("isRadioCaseList", true);
                                } else {
                                    editor.putBoolean("isRadioCaseList", false);
                                }
                                editor.apply();
                                SharedPreferences.Editor editor1;
                                if (renewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    SharedPreferences renewalCaseMake = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                            Context.MODE_PRIVATE);
                                    editor1 = renewalCaseMake.edit();
                                    editor1.putBoolean("RejectedRenewalCaseMAKE", true);
                                } else {
                                    SharedPreferences renewalCaseMake = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                            Context.MODE_PRIVATE);
                                    editor1 = renewalCaseMake.edit();
                                    editor1.putBoolean("RejectedRenewalCaseMAKE", false);
                                }
                                editor1.apply();

                                SharedPreferences.Editor editor2;
                                if (rejectedRenewalCaseIds.contains(serviceCaseItem.getCaseId())) {
                                    SharedPreferences renewalAdapterShow = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                            Context.MODE_PRIVATE);
                                    editor2 = renewalAdapterShow.edit();
                                    editor2.putBoolean("RejectedRenewalCase", true);
                                } else {
                                    SharedPreferences renewalAdapterShow = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio),
                                            Context.MODE_PRIVATE);
                                    editor2 = renewalAdapterShow.edit();
                                    editor2.putBoolean("RejectedRenewalCase", false);
                                }
                                editor2.apply();
                            }
                            // approvalType is the first stored hint of field 174806 for a
                            // non-BreakIn case. It is saved only when non-empty; otherwise no
                            // write happens and any earlier stored value is left as it was.
                            String approvalType = null;
                            if (!serviceCaseItem.getType()
                                    .equalsIgnoreCase("BreakIn")) {
                                List<FormField> formFields = InspectionDao.getInstance().getCaseResponseByFieldId(174806, serviceCaseItem.getCaseId());
                                if (formFields.size() > 0 && formFields.get(0).getHint() != null) {
                                    approvalType = formFields.get(0).getHint();
                                }
                            }
                            try {
                                if (approvalType != null && !approvalType.equalsIgnoreCase("")) {
                                    EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.approval_type), approvalType, 3);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Each preference write has its own try, so one failure stops neither
                            // the other writes nor the opening of the case.
                            try {
                                EvidensApplication.prefs.put(context
                                                .getString(R.string.uniqueIdentifier),
                                        serviceCaseItem.getCaseId(),
                                        3);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass()
                                        .getSimpleName());
                                EvidensApplication.appConfig.log(
                                        ExceptionFormatter.format(ex), this
                                                .getClass().getSimpleName()
                                                + ": onClick CardView", null,
                                        "Error");
                            }
                            try {
                                EvidensApplication.prefs.put(context
                                        .getString(R.string.caseid), serviceCaseItem.getCaseId(), 5);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass()
                                        .getSimpleName());
                                EvidensApplication.appConfig.log(
                                        ExceptionFormatter.format(ex), this
                                                .getClass().getSimpleName()
                                                + ": onClick CardView", null,
                                        "Error");
                            }
                            try {
                                EvidensApplication.prefs.put(context
                                        .getString(R.string.caseStatus), caseStatus,
                                        3);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass()
                                        .getSimpleName());
                                EvidensApplication.appConfig.log(
                                        ExceptionFormatter.format(ex), this
                                                .getClass().getSimpleName()
                                                + ": onClick CardView", null,
                                        "Error");
                            }
                            /* Create the local folder of the case */
                            String dirName = context.getResources().getString(
                                    R.string.appfolder);
                            // The case folder is named by the case id under the app folder name. A
                            // failure is logged and the case still opens.
                            try {
                                EvidensApplication.folderHelper.createFolder(
                                        serviceCaseItem.getCaseId(), dirName);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass()
                                        .getSimpleName());
                                EvidensApplication.appConfig.log(
                                        ExceptionFormatter.format(ex), this
                                                .getClass().getSimpleName()
                                                + ": onClick CardView", null,
                                        "Error");
                            }
                            int navDrawerStatus;
                            try {
                                // NavItem is passed to the activity as navDrawerStatus, and 0 is
                                // used when reading it fails.
                                navDrawerStatus = (int) EvidensApplication.prefs.getValue("NavItem", 1);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass()
                                        .getSimpleName());
                                EvidensApplication.appConfig.log(
                                        ExceptionFormatter.format(ex), this
                                                .getClass().getSimpleName()
                                                + ": onClick CardView", null,
                                        "Error");
                                navDrawerStatus = 0;
                            }

                            /* 1 when the case type needs downloaded media before review */
                            int mediaRequired;
                            // The tests run in order and the first match sets the caseType extra
                            // and whether media must be downloaded first. Hints are trimmed and
                            // compared ignoring case. For example, field 174757 "Private car" with
                            // field 174806 "DTD" matches the first test, giving "Approvalone" with
                            // mediaRequired 0. A non-BreakIn combination that no test matches
                            // gives "Simple" with 0.
                            if (!serviceCaseItem.getType()
                                    .equalsIgnoreCase("BreakIn")) {
                                List<FormField> formFields1 = InspectionDao.getInstance().getCaseResponseByFieldId(174757, serviceCaseItem.getCaseId());
                                List<FormField> formFields2 = InspectionDao.getInstance().getCaseResponseByFieldId(174806, serviceCaseItem.getCaseId());

                                // This branch also requires a stored approval type with a hint
                                // before comparing it with "DTD".
                                if (formFields1.size() > 0 && formFields1.get(0).getHint() != null && formFields2.size() > 0 && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase("Two-Wheeler") || formFields1.get(0).getHint().trim().equalsIgnoreCase("Private car") || formFields1.get(0).getHint().trim().equalsIgnoreCase("MISC D")) && formFields2.get(0).getHint().trim().equalsIgnoreCase("DTD")) {
                                    intent.putExtra("caseType", "Approvalone");
                                    mediaRequired = 0;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.GCCV) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6)
                                        || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6_LIABILITY) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PRIVATE_CAR) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MISC_D) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.TWO_WHEELER)) && (formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.BOTH) ||
                                        formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.IDV_DEVIATION) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.NO_CLAIM_BONUS) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.SCHOOL_BUS_APPROVAL_DTD) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.STAFF_BUS_APPROVAL_DTD))) {
                                    intent.putExtra("caseType", ApprovalConstants.BOTH);
                                    // mediaRequired 1 means a status-6 case whose media is not yet
                                    // downloaded is refused below.
                                    mediaRequired = 1;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase("GCCV") || formFields1.get(0).getHint().trim().equalsIgnoreCase("PCCV_Above_6")) && (formFields2.get(0).getHint().trim().equalsIgnoreCase("DTD") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Both"))) {
                                    intent.putExtra("caseType", "Approvalone");
                                    mediaRequired = 0;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && formFields1.get(0).getHint().trim().equalsIgnoreCase("GCCV") && (formFields2.get(0).getHint().trim().equalsIgnoreCase("GCCV Private Carrier") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Private Carrier approval"))) {
                                    intent.putExtra("caseType", "Approvaltwo");
                                    mediaRequired = 1;
                                } else if (formFields2.size() > 0 && formFields2.get(0).getHint() != null && (formFields1.size() == 0 || formFields1.get(0).getHint() == null || !formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV)) && (formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.SCHOOL_BUS_APPROVAL) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.STAFF_BUS_APPROVAL) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.GCCV_PRIVATE_CARRIER) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.BOTH))) {
                                    // A missing vehicle class or a vehicle class without a hint
                                    // counts as not PCCV in this branch.
                                    intent.putExtra("caseType", "Approvaltwo");
                                    mediaRequired = 1;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6)) && (formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.SCHOOL_BUS_APPROVAL) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.STAFF_BUS_APPROVAL))) {
                                    intent.putExtra("caseType", "Approvaltwo");
                                    mediaRequired = 1;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && formFields1.get(0).getHint().trim().equalsIgnoreCase("PCCV") && formFields2.get(0).getHint().trim().equalsIgnoreCase("Both")) {
                                    intent.putExtra("caseType", "Both");
                                    mediaRequired = 1;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && formFields1.get(0).getHint().trim().equalsIgnoreCase("PCCV") && formFields2.get(0).getHint().trim().equalsIgnoreCase("DTD")) {
                                    intent.putExtra("caseType", "Approvalone");
                                    mediaRequired = 0;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6) || (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV) && formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.E_RICKSHAW)))) {
                                    intent.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_ONE);
                                    mediaRequired = 0;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PRIVATE_CAR) && (formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.QUADRICYCLE_DTD) || formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.QUADRICYCLE)))) {
                                    intent.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_ONE);
                                    mediaRequired = 0;
                                } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PRIVATE_CAR) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.TWO_WHEELER) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.GCCV) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MISC_D) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.GCCV_LIABILITY) || formFields1.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6_LIABILITY)) && formFields2.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.HIGH_VALUE_VEHICLES)) {
                                    intent.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_ONE);
                                    mediaRequired = 0;
                                } else {
                                    intent.putExtra(ApprovalConstants.CASE_TYPE_KEY, "Simple");
                                    mediaRequired = 0;
                                }
                            } else {
                                // BreakIn cases open as "Simple" but always require downloaded
                                // media.
                                intent.putExtra(ApprovalConstants.CASE_TYPE_KEY, "Simple");
                                mediaRequired = 1;
                            }
                            intent.putExtra("navDrawerStatus", navDrawerStatus);
                            List<CaseItem> caseItemList1 = null;
                            try {
                                caseItemList1 = InspectionDao.getInstance().getCaseResponses(DatabaseSchema.caseResponseTable, serviceCaseItem.getCaseId());
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                                EvidensApplication.appConfig.
                                        log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": onBindViewHolder", null, "Error");
                            }
                            // Holds the download state of the last row read. A failed or empty
                            // read leaves it 0.
                            int uploadState1 = 0;
                            if (caseItemList1 != null && caseItemList1.size() > 0) {
                                for (CaseItem caseItem1 : caseItemList1) {
                                    caseItem1.getStatus();
                                    caseItem1.getUploadState();
                                    uploadState1 = caseItem1.getDownloadState();
                                }
                            }
                            // The status checked here is the map item's cached status, which
                            // refreshItem updates. For example, a BreakIn case in status 6 with
                            // download state 0 gets a toast and stays closed, while the same case
                            // with download state 1 opens.
                            if (serviceCaseItem.getStatus() == 6 && mediaRequired == 1 && uploadState1 == 0) {
                                ToastHelper.showToast(context, "Cases cannot be reviewed without downloading media");
                            } else {
                                context.startActivity(intent);
                            }
                            // The click event, labelled with the case id, is sent whether or not
                            // the activity was started.
                            tracker.send(new HitBuilders.EventBuilder().setCategory(context.getString(R.string.ga_recycler_adapter_case_category)).setAction(context.getString(R.string.ga_recycler_adapter_case_onclick_action)).setLabel(serviceCaseItem.getCaseId()).build());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        ToastHelper.showToast(context, "Cases cannot be reviewed after submission!");
                    }
                    break;

                case R.id.imageView_actionDelete:
                    // Deletion asks for confirmation in a custom dialog. Cancel only dismisses it.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_alert_dialog);
                    TextView titleTV = (TextView) dialog
                            .findViewById(R.id.textView_alertTitle);
                    titleTV.setText(R.string.app_name);
                    TextView messageTV = (TextView) dialog
                            .findViewById(R.id.textView_alertMessage);
                    messageTV.setText("Do you want to delete case? You cannot revert back after deleting!");
                    final Button cancelButton = (Button) dialog
                            .findViewById(R.id.button_alertCancel);
                    cancelButton.setText("Cancel");
                    final Button submitButton = (Button) dialog
                            .findViewById(R.id.button_alertSubmit);
                    submitButton.setText("Delete");
                    dialog.show();
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when Delete is pressed, not when the dialog
                            // opened. On success the dialog closes and removeItem drops the row;
                            // on failure a toast appears and the dialog stays open.
                            String caseId = ((CaseItem) (cases.values()
                                    .toArray()[getAdapterPosition()])).getCaseId();
                            boolean isSuccessful = InspectionDao.getInstance()
                                    .deleteCase(caseId);
                            if (isSuccessful) {
                                dialog.dismiss();
                                removeItem(caseId);
                            } else {
                                Toast.makeText(context,
                                        "Unable to delete case",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Decides the download button from the first stored hints of fields 174757 and 174806, trimmed
     * and compared ignoring case, with the first match winning. A 174757 hint of Two-Wheeler,
     * Private car, MISC D or PCCV always hides it. The other showing branches need downloadState 0
     * and status 6 or 2. With no match, the visibility from onBindViewHolder is kept.
     */
    private void updateDownloadButton(CaseViewHolder holder, String caseId,
                                      int downloadState, int status) {
        List<FormField> formFields1 = InspectionDao.getInstance().getCaseResponseByFieldId(174757, caseId);
        List<FormField> formFields2 = InspectionDao.getInstance().getCaseResponseByFieldId(174806, caseId);

        if (formFields1.size() > 0 && formFields1.get(0).getHint() != null
                && (formFields1.get(0).getHint().trim()
                .equalsIgnoreCase("Two-Wheeler")
                || formFields1.get(0).getHint().trim()
                .equalsIgnoreCase("Private car")
                || formFields1.get(0).getHint().trim()
                .equalsIgnoreCase("MISC D") || formFields1
                .get(0).getHint().trim()
                .equalsIgnoreCase("PCCV"))) {
            holder.downloadMediaButton.setVisibility(View.GONE);
        } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase("GCCV") || formFields1.get(0).getHint().trim().equalsIgnoreCase("PCCV_Above_6")) && (formFields2.get(0).getHint().trim().equalsIgnoreCase("DTD") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Both"))

                && (formFields2.get(0).getHint().trim().equalsIgnoreCase("School Bus Approval") || formFields2.get(0).getHint().trim().equalsIgnoreCase("GCCV Private Carrier") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Both"))) {
            // Only a 174806 hint of "Both" passes both inner tests of this branch, so it covers
            // GCCV or PCCV_Above_6 with Both. GCCV with DTD falls through to the next branch and
            // is hidden.
            if (downloadState == 0
                    && (status == 6 || status == 2)) {
                holder.downloadMediaButton
                        .setVisibility(View.VISIBLE);
            } else {
                holder.downloadMediaButton
                        .setVisibility(View.GONE);
            }
        } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && (formFields1.get(0).getHint().trim().equalsIgnoreCase("GCCV") || formFields1.get(0).getHint().trim().equalsIgnoreCase("PCCV_Above_6")) && (formFields2.get(0).getHint().trim().equalsIgnoreCase("DTD") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Both"))) {
            holder.downloadMediaButton
                    .setVisibility(View.GONE);
        } else if (formFields1.size() > 0 && formFields2.size() > 0 && formFields1.get(0).getHint() != null && formFields2.get(0).getHint() != null && formFields1.get(0).getHint().trim().equalsIgnoreCase("GCCV") && (formFields2.get(0).getHint().trim().equalsIgnoreCase("GCCV Private Carrier") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Private Carrier approval"))) {
            // Reached for a 174757 hint of GCCV with GCCV Private Carrier or Private Carrier
            // approval.
            if (downloadState == 0 && (status == 6 || status == 2)) {
                holder.downloadMediaButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadMediaButton.setVisibility(View.GONE);
            }
        } else if (formFields2.size() > 0 && formFields2.get(0).getHint() != null && (formFields2.get(0).getHint().trim().equalsIgnoreCase("School Bus Approval") || formFields2.get(0)
                .getHint().trim()
                .equalsIgnoreCase("GCCV Private Carrier") || formFields2.get(0).getHint().trim().equalsIgnoreCase("Both"))) {
            // Reached for School Bus Approval, GCCV Private Carrier or Both on field 174806 when
            // field 174757 matched none of the tests above, including when it has no stored row.
            if (downloadState == 0
                    && (status == 6 || status == 2)) {
                holder.downloadMediaButton
                        .setVisibility(View.VISIBLE);
            } else {
                holder.downloadMediaButton
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a row's upload area from a status code, after first hiding the failure layout and text.
     * Failure codes 310 to 360 and 3200 hide progress, show a failure text, and show the upload
     * button unless auto-sync is on. Processing and percentage codes show progress with the button
     * hidden. 381 shows a green success text. Unlisted codes such as 0, 2 or 6 change only the two
     * views hidden at the start.
     */
    private void updateUiOnCaseStatus(int statusCode, CaseViewHolder holder) {
        Log.v("Auto", "modifyUiOnCaseStatus");
        int resourceId;
        String processingData;
        holder.uploadFailedLayout.setVisibility(View.GONE);
        holder.failedUploadText.setVisibility(View.GONE);
        switch (statusCode) {
            case 3:
                // Status 3 means ready to upload: no progress area, and the upload button unless
                // auto-sync is on.
                holder.uploadLayout.setVisibility(View.GONE);
                updateUploadLayout(holder);
                holder.uploadFailedLayout.setVisibility(View.GONE);
                break;

            case 30:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                break;

            case 40:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.progressText.setText("Downloading Media");
                holder.downloadMediaButton.setVisibility(View.GONE);
                holder.downloadMediaButtonLayout.setVisibility(View.VISIBLE);
                break;

            case 360:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                // isShown also checks ancestors, so VISIBLE is set whenever the text or one of its
                // parents is not currently showing.
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.signatureFailed));
                break;

            case 381:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.caseUploadSuccessful));
                holder.failedUploadText.setTextColor(Color.GREEN);
                break;

            case 3200:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                String memoryTV = context.getString(R.string.lowMemoryFailed);
                holder.failedUploadText.setText(memoryTV);
                break;

            case 3211:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                resourceId = R.string.processingImage;
                holder.progressText.setText(context.getString(resourceId));
                break;

            case 3411:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                resourceId = R.string.processingVideo;
                holder.progressText.setText(context.getString(resourceId));
                break;

            case 3511:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                resourceId = R.string.processingSignature;
                holder.progressText.setText(context.getString(resourceId));
                break;

            case 310:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.data_upload_failure));
                break;

            case 311:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                holder.progressText.setText(context.getString(R.string.compressImage));
                break;

            case 320:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.compressFailed));
                break;

            case 321:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                // For example, with uploadProgress 45 this shows the upload-image string followed
                // by " (45%)".
                processingData = context.getString(R.string.uploadImage) + " (" + uploadProgress + "%)";
                holder.progressText.setText(processingData);
                break;

            case 330:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.imageFailed));
                break;

            case 331:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                processingData = context.getString(R.string.uploadAudio) + " (" + this.uploadProgress + "%)";
                holder.progressText.setText(processingData);
                break;

            case 340:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.audioFailed));
                break;

            case 341:

                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                processingData = context.getString(R.string.videoUpload) + " (" + this.uploadProgress + "%)";
                holder.progressText.setText(processingData);
                break;

            case 350:
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
                updateUploadLayout(holder);
                if (!holder.failedUploadText.isShown()) {
                    holder.failedUploadText.setVisibility(View.VISIBLE);
                }
                holder.failedUploadText.setText(context.getString(R.string.videoFailed));
                break;

            case 351:
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.uploadButtonLayout.setVisibility(View.GONE);
                processingData = context.getString(R.string.signUpload) + " (" + uploadProgress + "%)";
                holder.progressText.setText(processingData);
                break;
        }
    }

    public void setCases(LinkedHashMap<String, CaseItem> caseItems) {
        // clear runs on the current map before the reference is replaced. Passing the same map
        // object the adapter already holds therefore leaves it empty. Every row is then rebound.
        cases.clear();
        this.cases = caseItems;
        notifyDataSetChanged();
    }

    /* Remove the case that you have selected from Inbox. */
    public void removeItem(String caseId) {
        // The index is found before removal. With five cases, removing the second gives
        // notifyItemRemoved(1) and then notifyItemRangeChanged(1, 4), which rebinds the rows that
        // moved up.
        if (cases != null && cases.keySet().size() > 0) {
            /* converting case to arrayList */
            /* fetching index of case that you have selected. */
            int index = new ArrayList<String>(cases.keySet()).indexOf(caseId);
            cases.remove(caseId);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, cases.keySet().size());
        }
    }

    public void updateUploadLayout(CaseViewHolder holder) {
        /* If auto-sync is enabled do not display uploadButton section. */
        if (autoSyncEnabled) {
            // Used by the status-3 and failure paths of updateUiOnCaseStatus.
            holder.uploadButtonLayout.setVisibility(View.GONE);
        } else {
            holder.uploadButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshItem(String caseId) {
        // Copies the first database row's status into the cached map item, which the card click
        // checks, then lets handleStatus choose what to do with the row. An empty result changes
        // nothing except setting dataRefreshed.
        List<CaseItem> caseItems = InspectionDao.getInstance().getCaseResponses(
                DatabaseSchema.caseResponseTable, caseId);
        if (caseItems != null && caseItems.size() > 0) {
            if (cases != null && cases.size() > 0 && cases.get(caseId) != null) {
                cases.get(caseId).setStatus(caseItems.get(0).getStatus());
            }
        }
        if (caseItems != null && caseItems.size() > 0) {
            handleStatus(caseItems.get(0), caseId);
        }
        dataRefreshed = true;
    }

    /* Switch Cases for statusCode */
    private void handleStatus(CaseItem caseItem, String caseId) {
        Log.v("Auto", "actionOnStatus");
        // Status 4 removes the row and then falls through to the status-0 path. Failure codes mark
        // the row failed, and processing or success codes rebind it. Any other code, such as 3, 30
        // or 40, triggers no update here.
        switch (caseItem.getStatus()) {
            case 4:
                /* instantly deleted the case from inbox. */
                removeItem(caseId);
                /* falls through */
            case 0:
                // After removeItem the id is no longer in the map, so for status 4 delegateItem
                // finds index -1 and does nothing.
                delegateItem(caseId);
                break;
            /* failed states */
            case 310:
            case 320:
            case 330:
            case 340:
            case 350:
            case 360:
            case 3200:
                Log.v("Auto", "failedItem");
                markItemFailed(caseId);
                break;
            case 311:
            case 321:
            case 331:
            case 341:
            case 351:
            case 381:
            case 3211:
            case 3411:
            case 3511:
                Log.v("Auto", "delegateItem");
                delegateItem(caseId);
                break;
        }
    }

    public void delegateItem(String caseId) {
        // Binds a newly inflated, detached holder at the case's index, then notifyItemChanged
        // makes the RecyclerView rebind the displayed row from current data. An unknown id or an
        // empty map does nothing.
        if (cases != null && cases.keySet().size() > 0) {
            /* fetching index of case that you have selected. */
            /* converting case to arrayList */
            int index = new ArrayList<String>(cases.keySet()).indexOf(caseId);
            if (index != -1) {
                View view = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.template_cardview, null, false);
                CaseViewHolder viewHolder = new CaseViewHolder(view);
                // This bind runs onBindViewHolder's database reads and side effects, such as
                // collecting renewal ids, on a holder that is never displayed.
                bindViewHolder(viewHolder, index);
                notifyItemChanged(index);
            }
        }
    }

    public void markItemFailed(String caseId) {
        if (cases != null && cases.keySet().size() > 0) {
            int index = new ArrayList<String>(cases.keySet()).indexOf(caseId);
            if (index != -1) {
                View view = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.template_cardview, null, false);
                // itemFailed is set before the bind, so onBindViewHolder shows the failed layout
                // during that bind and clears the flag as it does so.
                itemFailed = true;
                CaseViewHolder viewHolder = new CaseViewHolder(view);
                bindViewHolder(viewHolder, index);
                notifyItemChanged(index);
            }
        }
    }

    public void setUploadProgress(int progress) {
        // Rebinds every row. Rows in 321, 331, 341 or 351 then show the new percentage, and the
        // others simply redraw their current state.
        this.uploadProgress = progress;
        notifyDataSetChanged();
    }
}
