/*
 * Shows media that an inspection form already holds for a field, inside the widget built for that
 * field. The constructor must run first. It stores the Context, a layout inflater and the case's
 * unique identifier in static fields that every static method reads. Most preview methods parse a
 * field id from the widget's tag and ask InspectionDao for that field's ImageData records under
 * the identifier. They then swap the placeholder icon for a thumbnail, send a tap on it to
 * ShowMediaPreview, PreviewAndMark or AudioPreviewDialog, and hand the delete icon to a
 * FormFieldBinder. The case status in SharedPreferences decides whether delete icons show.
 */
package com.jalrato.breakin.inspection.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.activity.ShowMediaPreview;
import com.jalrato.breakin.inspection.audiopreview.AudioPreviewDialog;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.formfield.FormFieldBinder;

import app.model.Answer2;
import app.model.ChoiceRecord;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;
import app.model.SectionHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All working state lives in static fields. Building a second instance therefore replaces the
 * context and identifier for every later static call, and also for click listeners already
 * attached, because they read the static context when tapped.
 */
public class MediaPreviewHelper {
    /**
     * Set only by the constructor. It resolves strings and preferences and starts activities.
     * Listeners cast it to Activity or FragmentActivity when tapped, so it must be such an
     * activity.
     */
    static Context context;
    /**
     * Static copy of the inflater. populateMediaContainer uses it to inflate one preview row per
     * stored file.
     */
    static LayoutInflater inflater;
    LayoutInflater layoutInflater;
    /**
     * Case key used both in folder paths and in every InspectionDao query. It is "1" when the
     * preference is absent.
     */
    static String uniqueIdentifier;
    /**
     * Overwritten by listFiles in several methods. It is null when the folder does not exist.
     */
    static File[] mediaFiles;
    /**
     * Loop counter of findMediaFileName, kept as a field. After a full pass it equals the array
     * length.
     */
    static int mediaIndex;


    /**
     * Only ctc is read here. The other arguments and the Calendar instance play no part in the
     * state that is set.
     */
    public MediaPreviewHelper(Answer2 currentAnswer,
            ImageInfo ipc, Context ctc, ChoiceRecord ip, SectionHeader sectionHeader) {
        context = ctc;
        Calendar mCal = Calendar.getInstance();
        SharedPreferences shar = context.getSharedPreferences(context.getString(R.string.sharedpreference), Context.MODE_PRIVATE);
        // The preference file and key names come from string resources. With no stored value,
        // every path and query below uses "1".
        uniqueIdentifier= shar.getString(context.getString(R.string.uniqueIdentifier),"1");
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both inflater fields hold the same service instance.
        inflater = layoutInflater;
    }


    /**
     * Fills an audio widget with its stored recording. It shows a preview icon that opens
     * AudioPreviewDialog and a delete icon whose visibility follows the case status.
     */
    @SuppressLint("NewApi")
    public static void setAudioPreview(View mediaThumbnail) {
        // Only feeds mediaFiles. The audio path that is shown comes from the database record, not
        // from this listing.
        File sd =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+"/Images/");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        try {
            mediaFiles = sd.listFiles();
            // The tag must hold an integer field id after the first underscore. For example,
            // "audio_42" splits to ["audio","42"] and queries field 42. A tag without one throws,
            // and the catch ends the method before any view changes.
            String viewTag=mediaThumbnail.getTag().toString();
            String[] tagname=viewTag.split("_");
            List<ImageData> imagelist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);
            String selcetedPath="";
            if(!imagelist.isEmpty()){
                // Keeps only the last record's path. With three records for the field, the third
                // one's path is shown.
                for (ImageData imdata :imagelist){
                    selcetedPath=imdata.getImagePath();
                }
            }
            // With no records, or a record whose path is empty, the widget is left untouched.
            if(!selcetedPath.isEmpty()){
                File previewFile=new File(selcetedPath);
                ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_audio_imgview);
                reset.setVisibility(View.GONE);
                ImageView ifile=(ImageView)mediaThumbnail.findViewById(R.id.audiocontrol_preview_imgview);
                // Copied into a final local so the anonymous listener can capture it.
                final String fileName = selcetedPath;
                ifile.setVisibility(View.VISIBLE);
                TextView preview = (TextView) mediaThumbnail.findViewById(R.id.containerAudioName);
                preview.setText(selcetedPath);
                TextView flag = (TextView) mediaThumbnail.findViewById(R.id.containerAudioFlag);
                // "Existing" labels media that was loaded from storage rather than captured in
                // this session.
                flag.setText("Existing");

                ifile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioPreviewDialog audioPreviewDialog = new AudioPreviewDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("fileName",fileName);
                        audioPreviewDialog.setArguments(bundle);
                        // The cast happens at tap time, outside the try block. A context that is
                        // not a FragmentActivity makes the tap throw.
                        audioPreviewDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "AudioPreviewDialogFragment");
                    }
                });

                ImageView delt=(ImageView)mediaThumbnail.findViewById(R.id.audiocontrol_delete_imgview);
                delt.setVisibility(View.VISIBLE);

                // Mode 0 is Context.MODE_PRIVATE, the same file the constructor read.
                SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

                // Default "1" when no status is stored, so the delete icon stays visible.
                String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

                // The comparison ignores case, so "completed" also hides the icon. INVISIBLE keeps
                // the icon's space in the layout, so the row does not shift.
                if(CaseStatus.equalsIgnoreCase("Completed")){

                    delt.setVisibility(View.INVISIBLE);
                }else {
                    delt.setVisibility(View.VISIBLE);
                }

                // The binder receives the whole widget and the file, so it can act on both when
                // delete is tapped.
                delt.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, previewFile));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Image version of the widget fill. It decodes the last stored image at reduced size, shows
     * it, and opens ShowMediaPreview with the path when tapped.
     */
    @SuppressLint("NewApi")
    public static void setImagePreview(View mediaThumbnail) {
        File sd =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+"/Images/");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each dimension. A 4000x3000 photo becomes a 500x375 bitmap, one
        // sixty-fourth of the pixels.
        options.inSampleSize = 8;
        try {
            final Intent videoPreview = new Intent(context, ShowMediaPreview.class);
            mediaFiles = sd.listFiles();
            String viewTag=mediaThumbnail.getTag().toString();
            String[] tagname=viewTag.split("_");
            List<ImageData> imagelist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);
            String selcetedPath="";
            if(!imagelist.isEmpty()){
                for (ImageData imdata :imagelist){
                    selcetedPath=imdata.getImagePath();
                }
            }
            if(!selcetedPath.isEmpty()){
                File previewFile=new File(selcetedPath);

                // decodeFile returns null for a missing or undecodable file. The compress call
                // then throws before any view is touched, and the catch leaves the placeholder
                // showing.
                Bitmap bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath(), options);
                ByteArrayOutputStream out1 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);


                ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_camer_imgview);
                reset.setVisibility(View.GONE);
                ImageView ifile=(ImageView)mediaThumbnail.findViewById(R.id.imagecontrol_preview_imgview);
                ifile.setVisibility(View.VISIBLE);
                ifile.setImageBitmap(bitmap);
                final TextView preview = (TextView) mediaThumbnail.findViewById(R.id.containerImageName);
                preview.setText(selcetedPath);
                TextView flag = (TextView) mediaThumbnail.findViewById(R.id.containerImageFlag);
                flag.setText("Existing");
                ifile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is read from the label at tap time, so the label's current text
                        // is what opens.
                        videoPreview.putExtra("PreviewPath", preview.getText().toString());
                        context.startActivity(videoPreview);
                    }
                });

                ImageView delt=(ImageView)mediaThumbnail.findViewById(R.id.imagecontrol_delete_imgview);


	            SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	            String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	            if(CaseStatus.equalsIgnoreCase("Completed")){

		            delt.setVisibility(View.INVISIBLE);
	            }else {
		            delt.setVisibility(View.VISIBLE);
	            }

                // Attached whether the icon is visible or not. Visibility alone decides whether a
                // user can reach it.
                delt.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, previewFile));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a marker-image widget from the field's first record. A tap opens PreviewAndMark with
     * all records, and its result comes back under the field id.
     */
    public static void setMarkerImagePreview(View mediaThumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        try {
            final Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            final String tagID=mediaThumbnail.getTag().toString();

            final String[] tagname=tagID.split("_");
            final ArrayList<ImageData>  imagedatalist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);

            String selcetedPath="";
            if(!imagedatalist.isEmpty()){
                // Uses the first record, unlike the audio, image and video methods, which use the
                // last. An empty image path falls back to the record's URL.
                String localpath= imagedatalist.get(0).getImagePath();
                if(localpath.equals("")){
                    localpath=imagedatalist.get(0).getUrl();
                }
                if(localpath.equals("")){
                    localpath=imagedatalist.get(0).getImagePath();
                }
                selcetedPath=localpath;
            }

            // An empty or unreadable path makes decodeFile return null. setImageBitmap(null) then
            // leaves the preview blank, while the rest of the setup still runs.
            Bitmap bitmap1 = BitmapFactory.decodeFile(selcetedPath, options);

            ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_camer_marker_imgview);
            reset.setVisibility(View.GONE);
            ImageView ifile=(ImageView)mediaThumbnail.findViewById(R.id.imagecontrol_marker_preview_imgview);
            ifile.setVisibility(View.VISIBLE);
            ifile.setImageBitmap(bitmap1);

            ifile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent previewdata = new Intent(context, PreviewAndMark.class);
                    previewdata.putExtra("FromPreview",true);
                    // The field id doubles as the request code, so the activity's result handler
                    // can tell which field came back. The context must be an Activity when this
                    // runs.
                    previewdata.putParcelableArrayListExtra("imagedatalist", imagedatalist);
                    ((Activity)context).startActivityForResult(previewdata, (Integer.parseInt(tagname[1])));
                }
            });

            ImageView imgDelete=(ImageView)mediaThumbnail.findViewById(R.id.imagecontrol_marker_delete_imgview);

	        SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	        String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	        if(CaseStatus.equalsIgnoreCase("Completed")){

		        imgDelete.setVisibility(View.INVISIBLE);
		        // In a completed case, taps on the preview are also disabled. Only this branch
		        // changes the enabled state.
		        ifile.setEnabled(false);

	        }else {
		        imgDelete.setVisibility(View.VISIBLE);

	        }
	        // The binder gets the first ImageData record rather than a file. With no records,
	        // get(0) throws, and the catch leaves the delete icon without a listener.
	        imgDelete.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, imagedatalist.get(0)));


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Looks in the case's Images folder for a file whose name contains "fileid_viewId" and ".jpg".
     * It returns that name, "No Media", or an empty string.
     */
    public static String findMediaFileName(View mediaThumbnail, int fileid){
        File sd =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+"/Images/");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        String fileName="";
        try {
            final Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            mediaFiles = sd.listFiles();
            // Files are visited in listFiles order. A null listing throws here, and the catch
            // returns "No Media".
            for (mediaIndex = 0; mediaIndex < mediaFiles.length; mediaIndex++) {

                //check image name part
                if(!mediaFiles[mediaIndex].getName().contains(String.valueOf(fileid)+ "_" + String
                        .valueOf(mediaThumbnail.getId()))){
                    // "No Media" is only a placeholder until a match appears. For fileid 7 and
                    // view id 3, names lacking "7_3" set it only while nothing has been found yet.
                    if(fileName.isEmpty()) fileName="No Media";
                    continue;
                }

                // A matching name without ".jpg" leaves fileName unchanged. Later matching .jpg
                // files overwrite earlier ones, so the last one in listing order wins. An empty
                // folder returns "".
                if(mediaFiles[mediaIndex].getName().contains(".jpg")){
                    fileName=mediaFiles[mediaIndex].getName().toString();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception resets the result to "No Media", even if a name was found earlier.
            fileName="No Media";
        }

        return fileName;
    }

    /**
     * Sets up an image-rotator widget. It gathers the field's image paths from the database,
     * checks them against the marked and unmarked folders on disk, and turns on a button that
     * opens PreviewAndMark with every record.
     */
    public static void setImageRotatorPreview(final View mediaThumbnail){
        final String viewTag=mediaThumbnail.getTag().toString();
        final  String[] tagname=viewTag.split("_");

        // java.io.File collapses the doubled separator, so both paths end in
        // .../Images/UnMarkedImages and .../Images/MarkedImages.
        File sdUnMarked =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+ File.separator+"Images"+File.separator+"/UnMarkedImages/");
        File sdMarked =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+ File.separator+"Images"+File.separator+"/MarkedImages/");

        List<String> markedListFromDB = new ArrayList<>();
        List<String> markedListToReturn = new ArrayList<>();
        List<String> unmarkedListToReturn = new ArrayList<>();

        ArrayList<String> unMarkedListFromDB = new ArrayList<>();

        ArrayList<String> ListToDisplay = new ArrayList<>();

        try {
            // Kept final because the button listener below sends this full record list.
            final ArrayList<ImageData> imagelist = InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);

            if (!imagelist.isEmpty()) {
                for (ImageData imageData : imagelist){
                    // Database paths that later filter the unmarked folder's listing.
                    unMarkedListFromDB.add(imageData.getImagePath());
                }
            }


            //region Get Marked List From File
            if (sdMarked.exists()){
                File[] markedFilesFromFile = sdMarked.listFiles();

                // listFiles returns null on an I/O error or when the path is not a directory. Both
                // cases, and an empty folder, only log a warning.
                if (markedFilesFromFile != null && markedFilesFromFile.length > 0) {

                    for (int i = 0; i < markedFilesFromFile.length; i++)
                    {
                        File file = markedFilesFromFile[i];


                        String path = file.getAbsolutePath();
                        // Matching is exact string equality on absolute paths. Only files whose
                        // path appears in markedListFromDB are kept.
                        if(markedListFromDB.contains(path)){
                            markedListToReturn.add(path);
                        }else{
                            Log.w("Widget Creator", "Marked Image not found in DB");
                        }


                    }
                }else {
                    Log.w("Widget Creator", "Marked Images Folder is Empty");
                }

            }else {
                Log.w("Widget Creator", "Marked Images Folder not Exist");
            }
            //endregion

            //region Get UnMared List From File
            if (sdUnMarked.exists()){
                File[] UnMarkedFilesFromFile = sdUnMarked.listFiles();
                if (UnMarkedFilesFromFile != null && UnMarkedFilesFromFile.length > 0) {

                    for (int i = 0; i < UnMarkedFilesFromFile.length; i++)
                    {
                        File file = UnMarkedFilesFromFile[i];
                        String pathToCompair = file.getAbsolutePath();
                        // An unmarked file counts only when its absolute path equals a stored
                        // ImagePath exactly. A relative or differently spelled stored path never
                        // matches.
                        if(unMarkedListFromDB.contains(pathToCompair)){
                            unmarkedListToReturn.add(pathToCompair);
                        }else{
                            Log.w("Widget Creator", "UnMarked Image not found in DB");
                        }
                    }
                }else {
                    Log.w("Widget Creator", "UnMarked Images Folder is Empty");
                }

            }else {
                Log.w("Widget Creator", "UnMarked Images Folder not Exist");
            }
            //endregion

            //region list to display Generation
            for (int i = 0; i < unmarkedListToReturn.size(); i++) {

                // Derives the marked counterpart's path. For example,
                // .../UnMarkedImages/unmarkedImage_5.jpg becomes
                // .../MarkedImages/markedImage_5.jpg.
                String markedPtobableNamFoUnmarked = unmarkedListToReturn.get(i).replace("UnMarkedImages", "MarkedImages");
                    markedPtobableNamFoUnmarked = markedPtobableNamFoUnmarked.replace("unmarkedImage_","markedImage_");

                // The marked copy replaces the unmarked one only when that exact path was found
                // and kept above. Order follows the unmarked listing.
                if (markedListToReturn.contains(markedPtobableNamFoUnmarked)){

                    ListToDisplay.add(markedPtobableNamFoUnmarked);
                }else{
                    ListToDisplay.add(unmarkedListToReturn.get(i));
                }
            }

            //endregion

            ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_imageRotator_camera);
            reset.setVisibility(View.GONE);
            // The button replaces the camera placeholder as the way into the preview screen.
            Button imageCount = (Button) mediaThumbnail.findViewById(R.id.button_imagePreview);
            imageCount.setVisibility(View.VISIBLE);

            imageCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent previewdata = new Intent(context, PreviewAndMark.class);
                    previewdata.putExtra("FromPreview",true);
                    // Sends every database record, not only the files found on disk. The field id
                    // is the request code, as in the marker preview.
                    previewdata.putParcelableArrayListExtra("imagedatalist", imagelist);
                    ((Activity)context).startActivityForResult(previewdata, (Integer.parseInt(tagname[1])));
                }
            });
            ImageView imgDelete=(ImageView)mediaThumbnail.findViewById(R.id.imagecontrol_delete_imageRotator);

			SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

    	    String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

        	if(CaseStatus.equalsIgnoreCase("Completed")){

    	        imgDelete.setVisibility(View.INVISIBLE);
    	        // A completed case hides delete and disables the button. The else branch
    	        // re-enables it, so a widget reused after the status changes is set both ways.
    	        imageCount.setEnabled(false);
            }else {
   		        imgDelete.setVisibility(View.VISIBLE);
   		        imageCount.setEnabled(true);
			}

	        // The binder receives the list of stored paths, covering all of the field's images at
	        // once.
	        imgDelete.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, unMarkedListFromDB));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as setMarkerImagePreview, but it targets the map widget's views. Its first record
     * is usually a stored map image.
     */
    public static void setMapPreview(final View mediaThumbnail){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        try {
            final Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            final String tagID=mediaThumbnail.getTag().toString();

            final String[] tagname=tagID.split("_");
            final ArrayList<ImageData>  imagedatalist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);

            String selcetedPath="";
            if(!imagedatalist.isEmpty()){
                // Prefers the local image path and uses the URL only when that path is empty.
                String localpath= imagedatalist.get(0).getImagePath();
                if(localpath.equals("")){
                    localpath=imagedatalist.get(0).getUrl();
                }
                if(localpath.equals("")){
                    localpath=imagedatalist.get(0).getImagePath();
                }
                selcetedPath=localpath;
            }

            // Decoded at one eighth size. A null result leaves the image view blank.
            Bitmap bitmap1 = BitmapFactory.decodeFile(selcetedPath, options);

            ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_map_imgview);
            reset.setVisibility(View.GONE);
            ImageView ifile=(ImageView)mediaThumbnail.findViewById(R.id.mapcontrol_preview_imgview);
            ifile.setVisibility(View.VISIBLE);
            ifile.setImageBitmap(bitmap1);

            ifile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent previewdata = new Intent(context, PreviewAndMark.class);
                    previewdata.putExtra("FromPreview",true);
                    // PreviewAndMark opens with the full record list. Its result returns under the
                    // field id.
                    previewdata.putParcelableArrayListExtra("imagedatalist", imagedatalist);
                    ((Activity)context).startActivityForResult(previewdata, (Integer.parseInt(tagname[1])));
                }
            });

            ImageView imgDelete=(ImageView)mediaThumbnail.findViewById(R.id.mapcontrol_delete_imgview);

	        SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	        String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	        if(CaseStatus.equalsIgnoreCase("Completed")){

		        imgDelete.setVisibility(View.INVISIBLE);
		        // A completed case also blocks taps on the map image, so it cannot be reopened for
		        // marking.
		        ifile.setEnabled(false);

	        }else {
		        imgDelete.setVisibility(View.VISIBLE);

	        }
	        // As in the marker preview, this needs at least one record. Otherwise the exception is
	        // caught and no listener is set.
	        imgDelete.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, imagedatalist.get(0)));


        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    public View createEmptyView() {
        View view = null;

        try {
            ArrayList<String> imNames = new ArrayList<String>();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void handleClick(View v) {


    }


    /**
     * Adds one inflated preview row per stored record to the widget's media container. It picks
     * video, image or audio handling from the file name, and each row gets its own viewer and
     * delete binding.
     */
    public static void populateMediaContainer(View mediaThumbnail) {

        // Used only to fill mediaFiles and for the video log line. Row paths come from the
        // records.
        File sd = new File(context.getCacheDir() + context.getString(R.string.appfolder) + uniqueIdentifier + "/Images/");
        LinearLayout mediaContainer = (LinearLayout) mediaThumbnail.findViewById(R.id.mediacontainer);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap bitmap;
        try {
            final Intent videoPreview = new Intent(context, ShowMediaPreview.class);
            mediaFiles = sd.listFiles();
            String viewTag=mediaThumbnail.getTag().toString();
            String[] tagname=viewTag.split("_");
            // All records for the field id in the tag, under the current case identifier.
            List<ImageData> imagelist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);
            if(!imagelist.isEmpty()){
                for (ImageData imdata :imagelist){
                    String selcetedPath=imdata.getImagePath();
                    File previewFile=new File(selcetedPath);
                    // Looks for a stored response that ties this record to the field. A record
                    // without one is skipped.
                    List<FormField> formfieldList = InspectionDao.getInstance().getResponseList
                            (DatabaseSchema.responseMasterTable, Integer.parseInt(tagname[1]), imdata.getFieldId(), uniqueIdentifier);

                    FormField formField = null;
                    if(formfieldList != null && formfieldList.size() > 0){
                        formField =  formfieldList.get(0);
                    }else{
                        continue;
                    }

                    // The field's definition row, whose thumbnail type decides whether the
                    // response hint becomes the row's caption.
                    List<ImageInfo> secthdrFieldList = InspectionDao.getInstance().getFieldById(Integer.parseInt(tagname[1]));

                    ImageInfo fielddeatil = null;
                    if(secthdrFieldList != null && secthdrFieldList.size() > 0){
                        fielddeatil = secthdrFieldList.get(0);
                    }

                    String hint = "";
                    if(formField != null){
                        // Only "Media Control" and "MediaSwitch" fields show the hint; other types
                        // get an empty caption. If no field row exists, fielddeatil is null, and
                        // the call throws and ends the whole loop through the catch.
                        if(fielddeatil.getThumbnail().equalsIgnoreCase("Media Control") || fielddeatil.getThumbnail().equalsIgnoreCase("MediaSwitch")) {
                            hint = formField.getHint();
                        }
                        //region Print if is Video
                        if(previewFile.getName().contains(".3gp") || (previewFile.getName().contains(".mp4"))){
                            Log.v("path",sd.getAbsolutePath());
                            Bitmap bmThumbnail;
                            View mediaPrev;
                            TextView preview;

                            // Builds a small frame thumbnail from the video. It can be null, which
                            // leaves the row's image blank.
                            bmThumbnail = ThumbnailUtils.createVideoThumbnail(previewFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);

                            // Inflated with no parent, so the layout's root attributes are not
                            // applied until addView.
                            mediaPrev = inflater.inflate(context.getResources().getLayout(R.layout.template_mediapreview), null);
                            ImageView thumbNail = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_preview);
                            thumbNail.setImageBitmap(bmThumbnail);
                            preview = (TextView) mediaPrev.findViewById(R.id.containerMediaName);
                            preview.setText(selcetedPath);
                            TextView flag = (TextView) mediaPrev.findViewById(R.id.containerMediaFlag);
                            flag.setText("Existing");

                            thumbNail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoPreview.putExtra("PreviewPath", preview.getText().toString());
                                    context.startActivity(videoPreview);
                                }
                            });

                            ((TextView) mediaPrev.findViewById(R.id.tagname_preview)).setText(hint);


                            ImageView delt = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_delete);


	                        SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	                        String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	                        if(CaseStatus.equalsIgnoreCase("Completed")){

		                        delt.setVisibility(View.INVISIBLE);
	                        }else {
		                        delt.setVisibility(View.VISIBLE);
	                        }

                            // The four-argument binder also receives the container, so deleting
                            // can act on this row within it.
                            delt.setOnClickListener(new FormFieldBinder(context,mediaPrev, mediaContainer,previewFile));

                            // Each call appends rows. Nothing here clears the container first.
                            mediaContainer.addView(mediaPrev);
                        }
                        //endregion

                        //region Print if is Image
                        else if(previewFile.getName().contains(".jpg")){
                            // A null decode makes the next line throw, which aborts the remaining
                            // records as well.
                            bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath(), options);
                            ByteArrayOutputStream out1 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                            View mediaPrev = inflater.inflate(context.getResources().getLayout(R.layout.template_mediapreview), null);
                            ImageView thumbNail = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_preview);
                            TextView preview = (TextView) mediaPrev.findViewById(R.id.containerMediaName);
                            preview.setText(selcetedPath);
                            TextView flag = (TextView) mediaPrev.findViewById(R.id.containerMediaFlag);
                            flag.setText("Existing");
                            thumbNail.setImageBitmap(bitmap);
                            thumbNail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoPreview.putExtra("PreviewPath", preview.getText().toString());
                                    context.startActivity(videoPreview);
                                }
                            });

                            ((TextView) mediaPrev.findViewById(R.id.tagname_preview)).setText(hint);
                            ImageView delt = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_delete);
                            // Bound before the status check, unlike the video row. The visibility
                            // result is the same.
                            delt.setOnClickListener(new FormFieldBinder(context,mediaPrev, mediaContainer,previewFile));

	                        SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	                        String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	                        if(CaseStatus.equalsIgnoreCase("Completed")){

		                        delt.setVisibility(View.INVISIBLE);
	                        }else {
		                        delt.setVisibility(View.VISIBLE);
	                        }

                            mediaContainer.addView(mediaPrev);
                        }
                        //endregion

                        //region Print if is Audio
                        else if(previewFile.getName().contains(".mp3")){
                            View mediaPrev = inflater.inflate(context.getResources().getLayout(R.layout.template_mediapreview), null);
                            ImageView thumbNail = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_preview);
                            // Audio rows show a fixed play icon instead of a thumbnail.
                            thumbNail.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_circle_outline_black));
                            final TextView preview = (TextView) mediaPrev.findViewById(R.id.containerMediaName);
                            preview.setText(selcetedPath);
                            TextView flag = (TextView) mediaPrev.findViewById(R.id.containerMediaFlag);
                            flag.setText("Existing");
                            thumbNail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    AudioPreviewDialog audioPreviewDialog = new AudioPreviewDialog();
                                    Bundle bundle = new Bundle();
                                    // The dialog receives the label's text at tap time, which is
                                    // the stored file path.
                                    bundle.putString("fileName", preview.getText().toString());
                                    audioPreviewDialog.setArguments(bundle);
                                    audioPreviewDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "AudioPreviewDialogFragment");
                                }
                            });

                            ((TextView) mediaPrev.findViewById(R.id.tagname_preview)).setText(hint);
                            ImageView delt = (ImageView) mediaPrev.findViewById(R.id.tagname_imgview_delete);
                            delt.setOnClickListener(new FormFieldBinder(context,mediaPrev, mediaContainer, previewFile));



	                        SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	                        String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	                        if(CaseStatus.equalsIgnoreCase("Completed")){

		                        delt.setVisibility(View.INVISIBLE);
	                        }else {
		                        delt.setVisibility(View.VISIBLE);
	                        }

                            mediaContainer.addView(mediaPrev);
                        }
                        //endregion
                    }else{
                        // no stored response for this media: drop the record and the file
                        InspectionDao.getInstance().deleteImageDataByValue(selcetedPath,uniqueIdentifier);
                        // File.delete returns false if the file is already gone; the result is
                        // only logged.
                        boolean deleteFile = previewFile.delete();
                        Log.v("Deleted file ",deleteFile+"");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video version of the widget fill. It shows a frame thumbnail of the last stored video and
     * opens ShowMediaPreview with its path when tapped.
     */
    @SuppressLint("NewApi")
    public static void setVideoPreview(View mediaThumbnail) {
        File sd =  new File(context.getCacheDir(),context.getString(R.string.appfolder)+uniqueIdentifier+"/Images/");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        try {
            final Intent videoPreview = new Intent(context, ShowMediaPreview.class);
            mediaFiles = sd.listFiles();
            String viewTag=mediaThumbnail.getTag().toString();
            String[] tagname=viewTag.split("_");
            List<ImageData> imagelist=  InspectionDao.getInstance().getImagesByFieldIdAndPath(Integer.parseInt(tagname[1]), uniqueIdentifier);
            String selcetedPath="";
            if(!imagelist.isEmpty()){
                for (ImageData imdata :imagelist){
                    selcetedPath=imdata.getImagePath();
                }
            }
            if(!selcetedPath.isEmpty()){
                File previewFile=new File(selcetedPath);
                // A null thumbnail, for example from an unreadable file, leaves the view blank
                // while the rest of the setup still runs.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(previewFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);


                ImageView reset=(ImageView)mediaThumbnail.findViewById(R.id.tagname_video_imgview);
                reset.setVisibility(View.GONE);
                ImageView ifile=(ImageView)mediaThumbnail.findViewById(R.id.videocontrol_preview_imgview);
                ifile.setVisibility(View.VISIBLE);
                ifile.setImageBitmap(bitmap);

                final TextView preview = (TextView) mediaThumbnail.findViewById(R.id.containerVideoName);
                preview.setText(selcetedPath);
                TextView flag = (TextView) mediaThumbnail.findViewById(R.id.containerVideoFlag);
                flag.setText("Existing");
                ifile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent object is shared by every tap. Each tap overwrites the same
                        // PreviewPath extra before starting.
                        videoPreview.putExtra("PreviewPath", preview.getText().toString());
                        context.startActivity(videoPreview);
                    }
                });

                ImageView delt=(ImageView)mediaThumbnail.findViewById(R.id.videocontrol_delete_imgview);


	            SharedPreferences mPeShare = context.getSharedPreferences(context.getString(R.string.sharedpreference), 0);

	            String CaseStatus = mPeShare.getString(context.getString(R.string.caseStatus), "1");

	            if(CaseStatus.equalsIgnoreCase("Completed")){

		            delt.setVisibility(View.INVISIBLE);
	            }else {
		            delt.setVisibility(View.VISIBLE);
	            }

                // The binder gets the widget and the video file, matching the audio and image
                // widgets.
                delt.setOnClickListener(new FormFieldBinder(context,mediaThumbnail, previewFile));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
