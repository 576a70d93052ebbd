/*
 * Shows one image field of a form as a camera button, a thumbnail preview and a delete button tied
 * to an image stored for the current case. The constructor reads the case key, drawer position and
 * approval type from preferences. getView inflates the layout and sets visibility, enabled state,
 * the mandatory label and the uploaded flag from the field's flags and two stored answers.
 * initialize loads the saved image, onClick drives capture, preview and deletion, isValid rejects
 * a field flagged by isDeleted that has no image, and isEditable saves the image path. getView
 * must run first, since the view-handling methods use the views it assigns.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.casecreation.CreateCase;
import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.ShowMediaPreview;
import com.jalrato.breakin.inspection.customcamera.CustomCameraPreview;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.db.mapper.ApprovalConstants;
import app.evidence.dto.SurveyResponse;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance backs one image field. It registers itself as the click listener for all three
 * image views, so onClick tells them apart by view id. The field, context, mode, fieldKey,
 * position and label members used throughout are not declared here and so are inherited.
 */
public class ImageControlView extends FieldSection implements View.OnClickListener
{

    /**
     * Root of the inflated template. Its visibility is set only through reset, and isValid and
     * isEditable test it to skip a hidden field entirely.
     */
    private LinearLayout rootLayout;
    private TextView tagNameView;

    /**
     * Path of the current image. It starts empty so populateImage skips decoding when no row
     * exists. populateImage or restoreState sets it, and preview, delete and save all read it;
     * deleteImageFile does not clear it.
     */
    private String imagePath= "";
    /**
     * Capture coordinates, set only by restoreState from its "LatLon" string; otherwise they stay
     * 0.0 and are saved as such with the image row in isEditable.
     */
    public double latitude;
    public double longitude;
    TextView errorMessageView, mandatoryLabel;

    /**
     * The camera view shows while there is no image, and the preview and delete views replace it
     * once one exists. isEditable and isValid take a visible preview as proof that an image is
     * present.
     */
    ImageView cameraImageView, previewImageView,deleteImageView;
    private LinearLayout imageErrorLayout;
    /**
     * Snapshots of the RadioRenewal and isRadioCaseList preference flags, taken in getView and
     * read later by the second branch of isValid.
     */
    private boolean radioRenewal;
    private boolean isRadioCaseList;


    /**
     * Each preference read has its own try block, so a failure leaves only that member at its
     * default and the others still load. The values are cast to String or int, and a stored value
     * of another type would end in the caught exception.
     */
    public ImageControlView(ImageInfo imageInfo, Context context, int mode)
    {
        field= imageInfo;
        this.context = context;
        SessionData.getInstance();
        this.mode = mode;

        try
        {
            // Case key passed as the second argument to every DAO lookup, save and delete in this
            // class.
            fieldKey=(String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        }
        catch(Exception e)
        {
            ErrorLogger.reportException(e, ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),ImageControlView.class.getSimpleName()+": Constructor",null,"Error");
        }

        try
        {
            // Selected drawer position. The value 3 makes restoreState, and getView when mode is
            // not 1, disable the camera and hide the delete button.
            position=(int) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        }
        catch(Exception e)
        {
            ErrorLogger.reportException(e, ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),ImageControlView.class.getSimpleName()+": Constructor",null,"Error");
        }

        try {

            // Approval type that getView compares to the model constants for field ids from 174817
            // to 174831. Unlike the two reads above, a failure here is only printed.
            label = (String) getSharedPreference(context.getString(R.string.approval_type), 3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored image for this field into the preview and swaps the camera button for
     * preview and delete. It must follow getView, which assigns the views used here.
     */
    private void populateImage()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one sixteenth of the width and height, so a 4000 by 3000 photo becomes a
        // thumbnail of about 250 by 187 pixels and uses about 1/256 of the memory.
        options.inSampleSize = 16;

        try
        {
            // Rows are matched by field sequence and case key. The loop overwrites imagePath on
            // every pass, so with several rows the last one wins; with none, imagePath keeps its
            // earlier value.
            List<ImageData> imgData = InspectionDao.getInstance().getImagesByFieldIdAndPath(field.getSequence(), fieldKey);
            if(!imgData.isEmpty())
            {
                for(ImageData img:imgData)
                    imagePath = img.getImagePath();
            }

            if(!imagePath.isEmpty())
            {
                Bitmap previewBitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath(), options);

                cameraImageView.setVisibility(View.GONE);
                previewImageView.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(previewBitmap);
                // A completed case keeps the preview but hides delete. INVISIBLE rather than GONE
                // keeps the button's space in the row.
                if(((String) getSharedPreference(context.getString(R.string.caseStatus),3)).equalsIgnoreCase("Completed"))
                    deleteImageView.setVisibility(View.INVISIBLE);
                else
                    deleteImageView.setVisibility(View.VISIBLE);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
        }
        catch(Exception e)
        {
            ErrorLogger.reportException(e, ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),ImageControlView.class.getSimpleName()+": populateImage",null,"Error");
        }
    }

    /**
     * Shows or hides the whole field. A field set to GONE passes isValid and isEditable without
     * being checked or saved, and getView may call this several times, with the last call
     * deciding.
     */
    @Override
    public void reset(int visibility)
    {
        rootLayout.setVisibility(visibility);
    }

    /**
     * Runs only for a visible field. It reads the stored answers for field ids 174757 and 174806
     * and takes the first of four branches whose hint test matches. That branch may set this
     * field's uploaded flag, which getView reads to disable the controls. The image check at the
     * end follows.
     */
    @Override
    public boolean isValid()
    {
        if(rootLayout.getVisibility() == View.VISIBLE)
        {
            // A lookup that returns no row is treated like a null answer.
            List<FormField> listDoc = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);

            // First branch: the trimmed document hint is one of the first three document types.
            // Field ids 174782, 174783 and 174792 are left unchanged by the empty block.
            if(!listDoc.isEmpty() && ((listDoc.get(0).getHint() != null) &&
                    ((listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST))|| (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) || listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD))))
            {
                if ((field.getSequence() == 174782) || (field.getSequence() == 174783) || (field.getSequence() == 174792))
                {
                }
                else
                {
                    // These flags are read from preferences on every call, unlike the snapshots
                    // getView keeps in the fields.
                    SharedPreferences sharedPreferences =
                            context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

                    boolean isRadioCaseList = sharedPreferences.getBoolean("isRadioCaseList", false);

                    SharedPreferences sharedPreferences1 =
                            context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

                    boolean isRadioCase = sharedPreferences1.getBoolean("isRadioCase", false);

                    // Only field 174833 becomes uploaded, and only while isRadioCase is false;
                    // every other id in this branch is cleared.
                    if(((field.getSequence() == 174833) && (!isRadioCase)))
                        field.setUploaded(true);
                    else
                        field.setUploaded(false);


                    SharedPreferences sharedPreferencesClickStatus =
                            context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

                    boolean RejectedClicked = sharedPreferencesClickStatus.getBoolean("RejectedClicked", false);

                    SharedPreferences sharedPreferencesClickStatusChk =
                            context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

                    boolean RejectedClickedChk = sharedPreferencesClickStatusChk.getBoolean("RejectedRenewalCaseMAKE", false);

                    // Both rejection flags together undo the line above for 174833. For example,
                    // with isRadioCase false and RejectedClicked and RejectedRenewalCaseMAKE both
                    // true, the flag is set true and then back to false.
                    if((RejectedClickedChk) && (RejectedClicked) && (field.getSequence() == 174833))
                        field.setUploaded(false);
                }
            }
            else if(!listDoc.isEmpty() && (((listDoc.get(0).getHint() != null) &&
                    (( listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST)) || (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) || listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD))) ||
                    ((listDoc.get(0).getHint() != null) && !listModel.isEmpty() && (listModel.get(0).getHint() !=null) &&
                            (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FIRST)) &&
                              (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH))) || listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIFTH))) || ((listDoc.get(0).getHint() != null) && (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SIXTH)))))
            {
                if ((field.getSequence() == 174782) || (field.getSequence() == 174783) || (field.getSequence() == 174792))
                {
                }
                else
                {
                    // Uses the radioRenewal snapshot taken in getView, so a preference change made
                    // after getView is not seen here.
                    if((field.getSequence() == 174833) && (!radioRenewal))
                        field.setUploaded(true);
                    else
                        field.setUploaded(false);

                    // Runs after the line above. For 174825, 174793 and 174794, a false
                    // isRadioCaseList snapshot turns the false just set into true.
                    if(((field.getSequence() == 174825) || (field.getSequence() == 174793) || (field.getSequence() == 174794))&& (!isRadioCaseList))
                        field.setUploaded(true);
            }
            }
            else if(!listDoc.isEmpty() && !listModel.isEmpty() && (listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SECOND)) && (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SEVENTH)))))
            {
                    if((field.getSequence() != 174782) && (field.getSequence() != 174783) && (field.getSequence() != 174792) &&
                            ((field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) || (field.getSequence() == 174787)))
                        field.setUploaded(true);
            }
            else if(!listDoc.isEmpty() && !listModel.isEmpty() && (listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_THIRD)) && (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH))) ))
            {
                    if((field.getSequence() != 174782) && (field.getSequence() != 174783) && (field.getSequence() != 174792) &&
                            ((field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) || (field.getSequence() == 174787)))
                        field.setUploaded(false);

            }


            // A field flagged by isDeleted fails while no preview shows. The view changes go
            // through runOnUiThread, which runs them at once on the UI thread and posts them
            // otherwise, so the views are touched on the UI thread whichever thread calls isValid.
            // The casts require an Activity context.
            if(field.isDeleted())
            {
                if(previewImageView.getVisibility() != View.VISIBLE)
                {
                    ((Activity)context).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imageErrorLayout.setVisibility(View.VISIBLE);
                            // The error text shown is the field's url value.
                            errorMessageView.setText(field.getUrl());
                        }
                    });

                    // The result is returned at once. When isValid is called off the UI thread,
                    // the error layout may become visible only after this return.
                    return false;
                }
                else
                {
                    ((Activity)context).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imageErrorLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
            else
            {
                ((Activity)context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imageErrorLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Hidden fields, fields without the isDeleted flag and fields with a visible preview all
        // pass.
        return true;
    }

    /**
     * Removes the file at imagePath, logs whether that worked, then deletes the field's image rows
     * for the case and restores the camera state. The row delete and the view reset run even when
     * the file delete fails. Each has its own catch, so one failure does not stop the next step.
     * imagePath is not cleared; isEditable relies on the now hidden preview to skip saving it.
     */
    public void deleteImageFile()
    {
        File fileToDelete = new File(imagePath);

        if (fileToDelete.delete())
        {
            ErrorLogger.reportMessage(context.getString(R.string.delete_successful), ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_successful),ImageControlView.class.getSimpleName()+" : onClickListener : imagecontrol_preview_imgview",null,"Debug");
        }
        else
        {
            ErrorLogger.reportMessage(context.getString(R.string.delete_unsuccessful), ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_unsuccessful),ImageControlView.class.getSimpleName()+" : onClickListener : imagecontrol_preview_imgview",null,"Error");
        }
        try
        {
            InspectionDao.getInstance().deleteImages(fieldKey, field.getSequence());
        }
        catch(Exception e)
        {
            ErrorLogger.reportException(e, ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),ImageControlView.class.getSimpleName()+": deleteImage",null,"Error");
        }
        try
        {
            cameraImageView.setVisibility(View.VISIBLE);
            previewImageView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            ErrorLogger.reportException(e, ImageControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),ImageControlView.class.getSimpleName()+": deleteImage",null,"Error");
        }
    }

    /**
     * Rebuilds the preview from a saved Bundle. "LatLon" holds latitude and longitude joined by a
     * comma, so "1.5,-2.25" gives 1.5 and -2.25. A null or empty string leaves both unchanged.
     */
    public  void restoreState(Bundle savedInstanceState)
    {
        imagePath = savedInstanceState.getString("ImagePath");
        String latLon = savedInstanceState.getString("LatLon");


        if(latLon != null && latLon.length() > 0)
        {
            String []latlon = latLon.split(",");
            latitude = Double.parseDouble(latlon[0]);
            longitude = Double.parseDouble(latlon[1]);
        }

        Bitmap previewBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 16;

        try
        {
            previewBitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        // The preview and delete button are shown even if decoding failed and the bitmap is null,
        // which leaves an empty preview.
        previewImageView.setImageBitmap(previewBitmap);
        cameraImageView.setVisibility(View.GONE);
        previewImageView.setVisibility(View.VISIBLE);
        deleteImageView.setVisibility(View.VISIBLE);
        imageErrorLayout.setVisibility(View.GONE);
        // Unlike the matching step in getView, this ignores mode. With the preview always visible
        // here, position 3 always hides delete and locks capture after a restore.
        if(position==3)
        {
            if (previewImageView.getVisibility() == View.VISIBLE)
            {
                deleteImageView.setVisibility(View.GONE);
            }
            cameraImageView.setEnabled(false);
        }
    }

    /**
     * Image fields take no survey responses, so this does nothing.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> surveyResponses, SurveyResponse surveyResponse) {
    }


    /**
     * Builds the field's view and applies its rules in a fixed order: flags first, then
     * answer-driven rules for specific field ids, then label-driven rules. Visibility is last
     * write wins, so a later block can undo an earlier reset. The lookups here read element 0
     * without an emptiness check, so an empty result throws IndexOutOfBoundsException. Both
     * answers are therefore expected to exist whenever one of these field ids is built.
     */
    @Override
    public View getView()
    {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent ignores the layout attributes on the template's root; the
        // caller decides how the returned view is attached.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_imagecontrol, null);

        tagNameView = (TextView) rootLayout.findViewById(R.id.tagname_camera);
        tagNameView.setText(field.getPath());

        errorMessageView = (TextView) rootLayout.findViewById(R.id.errorMessage);
        imageErrorLayout = (LinearLayout) rootLayout.findViewById(R.id.imageControl_error_layout);

        cameraImageView = (ImageView) rootLayout.findViewById(R.id.tagname_camer_imgview);
        previewImageView = (ImageView) rootLayout.findViewById(R.id.imagecontrol_preview_imgview);
        deleteImageView = (ImageView) rootLayout.findViewById(R.id.imagecontrol_delete_imgview);
        mandatoryLabel = (TextView) rootLayout.findViewById(R.id.mandatory);
        // Starts INVISIBLE so the label keeps its space. Only the isDeleted flag or the answer
        // rules below make it visible.
        mandatoryLabel.setVisibility(View.INVISIBLE);
        cameraImageView.setOnClickListener(this);
        previewImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);


        // The same preference file is read for three flags. Two of them are copied into fields so
        // the second branch of isValid can use them later without reading again.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

        boolean radioRenewal = sharedPreferences.getBoolean("RadioRenewal", false);

        SharedPreferences sharedPreferences1 =
                context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

        boolean isRadioCase = sharedPreferences1.getBoolean("isRadioCase", false);

        SharedPreferences sharedPreferencesCaseList =
                context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);

        boolean isRadioCaseList = sharedPreferencesCaseList.getBoolean("isRadioCaseList", false);

        this.radioRenewal = radioRenewal;

        this.isRadioCaseList = isRadioCaseList;

        // A renewal clears the uploaded flag before the check below, so the controls stay enabled.
        if(radioRenewal)
        {
            field.setUploaded(false);
        }

        // This hide can be undone by later blocks. For example, a selected field 174817 whose
        // label is the fourth model type ends up visible through the block for 174817.
        if(field.isSelected())
        {
            reset(View.GONE);
        }
        // Only the flag as it stands here decides the enabled state; the uploaded changes made
        // further down do not re-run this check.
        if(field.isUploaded())
        {
            setEnabled2(false);
        }
        if(field.isDeleted())
        {
            mandatoryLabel.setVisibility(View.VISIBLE);
        }
        // Field 174810 appears in no later block, so it is always hidden.
        if(field.getSequence()==174810)
        {
            reset(View.GONE);
        }

        // Fields 174833 and 174811 are shown in two cases. The first is a document hint of one of
        // the first three types. The second is a model hint of the first type or the fourth to
        // eighth types, together with a document hint of the fourth to eighth types.
        if(((field.getSequence()==174833) ||(field.getSequence()==174811)))
        {
            List<FormField> listDoc = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);



            if(((listDoc.get(0).getHint() != null) &&
                    ((listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST))|| (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) || listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD))) ||
                    ((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    ((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FIRST))|| (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH))|| (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FIFTH)) || (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH)) || (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SEVENTH)) || (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_EIGHTH))) &&
                            ((listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH)) || listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIFTH) || listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_EIGHTH) ||listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SEVENTH) ||
                            listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SIXTH))))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }

        }
        // For fields 174782 to 174790, this block sets the uploaded flag and the mandatory label
        // from the model and document pair. Their visibility is decided separately in the block
        // after the position check.
        if((field.getSequence() == 174782) || (field.getSequence() == 174783) || (field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) ||
                (field.getSequence() == 174787) || (field.getSequence() == 174788) || (field.getSequence() == 174789) || (field.getSequence() == 174790) || (field.getSequence() == 174790))
        {
            List<FormField> listDoc = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);

            if((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SECOND)&&(listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SEVENTH))))))
            {
                // Only 174784 to 174787 pass, becoming uploaded and showing the mandatory label,
                // as isValid's third branch does.
                if((field.getSequence() != 174782) && (field.getSequence() != 174783) && (field.getSequence() != 174792) &&
                        ((field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) || (field.getSequence() == 174787)))
                {
                    field.setUploaded(true);
                    mandatoryLabel.setVisibility(View.VISIBLE);
                }
            }
            else if((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_THIRD)) && (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH)))))
            {
                if((field.getSequence() != 174782) && (field.getSequence() != 174783) && (field.getSequence() != 174792) &&
                        ((field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) || (field.getSequence() == 174787)))
                {
                    field.setUploaded(false);
                    mandatoryLabel.setVisibility(View.INVISIBLE);
                }
            }
            else if((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    ((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SEVENTH)) &&
                            ((listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST)) ||
                            (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SIXTH)) || (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIFTH)) ||
                            (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_EIGHTH)) ||
                            (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) || (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD)))))
            {
                // With the seventh model type, fields 174782 and 174783 show the mandatory label
                // and the other ids here hide it.
                if((field.getSequence() == 174782) || (field.getSequence() == 174783))
                {
                    mandatoryLabel.setVisibility(View.VISIBLE);
                }
                else
                {
                    mandatoryLabel.setVisibility(View.INVISIBLE);
                }
            }
        }

        // In position 3, any mode other than 1 locks the field: capture is disabled, and delete is
        // hidden when a preview shows.
        if((position == 3) && (mode != 1))
        {
            if (previewImageView.getVisibility() == View.VISIBLE)
            {
                deleteImageView.setVisibility(View.GONE);
            }
            cameraImageView.setEnabled(false);
        }

        // Decides visibility for fields 174782 to 174790 from the model hint, checked in order.
        // The literal string compared first, or the third model type, shows the field. The
        // eleventh or twelfth type hides it. The seventh type with a listed document type shows
        // it. Anything else hides it.
        if((field.getSequence() == 174782) || (field.getSequence() == 174783) || (field.getSequence() == 174784) || (field.getSequence() == 174785) || (field.getSequence() == 174786) ||
                (field.getSequence() == 174787) || (field.getSequence() == 174788) || (field.getSequence() == 174789) || (field.getSequence() == 174790))
        {
            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);
            List<FormField> listDoc = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

            if((((listModel.get(0).getHint() != null) && (listModel.get(0).getHint().trim().equalsIgnoreCase("GCCV Private Carrier")))||
                ( (listModel.get(0).getHint() != null) && (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_THIRD) ))))
            {
                reset(View.VISIBLE);
            }
            else if((((listModel.get(0).getHint() != null) && ((listModel.get(0).getHint().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_ELEVENTH)) || (listModel.get(0).getHint().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_TWELFTH))))))
            {
                reset(View.GONE);
            }
            else if((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() !=null) &&
                    (((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SEVENTH)) && ((listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH)) ||
                            (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST)) ||
                            (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SIXTH)) || (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIFTH)) ||
                            (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_EIGHTH)) ||
                            (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) || (listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD))))))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }
        else if((field.getSequence() == 174792) || (field.getSequence() == 174793) || (field.getSequence() == 174794))
        {
            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);
            List<FormField> listDoc = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

            if(((listModel.get(0).getHint() != null) && (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_NINTH)))
                    || (listModel.get(0).getHint() != null) && (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_TENTH)))
            {
                reset(View.VISIBLE);
            }
            else if((listModel.get(0).getHint() != null) && ((listModel.get(0).getHint().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_ELEVENTH)) || (listModel.get(0).getHint().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_TWELFTH))))
            {
                if(field.getSequence() == 174792)
                {
                    reset(View.VISIBLE);
                }
            }
            else if((listDoc.get(0).getHint() != null) && (listModel.get(0).getHint() != null) &&
                    ((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SEVENTH)) || (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SECOND)) ||
                            (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_THIRD)) || (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH)) ||
                            (listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH))) &&
                    ((listDoc.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SIXTH)) || (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_EIGHTH)) ||
                            (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FOURTH)) || (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_THIRD)) ||
                            (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIRST)) || (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SECOND)) ||
                            (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_SEVENTH)) || (listDoc.get(0).getHint().equalsIgnoreCase(ApprovalConstants.DOC_TYPE_FIFTH))))
            {
                reset(View.GONE);
            }
            else
            {
                reset(View.VISIBLE);
            }
        }
        else if((field.getSequence() == 174790) || (field.getSequence() == 174783))
        {
            List<FormField> listModel = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);
            InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

            if((listModel.get(0).getHint() != null) && ((listModel.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SEVENTH)) ))
            {
                reset(View.GONE);
            }
            else
            {
                reset(View.VISIBLE);
            }
        }

        // From here, visibility depends only on the approval type read in the constructor. Field
        // 174817 is shown only for the fourth model type.
        if(field.getSequence() == 174817)
        {
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        if(field.getSequence() == 174818)
        {
            // hidden whatever the approval type is
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH))
            {
                reset(View.GONE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        // Field 174831 follows the same rule as 174817.
        if(field.getSequence() == 174831)
        {
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        if(field.getSequence() == 174819)
        {
            // hidden whatever the approval type is
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH))
            {
                reset(View.GONE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        // Field 174825 is shown for the fourth or sixth model type.
        if(field.getSequence() == 174825)
        {
            if((label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_FOURTH)||(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH))))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        // Runs after the block above, so for the eleventh or twelfth model type the GONE just set
        // for 174825 is replaced by VISIBLE. For example, with a label of the twelfth type the
        // field ends visible.
        if((field.getSequence() == 174825) && (label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_TWELFTH)||(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_ELEVENTH))))
        {
            reset(View.VISIBLE);
        }

        // Fields 174820, 174821 and 174822 are each shown only for the sixth model type.
        if(field.getSequence() == 174820)
        {
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        if(field.getSequence() == 174821)
        {
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }

        if(field.getSequence() == 174822)
        {
            if(label.equalsIgnoreCase(ApprovalConstants.MODEL_TYPE_SIXTH))
            {
                reset(View.VISIBLE);
            }
            else
            {
                reset(View.GONE);
            }
        }


        // initialize uses the views assigned above, so it has to come after this call.
        return rootLayout;
    }

    /**
     * All three image views share this handler; an id outside the three cases does nothing.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tagname_camer_imgview:

                // The context has to be a FragmentActivity, and also an InvestigationActivity or a
                // CreateCase, or a cast here throws ClassCastException. The field's sequence is
                // stored on the host and sent as the fieldId extra before the camera starts with
                // request code 1000.
                FragmentActivity activity = (FragmentActivity) context;
                Intent intent = new Intent(context, CustomCameraPreview.class);
                intent.putExtra("fieldId", field.getSequence());
                intent.putExtra("cameraMode", "Image");
                intent.putExtra("cameraType","ImageNormal");
                if(context instanceof InvestigationActivity)
                    ((InvestigationActivity)context).currentPage = field.getSequence();
                else
                    ((CreateCase)context).pageIndex = field.getSequence();
                activity.startActivityForResult(intent, 1000);
                break;

            case R.id.imagecontrol_preview_imgview:

                Intent i = new Intent(context, ShowMediaPreview.class);
                i.putExtra("PreviewPath", imagePath);
                // With CLEAR_TOP, if a ShowMediaPreview is already in the task, the activities
                // above it are finished instead of a second preview being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

                break;
            case R.id.imagecontrol_delete_imgview:
                // Delete is offered only for a file that still exists; otherwise the tap does
                // nothing and the stored rows remain.
                File file = new File(imagePath);
                if(file.exists())
                {
                    new AlertDialog.Builder(context)
                            .setTitle("Delete Image?")
                            .setMessage("Image cannot be retrieved once deleted")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The file and rows are removed only after the user confirms;
                                    // Cancel just closes the dialog.
                                    deleteImageFile();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Loads the stored image; getView must have run first.
     */
    @Override
    public void initialize()
    {
        populateImage();
    }

    /**
     * Saves the image of a visible field with a visible preview and reports whether the saves
     * succeeded. It writes up to three one-row batches: an image row with path, coordinates and
     * timestamp; a response row with the file name; and, when isMarked is true, a case response
     * row. Hidden fields and fields without a preview return true without writing.
     */
    @Override
    public boolean isEditable()
    {
        List<ContentValues> cv = new ArrayList<ContentValues>();

        boolean result=false;
        long lastUpdatedOn=0;
        try
        {
            // The timestamp is stored under the field sequence as text, for example "174817". On
            // any failure it stays 0, and 0 is written.
            lastUpdatedOn= (long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(rootLayout.getVisibility() == View.VISIBLE)
        {
            if(previewImageView.getVisibility() == View.VISIBLE)
            {
                ContentValues cv1 = new ContentValues();
                cv1.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                cv1.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                cv1.put(DatabaseSchema.fieldImageCount, 1);
                cv1.put(DatabaseSchema.fieldImagePath, imagePath);
                cv1.put(DatabaseSchema.fieldImageLatitude, latitude);
                cv1.put(DatabaseSchema.fieldImageLongitude, longitude);
                cv1.put(DatabaseSchema.sectionLastUpdatedOnAlias,lastUpdatedOn);
                cv.add(cv1);
                if (cv.size() > 0)
                {
                    // A failed image save sets the result to false, but the response saves below
                    // still run.
                    if (saveMediaResponses(cv))
                    {
                        ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), ImageControlView.class.getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully),ImageControlView.class.getSimpleName()+" : saveFieldData",null,"Debug");
                        result=true;
                    } else
                        result=false;
                }
                else
                {
                    ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), ImageControlView.class.getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty),ImageControlView.class.getSimpleName()+" : saveFieldData",null,"Error");
                    result=true;
                }

                // The list is cleared and reused so that each save call receives exactly one row.
                cv1 = new ContentValues();
                cv1.put(DatabaseSchema.responseMasterFormId, field.getSize());
                cv1.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                cv1.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                cv1.put(DatabaseSchema.responseMasterListId, 1);
                // The file name is the text after the last slash: "/data/img/a1.jpg" gives
                // "a1.jpg". A path without a slash gives the whole path, because lastIndexOf
                // returns -1.
                cv1.put(DatabaseSchema.responseMasterResponse, imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length()));
                cv1.put(DatabaseSchema.responseMasterRemarks, imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length()));
                cv1.put(DatabaseSchema.sectionLastUpdatedOnRef,lastUpdatedOn);
                cv.clear();
                cv.add(cv1);
                // A path ending in a slash, or an empty path, gives an empty name and skips this
                // save.
                if(!imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length()).contentEquals(""))
                {
                    if (cv.size() > 0)
                    {
                        // A failed response save turns the result false but still lets the case
                        // response step run.
                        if (!saveResponses(cv, 1))
                        {
                            result=false;
                        }
                    }
                }
                // Unlike the saves above, a failed case response save returns false at once.
                if(field.isMarked())
                {
                    cv1 = new ContentValues();
                    cv1.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                    cv1.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                    cv1.put(DatabaseSchema.caseResponseSnakeFldValue, imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length()));
                    cv1.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, lastUpdatedOn);
                    cv.clear();
                    cv.add(cv1);
                    if(!imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length()).contentEquals(""))
                    {
                        if (cv.size() > 0)
                        {
                            if (!saveCaseResponses(cv))
                            {
                                return false;
                            }
                        }
                    }
                }

            }
            else
                result=true;
        }
        else
        {
            result=true;
        }

        return result;
    }

    /**
     * Enables or disables all three image views together without changing their visibility, so a
     * disabled field still shows its preview.
     */
    @Override
    public void setEnabled2(boolean b) {
        cameraImageView.setEnabled(b);
        previewImageView.setEnabled(b);
        deleteImageView.setEnabled(b);
    }
}
