/*
 * Shows one image from the hosting PreviewAndMark activity's imageDataList in a DrawableImageView
 * and lets the user mark it with freehand, crop or comment tools. It then saves the view's
 * rendered contents as a PNG in the user's marked folder. onCreateView picks the file to show,
 * preferring the entry's temp marked path, then its marked path, then the original, and restores
 * the last tool from MarkerDao records into actionState before initViews and loadImage run. Click
 * handlers switch the view's action type and mode and toggle buttons and the save, undo and redo
 * menu items through the shared controlViews and menuItems scratch lists. SaveImageTask captures
 * the view, writes it to disk and stores the new paths back into the activity's list entry.
 */
package com.jalrato.breakin.inspection.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.drawing.DrawingState;
import com.jalrato.breakin.inspection.drawing.Shape;
import com.jalrato.breakin.inspection.drawing.ShapeManager;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.DrawableImageView;

import app.model.CaseItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends Fragment implements View.OnClickListener {

    /**
     * position indexes the activity's imageDataList entry this fragment edits. actionState is -1
     * when no tool is restored or chosen, 1 for action mode 1 (set by the freehand button) and 2
     * for action mode 2 (set by the crop button); it decides which tool button stays disabled.
     */
    int position,actionState=-1;
    String imagePath,userIdentifier;
    Uri imageUri;
    View rootView;

    ImageView cropButton;
    ImageView freehandButton;
    ImageView commentButton;
    ImageView deleteButton;
    ImageView addButton;
    /**
     * currentFile starts as the original image file and is replaced by the temp or marked file
     * when one exists and after each successful save; the delete and save paths derive their file
     * names from its name.
     */
    File currentFile,unmarkedDir,markedDir;
    // Holds the views which need to be set as enabled/disabled and visible/invisible.
    ArrayList<View> controlViews=new ArrayList<>();
    /**
     * Scratch list like controlViews, refilled with the save, undo and redo items before each
     * toggle; those items are only assigned once onCreateOptionsMenu has run.
     */
    ArrayList<MenuItem> menuItems=new ArrayList<>();
    MenuItem saveMenuItem,undoMenuItem,redoMenuItem;

    /**
     * Routes the five tool buttons and the image itself to onClick, which dispatches on the view
     * id.
     */
    private void setClickListeners(){
        cropButton.setOnClickListener(this);
        freehandButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request, so the
     * decoded image stays at least as large as requested. Example: 4000x3000 with 310x310 gives
     * halves 2000 and 1500; 1500/4=375 is still above 310 but 1500/8=187 is not, so the result is
     * 8 and the decode is 500x375.
     */
    private int calculateSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight){
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize=1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            while ((halfHeight / sampleSize) > reqHeight
                    && (halfWidth / sampleSize) > reqWidth) {
                sampleSize *= 2;
            }

        }
        return sampleSize;
    }
    /**
     * Two-pass decode: the first pass reads only the dimensions and the second decodes at the
     * chosen sample size, so a large photo is never loaded at full size; the result is null if the
     * file cannot be decoded.
     */
    private Bitmap decodeSampledBitmap(String path,int reqWidth, int reqHeight){
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // This actually does not decode the image but rather set the outHeight and outWidth so that we can calculate how big the sample should be.
        BitmapFactory.decodeFile(path, options); // Only populates outHeight and outWidth

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // After setting the sample size it goes ahead and makes a smaller bitmap
        options.inJustDecodeBounds = false; //This causes the returned bitmap to return actual content rather than just bounds

        // Effectively forcing to decode, but now we are using much less memory
         bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }


    DrawableImageView imageView;

    /**
     * Must run after rootView is inflated and after onCreateView has set position and actionState,
     * since it reads both.
     */
    private void initViews(){

        cropButton=(ImageView) rootView.findViewById(R.id.crop);
        freehandButton =(ImageView) rootView.findViewById(R.id.freehand);
        commentButton=(ImageView) rootView.findViewById(R.id.comment);
        deleteButton=(ImageView) rootView.findViewById(R.id.delete);
        imageView=(DrawableImageView) rootView.findViewById(R.id.saveImage);
        addButton=(ImageView)rootView.findViewById(R.id.add);

        setClickListeners();

        // Returning false declines every drag event, so the image view takes no part in drag and
        // drop.
        imageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View vi, DragEvent event) {
                return false;
            }
        });

        // controlViews is shared scratch state, so it is cleared before collecting the views to
        // disable here and cleared again afterwards.
        controlViews.clear();
        // delete and comment are disabled while there is no marked image
        if(((PreviewAndMark)getActivity()).imageDataList.get(position).getMarkedImagePath().equals("")){
         controlViews.add(deleteButton);
            controlViews.add(commentButton);
        }

        // Reapplies the restored tool: the image view goes back into that action mode and the
        // tool's own button is disabled, as onClick does when the tool is chosen.
        if(actionState==1){
            imageView.setmActionMode(actionState);
            controlViews.add(cropButton);
        }else if(actionState==2){
            imageView.setmActionMode(actionState);
            controlViews.add(freehandButton);
        }


        setViewsEnabled(controlViews, false);

        controlViews.clear();

    }


    /**
     * Shows the sampled image and records its path in the view's imageName, the same field
     * doInBackground updates after a save.
     */
    private void loadImage(){
        Bitmap bitmap;
            bitmap=decodeSampledBitmap(imagePath, 310, 310);

            imageView.setImageBitmap(bitmap);
            imageView.imageName = imagePath;
    }

    private void setViewsEnabled(ArrayList<View> views,boolean enabled){
        // function to set the views as enabled/disabled.

        for (View view:views) {
            view.setEnabled(enabled);
        }
    }
    // Function to set the visibilty
    private void setViewsVisible(ArrayList<View> views,boolean visible){
        for (View view:controlViews) {
            view.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    // Function to set the MenuItem enable/disable
    private void setMenuItemsEnabled(ArrayList<MenuItem> items,boolean enabled){
        for (MenuItem item:items) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {

        // Each tool case sets the view's action type (1 for crop and freehand, 2 for comment) and,
        // for crop and freehand, its action mode (2 and 1), then disables the buttons that must
        // not be used meanwhile.
        switch (view.getId()){

            case R.id.comment:

                imageView.setActionType(2);
                // In mode 1, the freehand paths and shapes held in drawingData are discarded
                // before commenting starts; both lists must be non-null before either is cleared.
                if(imageView.getmActionMode()==1){
                    if(imageView.drawingData.getPaths()!=null && imageView.drawingData.getShapes()!=null) {
                        imageView.drawingData.getPaths().clear();
                        imageView.drawingData.getShapes().clear();
                    }
                        }

                imageView.invalidate();
                controlViews.clear();
                controlViews.add(commentButton);
                setViewsEnabled(controlViews,false);
                break;

            case R.id.crop:
                imageView.setActionType(1);
                imageView.setmActionMode(2);
                // The drawing cache is enabled so a bitmap of the current image can be handed to
                // the shader; SaveImageTask later turns the cache off and on again to get a fresh
                // snapshot.
                imageView.setDrawingCacheEnabled(true);
                DrawableImageView.ShaderHolder.initShader(imageView.getDrawingCache());
                imageView.invalidate();
                controlViews.clear();
                controlViews.add(freehandButton);
                controlViews.add(cropButton);
                controlViews.add(commentButton);
                controlViews.add(deleteButton);
                // While cropping, all four tool buttons stay disabled until a save re-enables some
                // of them in onPostExecute, and save, undo and redo become available.
                setViewsEnabled(controlViews,false);
                menuItems.clear();
                menuItems.add(saveMenuItem);menuItems.add(undoMenuItem);menuItems.add(redoMenuItem);
                // function to specified menu items enable/disable
                setMenuItemsEnabled(menuItems,true);
                menuItems.clear();
                controlViews.clear();
                // The add button is made visible only here, in crop mode, and is hidden again
                // after a save.
                controlViews.add(addButton);
                setViewsVisible(controlViews, true);
                break;
            case R.id.delete:
                // Removes the marked file from disk, rebuilds the original image's name from it
                // and shows that original again.
                if (currentFile.isFile()) {
                    String fileName=currentFile.getName();
                    List<String> fileList=new ArrayList<>();
                    fileList.add(fileName);
                    EvidensApplication.folderHelper.deleteFiles(currentFile.getParent() + File.separator, fileList);
                }
                String unmarkedPath=currentFile.getName();
                // Example: temp_markedImage_5.png becomes temp_unmarkedImage_5.png and then
                // unmarkedImage_5.png.
                unmarkedPath= unmarkedPath.replace("markedImage_", "unmarkedImage_").replace("temp_", "");
                File file=null;
                try {
                    // createFolder with the unmarked name and the unmarked folder yields the File
                    // for the original image; if it throws, file stays null, the decode below
                    // lands in its catch and the view is given a null bitmap.
                    file= EvidensApplication.folderHelper.createFolder(unmarkedPath,unmarkedDir.getAbsolutePath());
                } catch (Exception e) {
                    ErrorLogger.reportException(e,PreviewFragment.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewFragment.class.getSimpleName()+": onClickDelete", null, "Error");
                }
                Bitmap bitmap=null;
                try{
                bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                catch(Exception e)
                {
                    ErrorLogger.reportException(e,PreviewFragment.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewFragment.class.getSimpleName()+": onCLick Delete", null, "Error");
                }
                imageView.setImageBitmap(bitmap);
                imageView.deleteComment(imagePath);
                try {
                    // The database rows for the original image are deleted by its file name and
                    // the user identifier.
                    InspectionDao.getInstance().deleteImageDataByValue(unmarkedPath, userIdentifier);
                }
                catch (Exception ex){
                    ErrorLogger.reportException(ex,PreviewFragment.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),PreviewFragment.class.getSimpleName()+": delete", null, "Error");
                }
                // Resetting actionState and clearing both paths in the list entry makes this image
                // look unmarked to later fragments; crop and freehand are enabled again while
                // delete is disabled.
                actionState = -1;

                controlViews.add(deleteButton);
                setViewsEnabled(controlViews,false);
                controlViews.clear();

                controlViews.add(cropButton);controlViews.add(freehandButton);
                setViewsEnabled(controlViews,true);
                ((PreviewAndMark)getActivity()).imageDataList.get(position).setMarkedImagePath("");
                ((PreviewAndMark)getActivity()).imageDataList.get(position).setTempMarkedImagePath("");
                break;
            case R.id.freehand:
                // Freehand selects action mode 1 and disables its own, crop's and comment's
                // buttons, leaving delete as it was; save, undo and redo become available.
                imageView.setActionType(1);
                imageView.setmActionMode(1);
                imageView.postInvalidate();
                controlViews.clear();
                controlViews.add(freehandButton);
                controlViews.add(cropButton);
                controlViews.add(commentButton);
                setViewsEnabled(controlViews,false);
                controlViews.clear();

                menuItems.clear();
                menuItems.add(saveMenuItem);menuItems.add(undoMenuItem);menuItems.add(redoMenuItem);
                // function to specified menu items enable/disable
                setMenuItemsEnabled(menuItems, true);
                break;
            case R.id.add:

                // Each tap adds one more Shape to the view's objectData and redraws so it appears.
                imageView.objectData.addShape(new Shape(getActivity()));
                imageView.invalidate();
                break;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_marker,menu);
        // initilizing the save, undo and redo menu items.
        saveMenuItem=menu.findItem(R.id.marking_save);
        undoMenuItem=menu.findItem(R.id.marking_undo);
        redoMenuItem=menu.findItem(R.id.marking_redo);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_marking, container, false);
        try{
            // The stored user identifier names the per-user folder, so it must be read before the
            // folder paths below are built.
            userIdentifier = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);
        }
        catch (Exception e){
            ErrorLogger.reportException(e,PreviewFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
        }
        String unmarkedFolder = getString(R.string.appfolder) + userIdentifier + File.separator + "Images" + File.separator + getString(R.string.unmarkedfolder);
        String markedFolder = getString(R.string.appfolder) + userIdentifier + File.separator + "Images" + File.separator + getString(R.string.markedfolder);

        try{
            // Both calls pass the whole path with an empty base and keep the returned Files, which
            // the delete case and SaveImageTask use as the unmarked and marked folders.
            unmarkedDir = EvidensApplication.folderHelper.createFolder(getString(R.string.appfolder) + "/" + userIdentifier + File.separator + "Images" + File.separator + getString(R.string.unmarkedfolder), "");
            markedDir =  EvidensApplication.folderHelper.createFolder(getString(R.string.appfolder) + "/" + userIdentifier + File.separator + "Images" + File.separator + getString(R.string.markedfolder), "");

        }catch (Exception ex){
            ErrorLogger.reportException(ex,PreviewFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
        }

        try{
            // Bundle.getInt returns 0 when the key is absent, so a missing position shows the
            // first list entry.
            position = getArguments().getInt("position");
            imagePath=((PreviewAndMark)getActivity()).imageDataList.get(position).getImagePath();
            int fieldID=getArguments().getInt("fieldID");
        }

        catch (Exception e){
            ErrorLogger.reportException(e,PreviewFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
        }
        // Splits the path at its last separator for getOrCreateFile. Example:
        // /a/b/unmarkedImage_5.png gives folder /a/b and name unmarkedImage_5.png.
        String  filePath=imagePath.substring(0,imagePath.lastIndexOf(File.separator));
        String  fileName=imagePath.substring(imagePath.lastIndexOf(File.separator)+1,imagePath.length());
            try {
                currentFile=EvidensApplication.folderHelper.getOrCreateFile(fileName,filePath);
            } catch (IOException e) {
                ErrorLogger.reportException(e,PreviewFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
            }

        imageUri= Uri.fromFile(currentFile);
        imagePath=currentFile.getAbsolutePath();
        String tempPath= ((PreviewAndMark)getActivity()).imageDataList.get(position).getTempMarkedImagePath();
        String markedPath=((PreviewAndMark)getActivity()).imageDataList.get(position).getMarkedImagePath();

        // A temp marked path wins over a saved marked path, which wins over the original;
        // whichever is chosen becomes imagePath and currentFile.
        if(!tempPath.equals(""))
        {
            imagePath=tempPath;
            try{
                currentFile=new File(tempPath);
            }
            catch (Exception ex)
            {
                ErrorLogger.reportException(ex,PreviewFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
            }
            // restore the marking mode from the objects stored for the temp and the marked image
            MarkerDao dao = null;
            try{
                dao = MarkerDao.getInstance(getActivity());
                dao.openDatabase();
                List<SyncResult> objectDataList = new ArrayList<>();
                List<SyncResult> objectDataList2 = null;
                // For a temp file, records saved under the same path without temp_ are collected
                // first, so the first record, which decides actionState, comes from the marked
                // image when one exists. A page count of 1 restores mode 1, any other count mode
                // 2.
                if(imagePath.contains("temp_")){
                    objectDataList2 = dao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imagePath.replace("temp_",""));

                }
                if(objectDataList2!=null) {
                    objectDataList.addAll(objectDataList2);
                }
                objectDataList2 = dao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imagePath);
                objectDataList.addAll(objectDataList2);
                if(objectDataList.size()>0){
                    actionState=(objectDataList.get(0).getPageCount()==1)?1:2;
                }
            } catch (Exception ex){
                ErrorLogger.reportException(ex,getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName()+": onCreateView", null, "Error");
            } finally {
                // The DAO is closed in finally so a failed query still releases the database.
                if(dao!=null){
                    dao.close();
                }
            }

        }
        else if(!markedPath.equals("")){
            imagePath=markedPath;
            try{
                currentFile=new File(markedPath);
            }
            catch (Exception ex)
            {
                ErrorLogger.reportException(ex,PreviewFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),PreviewFragment.class.getSimpleName()+": onCreateView", null, "Error");
            }
            MarkerDao dao = null;
            try{
                dao = MarkerDao.getInstance(getActivity());
                dao.openDatabase();
                List<SyncResult> objectDataList = dao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imagePath);
                if(objectDataList!=null) {
                    if (objectDataList.size() > 0) {
                        actionState = (objectDataList.get(0).getPageCount() == 1) ? 1 : 2;
                    }
                }
            } catch (Exception ex){
                ErrorLogger.reportException(ex,getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName()+": onCreateView", null, "Error");
            } finally {
                if(dao!=null){
                    dao.close();
                }
            }
        }
        // initViews needs position and actionState from above, and loadImage needs the final
        // imagePath.
        initViews();
        loadImage();

        // When the first case response has upload state 1 and status 6 or 2, all four tool buttons
        // are disabled, so no marking can be done on this image.
        List<CaseItem> caseItems=InspectionDao.getInstance().getCaseResponses(DatabaseSchema.caseResponseTable, userIdentifier);
        if(caseItems!=null && caseItems.size()>0) {
            if (caseItems.get(0).getUploadState() == 1) {

                if (caseItems.get(0).getStatus() == 6 || caseItems.get(0).getStatus() == 2) {

                    controlViews.clear();
                    controlViews.add(freehandButton);
                    controlViews.add(cropButton);
                    controlViews.add(commentButton);
                    controlViews.add(deleteButton);
                    setViewsEnabled(controlViews, false);

                }
            }
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view's drawing and object data and clears the DrawingState and ShapeManager
        // instances when the fragment is destroyed.
        imageView.drawingData = null;
        imageView.objectData = null;
        DrawingState.clearInstance();
        ShapeManager.clearInstanceReference();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.marking_save:
                // Saving runs asynchronously; this handler returns at once while the task shows a
                // non-cancelable progress dialog.
                new SaveImageTask().execute();

                break;
            case R.id.marking_undo:
                imageView.undo();
                break;
            case R.id.marking_redo:
                imageView.redo();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works in three steps: onPreExecute snapshots the view on the UI thread, doInBackground
     * writes the snapshot and updates paths on a worker thread, and onPostExecute reloads the
     * image and resets controls on the UI thread. It reads and writes the fragment's imagePath,
     * currentFile and actionState fields.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void>{
        ProgressDialog progressDialog = null;
        Bitmap capture = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The custom layout is set after show(), replacing the dialog's own content, and its
            // title and text views are then looked up in it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            ((TextView)progressDialog.findViewById(R.id.textView_Title)).setText("Save");
            ((TextView) progressDialog.findViewById(R.id.textView_Text)).setText("Saving Image... Please wait!!");
            imageView.setActionType(3);

            // Turning the cache off first discards any cache left from crop mode, so
            // getDrawingCache builds a snapshot of the view as it looks now, on an opaque white
            // background.
            if(imageView.isDrawingCacheEnabled()){
                imageView.setDrawingCacheEnabled(false);
            }
            imageView.setDrawingCacheEnabled(true);

            imageView.setDrawingCacheBackgroundColor(Color.parseColor("#ffffffff"));

            Bitmap cache = imageView.getDrawingCache();
            // The cache bitmap belongs to the view and is dropped when the cache is disabled next,
            // so an ARGB_8888 copy is kept; capture is null when no cache could be built.
            capture = (cache != null) ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
            imageView.setDrawingCacheEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            File file=null;
            try {
                imageView.postInvalidate();
                String pathInTempData = ((PreviewAndMark) getActivity()).imageDataList.get(position).getTempMarkedImagePath();
                String pathInMarkedData = ((PreviewAndMark) getActivity()).imageDataList.get(position).getMarkedImagePath();

                // The target name depends on which file is shown: a temp file keeps its name,
                // markedImage_5.png becomes temp_markedImage_5.png, and unmarkedImage_5.png also
                // becomes temp_markedImage_5.png, always in the marked folder.
                if (pathInTempData.equals(currentFile.getAbsolutePath())) {
                    String tempFileName = currentFile.getName();
                    file = EvidensApplication.folderHelper.getOrCreateFile(tempFileName,markedDir.toString());
                }else if (pathInMarkedData.equals(currentFile.getAbsolutePath())) {
                    String tempFileName = currentFile.getName().replace("markedImage_","temp_markedImage_");
                    file = EvidensApplication.folderHelper.getOrCreateFile(tempFileName,markedDir.toString());
                } else {
                    String tempFileName = currentFile.getName();

                    String markedName = tempFileName.replace("unmarkedImage_", "temp_markedImage_");
                    file = EvidensApplication.folderHelper.getOrCreateFile(markedName,markedDir.toString());

                }

                // actionState takes the view's current mode so onPostExecute re-enables the
                // matching tool.
                actionState = imageView.getmActionMode();
                String tag = file.getAbsolutePath();

                Bitmap b = capture;

                try{
                    EvidensApplication.folderHelper.bitmapToPngBytes(b);
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality of 100 has no effect; a false return or a
                    // null capture ends in the catch, which returns early and leaves all paths
                    // unchanged.
                    boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    if(!written){
                        throw new IOException("PNG compression failed");
                    }
                }
                catch (Exception ex){
                    ErrorLogger.reportException(ex,getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName()+": doInBackground", null, "Error");
                    return null;
                }

                // Only after a successful write do the view, the fragment and the list entry
                // switch to the new file. The entry's marked path is the written path with every
                // temp_ removed, and its temp path is the written path itself.
                imageView.imageName = file.getAbsolutePath();
                imagePath=file.getAbsolutePath();
                currentFile=file;

                imageView.save(imagePath);
                ((PreviewAndMark) getActivity()).imageDataList.get(position).setMarkedImagePath(tag.replace("temp_", ""));
                ((PreviewAndMark) getActivity()).imageDataList.get(position).setTempMarkedImagePath(tag);

            } catch (FileNotFoundException e) {
                ErrorLogger.reportException(e,SaveImageTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SaveImageTask.class.getSimpleName()+": doInBackground", null, "Error");
            } catch (IOException e) {
                ErrorLogger.reportException(e,SaveImageTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),SaveImageTask.class.getSimpleName()+": doInBackground", null, "Error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(progressDialog !=null){
                progressDialog.dismiss();
            }
            try {
                // imagePath is the new file after a successful save and the old one otherwise;
                // this decode uses no sampling.
                imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
            catch(Exception ex){
                ErrorLogger.reportException(ex,SaveImageTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),SaveImageTask.class.getSimpleName()+": onPostExecute", null, "Error");
            }
            imageView.invalidate();
            imageView.setActionType(0);
            // In mode 1 the strokes are now part of the saved image, so the paths, shapes and
            // drawing mode are reset.
            if (imageView.getmActionMode() == 1) {
                imageView.drawingData.getPaths().clear();
                imageView.drawingData.getShapes().clear();
                imageView.drawingData.mode = 0;
            } else if (imageView.getmActionMode() == 2) {
                // nothing to reset in crop mode
            }

            // Re-enables comment, delete and the tool matching actionState, disables save, undo
            // and redo, and hides the add button.
            controlViews.clear();
            if(actionState==1){controlViews.add(freehandButton);}
            if(actionState==2){controlViews.add(cropButton);}
            controlViews.add(commentButton);controlViews.add(deleteButton);setViewsEnabled(controlViews, true);
            menuItems.clear();
            menuItems.add(saveMenuItem);menuItems.add(undoMenuItem);menuItems.add(redoMenuItem);
            // function to specified menu items enable/disable
            setMenuItemsEnabled(menuItems,false);
            controlViews.clear();controlViews.add(addButton);setViewsVisible(controlViews,false);
            // Both data holders are released last, after the reset above has used drawingData.
            if(imageView.drawingData!=null){imageView.drawingData.release();}
            if(imageView.objectData!=null){imageView.objectData.releaseInstance();}

        }
    }
}
