/*
 * Builds the form for one inspection section tab and saves it. onCreateView inflates the section
 * layout, sets up the toolbar's save action and hides it when the stored case status is Completed
 * or Submitted. It then adds the section's own mapped fields through populateAllFields and its
 * subsection blocks through populateSubSections, which calls populateSubSectionsInto and back
 * again for deeper levels. Tapping save runs SaveSectionTask, which writes the data through
 * SectionTabsUpdater and records the case status and history rows. It then changes the visibility
 * of the action buttons on the last pager page. The fields fieldIds and currentField are shared by
 * every populateAllFields call.
 */
package com.jalrato.breakin.inspection.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.TabFragmentHolder;
import com.jalrato.breakin.inspection.adapter.InspectionPagerAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.formfield.FormFieldBinder;
import com.jalrato.breakin.inspection.helper.FieldTypes;
import com.jalrato.breakin.inspection.helper.FormFieldPopulator;
import com.jalrato.breakin.inspection.helper.MediaPreviewHelper;
import com.jalrato.breakin.inspection.helper.SectionTabsUpdater;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Answer2;
import app.model.ChoiceRecord;
import app.model.GridPosition;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment which holds the views in each case section/tab
 */
@SuppressLint({"ValidFragment","InflateParams"})
public class SectionFragment2 extends Fragment implements View.OnClickListener {
    // The section being shown. The two-argument constructor sets it, and onCreate restores it from
    // the arguments. Its getPosition() is the key for the mapped-field and subsection lookups.
    public ChoiceRecord section;
    // Set to true by the background save once the case history row has been written; this class
    // only writes it.
    public boolean saved;
    // Taken from the toolbar menu in onCreateView. It stays null if the toolbar setup throws,
    // which is why the status checks test it before hiding it.
    private MenuItem saveMenuItem;
    // Cleared and refilled on each populateAllFields call, so it holds only the ids of the most
    // recently populated section or subsection.
    List<Integer> fieldIds=new ArrayList<>();
    /**Layout params for the views created*/
    TableRow.LayoutParams cellLayoutParams;
    /**Variable holding various data from each case fields*/
    ImageInfo currentField;
    /**The container layout in which the views have to be populated*/
    public LinearLayout sectionContainer;
    // Kept after inflation so that SaveSectionTask can hand this fragment's views to
    // SectionTabsUpdater.
    View rootView = null;
    // These initializers copy TabFragmentHolder's static fields when the instance is created. A
    // later change to those statics is not seen here, and a null read at that moment stays null.
    ViewPager viewPager = TabFragmentHolder.pager;
    InspectionPagerAdapter pagerAdapter = TabFragmentHolder.sectionAdapter;

    // The system recreates the fragment through this constructor; onCreate then reads section
    // back from the arguments that the two-argument constructor sets.
    public SectionFragment2() {
    }

    // Stores the section and also places it in the arguments bundle under "section", so a
    // system-recreated instance gets it back in onCreate. This requires ChoiceRecord to be
    // Serializable.
    public SectionFragment2(ChoiceRecord section, int position) {
        this.section = section;
        Bundle bundle = new Bundle();
        bundle.putSerializable("section", section);
        setArguments(bundle);
    }
    // Runs in AsyncTask order: onPreExecute shows the progress dialog on the UI thread,
    // doInBackground saves on a worker thread, and onPostExecute dismisses the dialog. The worker
    // posts every view change through runOnUiThread.
    private class SaveSectionTask extends AsyncTask<Void, Void, Void> {

        // Declare Progressdialog
        DialogFragment progressDialog=null;

        @Override
        protected Void doInBackground(Void... arg0) {
            // The outer try covers the updater and the preference read; the inner try covers the
            // database writes and the button updates. Both log the error and let the task finish,
            // so the dialog is still dismissed.
            try {
                SectionTabsUpdater updater = new SectionTabsUpdater(rootView, section, getActivity());
                // When the updater reports nothing updated, the method returns before any status,
                // history or toast work. onPostExecute still runs and closes the dialog.
                boolean isDataUpdated = updater.updateData();
                if (!isDataUpdated)
                    return null;
                // get current timestamp
                Calendar calendar = Calendar.getInstance();
                // One timestamp is used for both the status update and the history row's
                // last-updated value, so the two records match.
                long timeNow = calendar.getTimeInMillis();
                // The case identifier read from preferences keys both database writes below.
                String caseUniqueIdentifier = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier),3);
                try {
                    InspectionDao.getInstance().updateStatusForTabReference(2, caseUniqueIdentifier, timeNow, null, null);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A toast must be shown from the UI thread, and doInBackground runs on
                            // a worker thread.
                            ToastHelper.showToast(getActivity(), getString(R.string.data_saved_successfully));
                        }
                    });

                    ContentValues values = new ContentValues();
                    // Stores the pager's zero-based index as the section id. For example, saving
                    // while the third tab is showing stores 2.
                    values.put(DatabaseSchema.caseHistorySectionId, viewPager.getCurrentItem());
                    values.put(DatabaseSchema.caseHistoryLastUpdatedOn, timeNow);
                    values.put(DatabaseSchema.caseHistoryTabReference, caseUniqueIdentifier);
                    // Writes the history row, passing the case identifier as the key so that
                    // repeated saves of one case target the same identifier.
                    InspectionDao.getInstance().insertOrUpdateData(DatabaseSchema.caseHistoryTable, values, caseUniqueIdentifier);

                    saved = true;
                    // Collects the ids of this section's mapped fields with the same query that
                    // populateAllFields uses.
                    List<Integer> fields=new ArrayList<>();
                    List<Answer2> data=InspectionDao.getInstance().getMappedFields(section.getPosition());
                    if(data.size()>0){
                        for(Answer2 answer:data){
                            fields.add(answer.getId());
                        }
                    }
                    InspectionPagerAdapter inspectionPagerAdapter = (InspectionPagerAdapter) viewPager.getAdapter();
                    // The action buttons are looked up in the view of the adapter's last page, not
                    // in this fragment's view.
                    View view = inspectionPagerAdapter.getFragment(inspectionPagerAdapter.items.size() - 1).getView();
                    if(fields.size()>0){
                        ImageInfo info = null;
                        for(int field:fields){
                            List<ImageInfo> fieldData= InspectionDao.getInstance().getFieldById(field);
                            if(fieldData!=null&&fieldData.size()>0){
                                info=fieldData.get(0);
                            }
                            View button;
                            // the submit button is shown, preview and e-mail buttons are hidden
                            int visibility = View.VISIBLE;
                            // Button tags are the field type, an underscore and the field's
                            // sequence; a submit field with sequence 4 is found under
                            // "ActionSubmit_4". Fields of any other type are skipped.
                            if (info.getThumbnail().equals("ActionSubmit")) {
                                button = view.findViewWithTag("ActionSubmit_" + info.getSequence());
                            } else if (info.getThumbnail().equals("ActionPreview")) {
                                visibility = View.GONE;
                                button = view.findViewWithTag("ActionPreview_" + info.getSequence());
                            } else if (info.getThumbnail().equals("ActionEmail")) {
                                visibility = View.GONE;
                                button = view.findViewWithTag("ActionEmail_" + info.getSequence());
                            } else {
                                continue;
                            }
                            // Copied into final locals so the anonymous Runnable can capture them.
                            final View finalButton = button;
                            final int finalVisibility = visibility;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // findViewWithTag returns null when no view has the tag, so a
                                    // missing button is left alone.
                                    if (finalButton != null)
                                        finalButton.setVisibility(finalVisibility);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Each failure is reported through ErrorLogger and also written to the app log
                    // with the class and method as its label.
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": doInBackground",null,"Error");
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, SaveSectionTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SaveSectionTask.class.getSimpleName()+": doInBackground",null,"Error");
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, whether it returned early, finished or
            // caught an exception.
            super.onPostExecute(result);
            // Close the progress dialog
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialogFragment.newInstance(getResources().getString(R.string.save_in_progress));
            progressDialog.setCancelable(false);
            progressDialog.show(ft, "Dialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the section passed by the two-argument constructor. Without arguments, section
        // keeps its current value.
        if (getArguments() != null) section = (ChoiceRecord) getArguments().getSerializable("section");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Each cell is as wide as the tablerowwidth integer resource, fills its parent's height
        // and has a one-pixel margin on every side.
        cellLayoutParams = new TableRow.LayoutParams(getResources().getInteger(R.integer.tablerowwidth), ViewGroup.LayoutParams.MATCH_PARENT);
        cellLayoutParams.setMargins(1, 1, 1, 1);

        TableRow.LayoutParams labelParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the root's layout parameters from XML are not applied here;
        // this is why InflateParams is suppressed.
        rootView = inflater.inflate(R.layout.fragment_section, null);
        sectionContainer = (LinearLayout) rootView.findViewById(R.id.tabcontainer);
        Toolbar cardToolbar = (Toolbar) rootView.findViewById(R.id.card_toolbar);
        // Toolbar setup errors are only printed. saveMenuItem may then stay null, and the fragment
        // still builds its fields.
        try {
            cardToolbar.setTitle(section.getLabel());
            cardToolbar.setTitleTextColor(Color.BLACK);

            if (cardToolbar != null) {

                cardToolbar.inflateMenu(R.menu.menu_section_card);
                saveMenuItem = cardToolbar.getMenu().findItem(R.id.action_section_save);

                // Only the save item starts work, but the listener returns true for every item,
                // marking each click as handled.
                cardToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_section_save) {
                            // An AsyncTask instance can be executed only once, so every tap
                            // creates a new task.
                            SaveSectionTask task = new SaveSectionTask();
                            task.execute();
                        }
                        return true;
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }



        // Starts empty so that the two status comparisons below still run when reading the
        // preference throws.
        String caseStatus="";
        try {
            caseStatus = (String) EvidensApplication.prefs.getValue(getString(R.string.caseStatus),3);
        }catch (Exception e) {
            ErrorLogger.reportException(e, SectionFragment2.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment2.class.getSimpleName()+": onCreateView",null,"Error");
        }
        // The comparison ignores case, so "completed" also hides save. Completed and Submitted
        // cases both lose the save action.
        if (caseStatus.equalsIgnoreCase("Completed")) {
            if (saveMenuItem != null)
                saveMenuItem.setVisible(false);
        }
        if (caseStatus.equalsIgnoreCase("Submitted")) {
            if (saveMenuItem != null)
                saveMenuItem.setVisible(false);
        }
        // Fields are added before subsections, so the subsection blocks appear below the section's
        // own fields in sectionContainer.
        int sectionID = section.getPosition();
        populateAllFields(section, sectionContainer);
        populateSubSections(sectionID);
        return rootView;
    }

    // For each mapping row of sectionID, loads the subsection record, chooses a template from its
    // value and fills the block. Every block is appended to sectionContainer. Exceptions are
    // logged, and blocks added before the failure remain.
    private void populateSubSections(int sectionID) {
        try {
            List<GridPosition> subSections = InspectionDao.getInstance().getSubSectionData(DatabaseSchema.sectionSubsectionMapTable, sectionID);
            if (subSections.isEmpty()) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (GridPosition data : subSections) {
                // container for nested subsections of this entry
                LinearLayout container = null;
                View layout=null;
                LinearLayout fieldsContainer;
                ChoiceRecord choiceRecord1=new ChoiceRecord();
                // When the id returns several records, the loop keeps the last one. When it
                // returns none, the freshly constructed ChoiceRecord is used.
                List<ChoiceRecord> data1=InspectionDao.getInstance().getSectionUsingSectionId(data.getColumn());
                if(data1!=null&&data1.size()>0){
                    for(ChoiceRecord choice:data1){
                        choiceRecord1=choice;
                    }
                }
                String displayType=choiceRecord1.getValue();
                // "Dynamic" must match exactly, while "Collapsable" is matched after trimming
                // surrounding spaces. Any other value falls to the plain template.
                if(displayType.contentEquals("Dynamic")){
                    layout = inflater.inflate(R.layout.template_dynamic_subsection, null);
                    layout.setTag("Section_"+data.getColumn());
                    Button addDynamicListView1=(Button)layout.findViewById(R.id.add_seclistview);
                    Button updateBtn=(Button)layout.findViewById(R.id.updateData);
                    Button cancelBtn=(Button)layout.findViewById(R.id.cancel);
                    fieldsContainer=(LinearLayout)layout.findViewById(R.id.sectionview);
                    // The fields container takes the subsection id as its view id, so it can be
                    // found by that id later.
                    fieldsContainer.setId(data.getColumn());
                    container = fieldsContainer;
                    LinearLayout dynamicSectionContainer=(LinearLayout)layout.findViewById(R.id.dynamic_seclistview);
                    // One FormFieldBinder serves the add, update and cancel buttons of this
                    // dynamic block, working on both the fields container and the dynamic list
                    // container.
                    FormFieldBinder formFieldBinder=new FormFieldBinder(getActivity(),fieldsContainer,dynamicSectionContainer);
                    formFieldBinder.setContainers(fieldsContainer,dynamicSectionContainer);
                    addDynamicListView1.setOnClickListener(formFieldBinder);
                    updateBtn.setOnClickListener(formFieldBinder);
                    cancelBtn.setOnClickListener(formFieldBinder);
                }
                else if(displayType.trim().contentEquals("Collapsable")){
                    layout = inflater.inflate(R.layout.template_collapsable_section, null);
                    layout.setTag("Section_"+data.getColumn());
                    container = (LinearLayout) layout.findViewById(R.id.subsection2);
                    TextView textView=(TextView)layout.findViewById(R.id.collapsibleSectionName) ;
                    textView.setText(choiceRecord1.getLabel());
                    ImageView toggle=(ImageView)layout.findViewById(R.id.toggle);
                    final LinearLayout collapsibleSection=(LinearLayout)layout.findViewById(R.id.collapsibleSectionContainer);
                    // Collapsible content starts hidden. The toggle shows it with the close icon
                    // when it is hidden and hides it with the add icon otherwise.
                    collapsibleSection.setVisibility(View.GONE);
                    fieldsContainer = collapsibleSection;
                    final LinearLayout finalContainer = collapsibleSection;
                    toggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(finalContainer.getVisibility()==View.GONE) {
                                finalContainer.setVisibility(View.VISIBLE);
                                toggle.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                            }
                            else{
                                finalContainer.setVisibility(View.GONE);
                                toggle.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_add));
                            }
                        }
                    });
                } else {
                    layout = inflater.inflate(R.layout.template_subsection, null);
                    layout.setTag("Section_"+data.getColumn());
                    container = (LinearLayout) layout.findViewById(R.id.subsection1);
                    // The plain template must have a TextView as child 0 and a LinearLayout as
                    // child 1; the label goes in the first and the fields in the second.
                    TextView textView=(TextView)((LinearLayout) layout).getChildAt(0);
                    textView.setText(choiceRecord1.getLabel());
                    fieldsContainer=(LinearLayout)((LinearLayout) layout).getChildAt(1);
                }

                // Nested subsections go into container: the fields area for Dynamic, and the
                // subsection2 or subsection1 area for the other templates. For the collapsible
                // template, that area lies outside the part that the toggle hides.
                List<GridPosition> subSections1 = InspectionDao.getInstance().getSubSectionData(DatabaseSchema.sectionSubsectionMapTable, choiceRecord1.getPosition());
                if (!subSections1.isEmpty()) {
                    populateSubSectionsInto(choiceRecord1.getPosition(), container);
                }
                // The block is filled with the subsection's own fields before it is added to the
                // section container.
                populateAllFields(choiceRecord1, fieldsContainer);
                sectionContainer.addView(layout);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SectionFragment2.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment2.class.getSimpleName()+": populateSubSection",null,"Error");
        }
    }

    // Builds the child subsections of sectionId with the same template choice as
    // populateSubSections and appends each block to inspectionContainer when it is not null.
    // Deeper levels go through populateSubSections and so land in sectionContainer.
    private void populateSubSectionsInto(int sectionId, LinearLayout inspectionContainer) {
        try {
            List<GridPosition> subSections = InspectionDao.getInstance().getSubSectionData(DatabaseSchema.sectionSubsectionMapTable, sectionId);
            if (subSections.isEmpty()) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (GridPosition data : subSections) {
                View layout=null;
                LinearLayout container;
                ChoiceRecord choiceRecord1=new ChoiceRecord();
                // As in populateSubSections, the last record returned for the id wins, and an
                // empty ChoiceRecord is used when there are none.
                List<ChoiceRecord> data1=InspectionDao.getInstance().getSectionUsingSectionId(data.getColumn());
                if(data1!=null&&data1.size()>0){
                    for(ChoiceRecord choice:data1){
                        choiceRecord1=choice;
                    }
                }
                String displayType=choiceRecord1.getValue();
                if(displayType.contentEquals("Dynamic")){
                    layout = inflater.inflate(R.layout.template_dynamic_subsection, null);
                    layout.setTag("Section_"+data.getColumn());
                    Button addDynamicListView1=(Button)layout.findViewById(R.id.add_seclistview);
                    Button updateBtn=(Button)layout.findViewById(R.id.updateData);
                    Button cancelBtn=(Button)layout.findViewById(R.id.cancel);
                    container=(LinearLayout)layout.findViewById(R.id.sectionview);
                    LinearLayout dynamicSectionContainer=(LinearLayout)layout.findViewById(R.id.dynamic_seclistview);
                    FormFieldBinder formFieldBinder=new FormFieldBinder(getActivity(),container,dynamicSectionContainer);
                    formFieldBinder.setContainers(container,dynamicSectionContainer);
                    addDynamicListView1.setOnClickListener(formFieldBinder);
                    updateBtn.setOnClickListener(formFieldBinder);
                    cancelBtn.setOnClickListener(formFieldBinder);
                }
                else if(displayType.trim().contentEquals("Collapsable")){
                    layout = inflater.inflate(R.layout.template_collapsable_section, null);
                    layout.setTag("Section_"+data.getColumn());
                    LinearLayout nestedContainer = (LinearLayout) layout.findViewById(R.id.subsection2);
                    TextView textView=(TextView)layout.findViewById(R.id.collapsibleSectionName) ;
                    textView.setText(choiceRecord1.getLabel());
                    ImageView toggle=(ImageView)layout.findViewById(R.id.toggle);
                    final LinearLayout collapsibleSection=(LinearLayout)layout.findViewById(R.id.collapsibleSectionContainer);
                    collapsibleSection.setVisibility(View.GONE);
                    // For a collapsible block, the fields go inside the area that the toggle hides
                    // and shows.
                    container = collapsibleSection;
                    final LinearLayout finalContainer = collapsibleSection;
                    toggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(finalContainer.getVisibility()==View.GONE) {
                                finalContainer.setVisibility(View.VISIBLE);
                                toggle.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                            }
                            else{
                                finalContainer.setVisibility(View.GONE);
                                toggle.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_add));
                            }
                        }
                    });
                } else {
                    layout = inflater.inflate(R.layout.template_subsection, null);
                    layout.setTag("Section_" + data.getColumn());
                    LinearLayout nestedContainer = (LinearLayout) layout.findViewById(R.id.subsection1);
                    TextView textView = (TextView) ((LinearLayout) layout).getChildAt(0);
                    textView.setText(choiceRecord1.getLabel());
                    // Fields go into the second child of the plain template, below the label in
                    // the first child.
                    container = (LinearLayout) ((LinearLayout) layout).getChildAt(1);
                }

                List<GridPosition> subSections1 = InspectionDao.getInstance().getSubSectionData(DatabaseSchema.sectionSubsectionMapTable, choiceRecord1.getPosition());
                if (!subSections1.isEmpty()) {
                    // Grandchild subsections are built by populateSubSections, which appends them
                    // to sectionContainer rather than to this block.
                    populateSubSections(choiceRecord1.getPosition());
                }
                // Fields are added after any nested blocks have been built, and the block is
                // attached to the caller's container last.
                populateAllFields(choiceRecord1, container);
                if (inspectionContainer != null) {
                    inspectionContainer.addView(layout);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SectionFragment2.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment2.class.getSimpleName()+": populateSubSection",null,"Error");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Writes a fixed message at error level each time the fragment is destroyed.
        Log.e("TabFragmentDestroyed", "TabFragmentDestroyed");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Populates a UI from a data feed
     *
     * @param inspection    - Data containing the fields which have to be populated to the UI
     * @param inspectionContainer - Container which holds the fields
     */

    private void populateAllFields(ChoiceRecord inspection, LinearLayout inspectionContainer) {
        // Works in two passes over the section's field ids. The first adds an empty view for each
        // field, and the second finds each view by tag and fills it, because the populator needs
        // the view to already be in the container.
        try {
            List<Answer2> data = InspectionDao.getInstance().getMappedFields(inspection.getPosition());
            // The list is shared, so this call replaces ids left by any earlier populateAllFields
            // call, including calls for other subsections.
            if(fieldIds.size()>0){
                fieldIds.clear();
            }
            if(data!=null&&data.size()>0){
                for(Answer2 fieldData:data){
                    fieldIds.add(fieldData.getId());
                }
            }
            if(fieldIds.size()>0){
                for (int id : fieldIds) {
                        List<ImageInfo> data1 = (InspectionDao.getInstance().getFieldById(id));
                        if(data1!=null&&data1.size()>0){
                            currentField=data1.get(0);
                        }
                    // A field is skipped only while currentField is still null, which happens when
                    // no id before it returned a record.
                    if (currentField == null)
                        continue;
                    MediaPreviewHelper mediaPreviewHelper = new MediaPreviewHelper(null, currentField, getActivity(), inspection, null);
                    // MediaPreviewHelper receives the current field and the section record, and
                    // its empty view is added below.
                    mediaPreviewHelper.handleClick(sectionContainer);
                    View emptyView = mediaPreviewHelper.createEmptyView();
                    try {
                        // A failure to add one field's view is logged, and the loop goes on to the
                        // next field.
                        inspectionContainer.addView(emptyView);
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, this.getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": populateAllFields",null,"Error");
                    }
                }
                for (int id : fieldIds) {
                        List<ImageInfo> data1 = (InspectionDao.getInstance().getFieldById(id));
                        if(data1!=null&&data1.size()>0){
                            currentField=data1.get(0);
                        }
                    if (currentField == null)
                        continue;
                    // The tag is FieldTypes.tagPrefix of the field type followed by the id. A
                    // prefix P and id 17 give the tag "P17", matching a view added in the first
                    // pass.
                    View fieldView = inspectionContainer.findViewWithTag(FieldTypes.tagPrefix(currentField.getThumbnail())+id);
                    try {
                        // Each field gets its own populator, built with this section's position
                        // and the container as its parent view. One failing field is logged
                        // without stopping the others.
                        FormFieldPopulator formFieldPopulator = new FormFieldPopulator(getActivity(), fieldView, inspection.getPosition());
                        formFieldPopulator.setParentView(inspectionContainer);
                        formFieldPopulator.populate(null, currentField);
                    }catch (Exception e){
                        ErrorLogger.reportException(e, this.getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": populateAllFields",null,"Error");
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SectionFragment2.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment2.class.getSimpleName()+": populateAllFields",null,"Error");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Declares that the fragment takes part in the options menu as soon as it is attached.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View view) {
        Integer viewID = view.getId();

        // The switch has only a default branch, so a click on any view id does nothing.
        switch (viewID) {
            default:
                break;
        }

    }


}
