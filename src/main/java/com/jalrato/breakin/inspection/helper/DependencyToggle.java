/*
 * Shows, hides and resets the form fields that depend on a controlling field's value. Each public
 * method asks InspectionDao for FieldDependency rows keyed on formField and a value id, then
 * reaches each target field in one of two ways: through its section's fieldViews map from
 * SectionLookup, calling reset with a visibility, or by view tag under rootView, falling back to a
 * scan of the pager's tab fragments when the dependency's section is not the current one. rootView
 * is set only by the three-argument constructor, and only updateSameSectionFields reads it; the
 * other methods go through context. Most per-dependency failures are caught and logged, so one bad
 * row does not stop the others, and errorMessage keeps the text of the last logged exception.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.TabFragmentHolder;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.adapter.InspectionPagerAdapter;

import app.model.FieldDependency;
import app.model.ImageInfo;
import app.section.FieldSection;
import app.section.SectionLookup;
import app.form.field.ImageControlView;
import app.form.field.ImageMarkingField;
import app.form.field.VideoControlView;
import app.form.field.AudioControl;
import app.form.field.ImageRotatorWidget;
import app.form.field.InfoImageMarkingView;

import java.util.List;

/**
 * Applies dependency rules for the single field held in formField; the value ids passed to each
 * method select which rules apply.
 */
public class DependencyToggle
{
    /**
     * Used to resolve sections through SectionLookup and to reach resources.
     */
    Context context;

    /**
     * Root of the current page's views, searched by tag in updateSameSectionFields; it stays null
     * when the two-argument constructor is used.
     */
    View rootView;
    /**
     * Overwritten with the formatted text of each logged exception, so it holds only the most
     * recent one.
     */
    private String errorMessage = "";

    /**
     * The controlling field whose dependency rules are queried; every InspectionDao dependency
     * lookup here passes it.
     */
    ImageInfo formField;

    /**
     * Suited to callers that only use the SectionLookup-based methods, since rootView is left
     * null.
     */
    public DependencyToggle(Context context, ImageInfo imageInfo)
    {
        this.formField = imageInfo;
        this.context = context;
    }

    /**
     * Needed for updateSameSectionFields, which finds views under root.
     */
    public DependencyToggle(Context context, ImageInfo imageInfo, View root)
    {
        this.formField = imageInfo;
        this.rootView = root;
        this.context = context;
    }

    /**
     * Walks the adapter's fragments in order, looks inside each fragment's tabcontainer layout for
     * the view tagged with the thumbnail-based prefix from FieldTypes.tagPrefix followed by
     * fieldId, and applies visibility to the first match only, then stops. A fragment whose view
     * has not been created yet returns null and is skipped. A null imageInfo or a
     * non-InspectionPagerAdapter adapter throws, and the caller's catch handles it.
     */
    private void setTabFieldVisibility(ViewPager pager, int fieldId, ImageInfo imageInfo, int visibility)
    {
        InspectionPagerAdapter spAdapter = (InspectionPagerAdapter) pager.getAdapter();
        LinearLayout linearLayout;
        View fieldView;

        for (int i = 0; i < spAdapter.fragments.size(); i++)
        {
            View rootView = spAdapter.getFragment(i).getView();

            if (rootView != null)
            {
                linearLayout = rootView.findViewById(R.id.tabcontainer);

                fieldView = linearLayout.findViewWithTag(FieldTypes.tagPrefix(imageInfo.getThumbnail()) + fieldId);

                if (fieldView != null)
                {
                    fieldView.setVisibility(visibility);
                    break;
                }
            }

        }
    }

    /**
     * Makes the dependents of a newly chosen vehicle type visible. Before that, for the six
     * literal type ids listed, field 174809 of section 120564 is set INVISIBLE. The hide runs
     * before the show loop, so if that field is also among the type's dependencies it ends up
     * visible.
     */
    public void applyVehicleTypeChange(int onChangeVehicleTypeId) {
        try {
            List<FieldDependency> lst1=InspectionDao.getInstance().getVehicleTypeDependencies(formField,onChangeVehicleTypeId);
            if(onChangeVehicleTypeId==162520 || onChangeVehicleTypeId==162521 ||
                    onChangeVehicleTypeId==162522 || onChangeVehicleTypeId==162523
                    || onChangeVehicleTypeId==162524 || onChangeVehicleTypeId==162525 )
            {
                try{
                    FieldSection fszooom = SectionLookup.resolveSection(context,120564).fieldViews.get(174809);
                    if(fszooom!=null)
                    {
                        fszooom.reset(View.INVISIBLE);
                    }

                } catch (Exception ex) {Log.e("error",ex.getMessage());}
            }
            // Each dependency sits in its own try, so a missing section or field is logged and the
            // loop goes on to the next row.
            for(int f=0;f<lst1.size();f++)
            {
                try {
                    int fieldId=lst1.get(f).getFieldId();
                    // get section fields
                    try {
                        int section_id=lst1.get(f).getSectionId();
                        FieldSection fs = SectionLookup.resolveSection(context, section_id).fieldViews.get(fieldId);
                        if (fs != null) {
                            fs.reset(View.VISIBLE);
                            // Image-marking fields also reload their picture under the prefix
                            // "img_<type>_". Ids 131228 and 131229 map to 131226, 302757 maps to
                            // 131227, and any other id is used as is. For example, 131229 gives
                            // "img_131226_" and 131226 gives "img_131226_".
                            if(fs instanceof InfoImageMarkingView)
                            {
                                int type=onChangeVehicleTypeId;
                                if(onChangeVehicleTypeId==131228 || onChangeVehicleTypeId==131229)
                                    type=131226;
                                else if(onChangeVehicleTypeId==302757)
                                    type=131227;
                                ((InfoImageMarkingView)fs).loadImageForPrefix("img_"+type+"_");

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        errorMessage = ExceptionFormatter.format(e);
                        EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyFieldsOperationForVehicleTypeChange", null, "Error");
                    }
                }
                catch(Exception e)
                {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    errorMessage = ExceptionFormatter.format(e);
                    EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyFieldsOperationForVehicleTypeChange", null, "Error");
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.reportException(e, DependencyToggle.class.getSimpleName());
            errorMessage = ExceptionFormatter.format(e);
            EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyFieldsOperationForVehicleTypeChange", null, "Error");

        }
    }
    /**
     * Hides, then shows, the fields that depend on value id. label_id is the section shown in
     * rootView. A dependency in that section, or any dependency when label_id is -1, is changed by
     * tag under rootView; the rest go through the pager tabs. The field's ImageInfo, taken as the
     * first row from getFieldById, supplies the tag prefix.
     */
    public void updateSameSectionFields(int id,int label_id)
    {
        try
        {
            List<FieldDependency> fd=InspectionDao.getInstance().getDependenciesToHide(formField,id);
            int field_id_1=0;

            for(int i=0;i<fd.size();i++)
            {
                try
                {
                    field_id_1=fd.get(i).getFieldId();
                    List<ImageInfo> listImageInfo=InspectionDao.getInstance().getFieldById(field_id_1);
                    // Stays null when getFieldById returns no rows. Building the tag then throws,
                    // and in the hide loop that only skips this field.
                    ImageInfo imageInfo=null;
                    if(listImageInfo!=null && listImageInfo.size()>0)
                    {
                        imageInfo = listImageInfo.get(0);
                    }

                    if(label_id==fd.get(i).getSectionId() || label_id==-1)
                    {
                        try
                        {
                        rootView.findViewWithTag(FieldTypes.tagPrefix(imageInfo.getThumbnail()) + field_id_1).setVisibility(View.GONE);

                    }catch (Exception e)
                    {
                        errorMessage = ExceptionFormatter.format(e);
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");
                    }
                    }
                    else
                    {
                       // Reached when the dependency lives in another section, for example
                       // label_id 5 and dependency section 9, so the view is searched for across
                       // the tab fragments.
                       setTabFieldVisibility(TabFragmentHolder.pager, field_id_1, imageInfo, View.GONE);
                    }

                }
                catch (Exception e)
                {
                    errorMessage = ExceptionFormatter.format(e);
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");
                }

            }

            // The show phase runs after the hide phase, so a field listed in both ends VISIBLE.
            List<FieldDependency> listFieldDependency;
            int field_id = 0;
            listFieldDependency=InspectionDao.getInstance().getDependenciesToShow(formField,id);
            // if fields depend on this value, show them
            if(listFieldDependency.size()>0)
            {
                // Unlike the hide loop, this loop has no per-row try around the tab-fragment
                // branch. An exception there reaches the method-wide catch and the remaining show
                // rows are not processed.
                for(int f=0;f<listFieldDependency.size();f++)
                {
                    field_id=listFieldDependency.get(f).getFieldId();
                    List<ImageInfo> listImageInfo=InspectionDao.getInstance().getFieldById(field_id);
                    ImageInfo imageInfo=null;
                    if(listImageInfo!=null && listImageInfo.size()>0)
                    {
                        imageInfo = listImageInfo.get(0);
                    }
                    if(label_id==listFieldDependency.get(f).getSectionId() || label_id==-1)
                    {
                        try
                        {
                            FieldTypes.tagPrefix(imageInfo.getThumbnail());
                            rootView.findViewWithTag(FieldTypes.tagPrefix(imageInfo.getThumbnail()) + field_id).setVisibility(View.VISIBLE);


                            try {
                                // The enclosing section container, tagged "Section_" plus the
                                // dependency's section id (section 7 gives "Section_7"), is made
                                // visible only if it is GONE. A missing container throws here and
                                // is logged, while the field keeps the visibility it was just
                                // given.
                                if(rootView.findViewWithTag("Section_" + listFieldDependency.get(f).getSectionId()).getVisibility()== View.GONE)
                                rootView.findViewWithTag("Section_" + listFieldDependency.get(f).getSectionId()).setVisibility(View.VISIBLE);
                            }catch (Exception e)
                            {
                                errorMessage = ExceptionFormatter.format(e);
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");
                            }
                        }
                        catch (Exception e)
                        {
                            errorMessage = ExceptionFormatter.format(e);
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");
                        }

                    }
                    else {
                        setTabFieldVisibility(TabFragmentHolder.pager, field_id, imageInfo, View.VISIBLE);
                    }

                }
            }
            else
            {
                // When value id has no show rules, the rules stored under -1 are fetched and their
                // fields are hidden. This fallback tests only label_id equality, so a label_id of
                // -1 sends every such field to the tab-fragment search rather than to rootView.
                listFieldDependency=InspectionDao.getInstance().getDependenciesToShow(formField,-1);
                if(listFieldDependency.size()>0)
                {
                    for(int f=0;f<listFieldDependency.size();f++)
                    {
                        field_id=listFieldDependency.get(f).getFieldId();
                        List<ImageInfo> listImageInfo=InspectionDao.getInstance().getFieldById(field_id);
                        ImageInfo imageInfo=null;
                        if(listImageInfo!=null && listImageInfo.size()>0)
                        {
                             imageInfo = listImageInfo.get(0);
                        }
                        if(label_id==listFieldDependency.get(f).getSectionId()) {
                            rootView.findViewWithTag(FieldTypes.tagPrefix(imageInfo.getThumbnail()) + field_id).setVisibility(View.GONE);
                        }
                        else
                        {
                            setTabFieldVisibility(TabFragmentHolder.pager, field_id, imageInfo, View.GONE);
                        }

                    }
                }
            }



        }
        catch (Exception e)
        {
            ErrorLogger.reportException(e, DependencyToggle.class.getSimpleName());
            errorMessage = ExceptionFormatter.format(e);
            EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");

        }
    }
    /**
     * Clears dependent fields through SectionLookup rather than view tags. Each hide-rule field is
     * reset to GONE and its captured media is deleted, then each show-rule field is reset to
     * VISIBLE. A field in both lists therefore ends visible, but with its media already removed.
     */
    public void resetSameSectionFields(int id)
    {
        try
        {
            List<FieldDependency> fd=InspectionDao.getInstance().getDependenciesToHide(formField,id);
            int field_id=0;
            for(int i=0;i<fd.size();i++)
            {
                try
                {
                    field_id=fd.get(i).getFieldId();
                    try
                    {
                        int section_id=fd.get(i).getSectionId();
                        FieldSection fss=SectionLookup.resolveSection(context,section_id).fieldViews.get(field_id);
                        // A field absent from fieldViews is null here. The exception is logged and
                        // only this field is skipped.
                        fss.reset(View.GONE);
                        // Only the first matching widget type runs its delete call. A section
                        // field of any other type is only hidden.
                        if(fss instanceof ImageControlView)
                            ((ImageControlView)fss).deleteImageFile();
                        else if(fss instanceof ImageMarkingField)
                            ((ImageMarkingField)fss).deleteImage();
                        else if(fss instanceof VideoControlView)
                            ((VideoControlView)fss).deleteVideo();
                        else if(fss instanceof AudioControl)
                            ((AudioControl)fss).deleteImage();
                        else if(fss instanceof ImageRotatorWidget)
                            ((ImageRotatorWidget)fss).deleteImages();
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        errorMessage = ExceptionFormatter.format(e);
                        EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection_new", null, "Error");
                    }
                }
                catch(Exception e)
                {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    errorMessage = ExceptionFormatter.format(e);
                    EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection_new", null, "Error");
                }

            }

            // Uses the same value id as the hide phase above. Each row has its own try, so a field
            // missing from fieldViews is logged and skipped.
            List<FieldDependency> listFieldDependency=InspectionDao.getInstance().getDependenciesToShow(formField,id);
            // if fields depend on this value, show them again
            if(listFieldDependency.size()>0)
            {
                for(int f=0;f<listFieldDependency.size();f++)
                {
                    field_id=listFieldDependency.get(f).getFieldId();
                    try {
                        int section_id=listFieldDependency.get(f).getSectionId();
                        FieldSection fb=SectionLookup.resolveSection(context, section_id).fieldViews.get(field_id);
                        fb.reset(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        errorMessage = ExceptionFormatter.format(e);
                        EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection_new", null, "Error");
                    }

                }
            }

        }
        catch (Exception e)
        {
            ErrorLogger.reportException(e, DependencyToggle.class.getSimpleName());
            errorMessage = ExceptionFormatter.format(e);
            EvidensApplication.appConfig.log(errorMessage, "DependencyToggle : dependencyfieldsoperationofsamesection", null, "Error");

        }
    }

    /**
     * Sets the fields listed as show-dependencies of id to VISIBLE when isvisible is true and to
     * GONE otherwise. Hide rules are not consulted. Errors here are only printed with
     * printStackTrace, not sent to ErrorLogger or the app log. A null isvisible throws on unboxing
     * inside each row's try, so every row is skipped.
     */
    public void setFieldsVisible(int id,Boolean isvisible)
    {
        try
        {
            List<FieldDependency> fd=InspectionDao.getInstance().getDependenciesToShow(formField,id);
            int field_id=0;
            // show or hide the fields that depend on this value
            if(fd.size()>0)
            {
                for(int f=0;f<fd.size();f++)
                {
                    field_id=fd.get(f).getFieldId();
                    try {
                        int visibility=View.GONE;
                        if(isvisible)
                            visibility=View.VISIBLE;
                        int section_id=fd.get(f).getSectionId();
                        FieldSection fb=SectionLookup.resolveSection(context, section_id).fieldViews.get(field_id);
                        fb.reset(visibility);
                    }
                    catch (Exception e)
                    {e.printStackTrace();}
                }
            }

        }
        catch (Exception e)
        {e.printStackTrace();}
    }
}
