/*
 * Shows a tappable signature image inside an inflated form row, opens a signature dialog when it
 * is tapped, checks that a required signature is present, and saves the captured image as a JPEG
 * plus database rows. getView must run first, because it sets container and signatureImage and
 * builds the dialog that onClick and initialize use; reset, isValid, isEditable and setEnabled2
 * also use those views. The form key read in the constructor scopes the dialog's folder, the saved
 * file's folder and every stored row. isEditable writes the file and the image, response and
 * optional case rows, and returns true only when each write reports success.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.SignatureDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignatureField extends FieldSection implements View.OnClickListener {
    /**
     * Set in getView and handed to the dialog; isValid and isEditable read its current drawable to
     * decide whether a signature exists.
     */
    private ImageView signatureImage;

    /**
     * Built by initDialog from inside getView, so it is null until the view has been created.
     */
    SignatureDialogFragment dialog;
    private LinearLayout container;

    /**
     * Each preference is read in its own try block, so a failure reading the form key still lets
     * position be read; a failed read is logged and leaves that field as it was.
     */
    public SignatureField(ImageInfo field, Context context,int mode) {
        this.field = field;
        this.context=context;
        this.mode=mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier),3);

        } catch (Exception e) {
            ErrorLogger.reportException(e,SignatureField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SignatureField.class.getSimpleName()+": Constructor", null, "Error");
        }
        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);

        } catch (Exception e) {
            ErrorLogger.reportException(e,SignatureField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SignatureField.class.getSimpleName()+": Constructor", null, "Error");
        }
    }

    private void initDialog() {

        // The folder is scoped by fieldKey, so signatures of different forms are kept in separate
        // folders under the cache directory.
        String filePath = FileCacheHelper.getCacheDirPath() + "/" + context.getString(R.string.appfolder)+context.getString(R.string.signaturefolder) + fieldKey + "/";
        // The dialog takes the field sequence as text, so sequence 12 becomes "12".
        String sequence = field.getSequence()+"";
        dialog = new SignatureDialogFragment(signatureImage, null, context.getString(R.string.app_name), filePath,sequence);
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> subList, SurveyResponse o) {

    }
    @Override
    public void reset(int visibility){
        // Hides or shows the whole row; isValid skips its signature check whenever the row is not
        // VISIBLE.
        container.setVisibility(visibility);
    }

    @Override
    public boolean isValid(){
        // Only a visible row whose field has the uploaded flag needs a signature; the same flag
        // turns on the mandatory marker in getView.
        if(container.getVisibility()==View.VISIBLE && field.isUploaded()) {
            final BitmapDrawable bd = (BitmapDrawable) signatureImage.getDrawable();
            // An empty image view means nothing was captured. runOnUiThread lets the toast appear
            // even if validation runs on another thread, and the cast requires context to be an
            // Activity.
            if (bd == null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(context, "Please Enter " + field.getPath());
                    }
                });
                return false;
            }
        }
        return true;
    }
    @Override
    public View getView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container =(LinearLayout) inflater.inflate(R.layout.template_signature, null);
        TextView title=container.findViewById(R.id.signatureText);
        signatureImage=container.findViewById(R.id.Signatureimageview);
        TextView mandatory=container.findViewById(R.id.mandatory);
        // Hidden first so the marker shows only when the uploaded check further down turns it on.
        mandatory.setVisibility(View.INVISIBLE);
        // Must come after signatureImage is found, because the dialog is given that view.
        initDialog();

        title.setText(field.getPath());
        signatureImage.setOnClickListener(this);
        if (field.isSelected()) {
            reset(View.GONE);
        }
        // The image is enabled unless the field is deleted, and a deleted field stays enabled in
        // mode 1.
        if((field.isDeleted()&&mode==1) || !field.isDeleted()){
            setEnabled2(true);
        }
        else {
            setEnabled2(false);
        }
        if(field.isUploaded()){
            mandatory.setVisibility(View.VISIBLE);
        }

        // Runs after the deleted check so it overrides it: at position 3, only mode 1 keeps the
        // image tappable.
        if(position==3 && mode!=1){
            setEnabled2(false);
        }

        return container;
    }

    @Override
    public void onClick(View view) {
        // Only the signature image opens the dialog; the cast on the next line requires context to
        // be a FragmentActivity.
        if (view.getId() == R.id.Signatureimageview) {
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            dialog.show(transaction, "Show");
        }
    }

    @Override
    public void initialize() {
       // Depends on getView having created dialog; if it has not, dialog is null and this call
       // throws.
       dialog.loadSignature(context);
    }

    @Override
    public boolean isEditable() {
        long lastUpdatedOn;
        try {
            // The timestamp is stored under the field sequence as its key. Any read or cast
            // failure falls back to 0, so the rows are still written.
            lastUpdatedOn = (long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);

        }catch(Exception e){
            e.printStackTrace();
            lastUpdatedOn = 0L;
        }
        // With no image, nothing is written and the method returns true, so an empty signature
        // never counts as a failed save.
        if (signatureImage.getDrawable() != null) {
            try {

                Bitmap bmp = ((BitmapDrawable) signatureImage.getDrawable()).getBitmap();
                // A drawable that has no bitmap is treated the same way and returns true with
                // nothing saved.
                if (bmp == null) return true;
                byte[] data = EvidensApplication.folderHelper.bitmapToJpegBytes(bmp);

                String fileName = field.getPath() + ".jpg";
                // Strips characters that are not allowed in file names. For example, a path
                // "Owner/Sign?" gives "Owner/Sign?.jpg", which becomes "OwnerSign.jpg".
                fileName=fileName.replaceAll("[</?:|\\>*\"]","");

                // The signature folder is created if it is missing, before the JPEG bytes are
                // written into it.
                File dir = EvidensApplication.folderHelper.createFolder(context.getString(R.string.appfolder) + context.getString(R.string.signaturefolder) + fieldKey,"");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = EvidensApplication.folderHelper.createFileWithBytes(fileName ,dir.getAbsolutePath(),data);
                if (EvidensApplication.folderHelper.fileExists(file.getAbsolutePath()))
                    Log.d("##File exist on Save",file.getAbsolutePath());
                else
                    Log.d("##File Not exist Save",file.getAbsolutePath());
                boolean imageSaved=true;
                List<ContentValues> fieldImageInfos = new ArrayList<>();

                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                contentValues.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                contentValues.put(DatabaseSchema.fieldImagePath, file.getAbsolutePath());
                // One image row is stored per signature, so the count is fixed at 1.
                contentValues.put(DatabaseSchema.fieldImageCount, 1);
                contentValues.put(DatabaseSchema.sectionLastUpdatedOnAlias, lastUpdatedOn);

                fieldImageInfos.add(contentValues);

                if (fieldImageInfos.size() > 0) {
                    // The save call sits to the left of && so it always runs, even if the flag
                    // were already false.
                    imageSaved = saveMediaResponses(fieldImageInfos) && imageSaved;
                }

                fieldImageInfos.clear();
                boolean responseSaved = true;

                List<ContentValues> listContentValues = new ArrayList<>();
                ContentValues valuesContent = new ContentValues();

                valuesContent.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                valuesContent.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                // Both the response and the remarks hold the cleaned file name; the full path is
                // kept only in the image row above.
                valuesContent.put(DatabaseSchema.responseMasterResponse, fileName);
                valuesContent.put(DatabaseSchema.responseMasterListId, 0);
                valuesContent.put(DatabaseSchema.responseMasterIsMarked, 0);
                valuesContent.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                valuesContent.put(DatabaseSchema.responseMasterRemarks, fileName);
                valuesContent.put(DatabaseSchema.sectionLastUpdatedOnRef, lastUpdatedOn);

                listContentValues.add(valuesContent);
                if (listContentValues.size() > 0) {
                    responseSaved = saveResponses(listContentValues,0) && responseSaved;
                }

                // Only marked fields also get a case response row, and the cleared list is reused
                // for it.
                if(field.isMarked()){
                listContentValues.clear();

                ContentValues caseResponseValuesContent = new ContentValues();
                caseResponseValuesContent.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                caseResponseValuesContent.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                caseResponseValuesContent.put(DatabaseSchema.caseResponseSnakeFldValue, fileName);
                caseResponseValuesContent.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, lastUpdatedOn);


                listContentValues.add(caseResponseValuesContent);
                if (listContentValues.size() > 0) {
                    responseSaved = saveCaseResponses(listContentValues) && responseSaved;
                }
            }

                // True only when the image row, the response row and, for marked fields, the case
                // row all saved.
                return responseSaved && imageSaved;
            } catch (Exception e) {
                ErrorLogger.reportException(e, SignatureField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SignatureField.class.getSimpleName() + ": savedFieldData", null, "Error");
            }
            // Reached only after an exception, which is logged and reported as a failed save.
            return false;
        }
        return true;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // Both flags are set, so a disabled image ignores taps and cannot open the dialog.
        signatureImage.setEnabled(enabled);
        signatureImage.setClickable(enabled);
    }
}
