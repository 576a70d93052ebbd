/*
 * Lets the user mark up one inspection photo and keep the result beside the original. onCreate
 * reads the unmarkedImage_ path and field id from the intent. If a markedImage_ copy already sits
 * in the marked folder, it switches to that copy and restores the last tool mode from the marker
 * database. initViews and loadImage then enable the right tool buttons and show the upright bitmap
 * on a DrawableImageView, whose action type and mode the onClick handlers set. Saving runs
 * SaveMarkingTask, which renders the view, writes a JPEG into the marked folder, records its path
 * for the field and resets the controls. The undo, redo and save items are only held once
 * onPrepareOptionsMenu has run.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.drawing.Shape;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.DrawableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkingActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Shows the image and holds the markings; the handlers here set its action type and mode, and
     * its drawing cache supplies the pixels that SaveMarkingTask writes out.
     */
    DrawableImageView markingImage;
    ImageView deleteButton;
    /**
     * Both folders are created in onCreate under the same identifier; a file name moves between
     * them by swapping the unmarkedImage_ and markedImage_ prefixes.
     */
    File unmarkedFolder;
    File markedFolder;
    /**
     * The file being edited: the unmarked original, or its marked copy once one existed at start
     * or has been saved; the delete case and SaveMarkingTask both derive file names from it.
     */
    File currentFile;
    /**
     * Read from the "fieldID" intent extra; SaveMarkingTask updates this field's image path after
     * writing the marked file.
     */
    int fieldId;
    ImageView freehandButton, cropButton, commentButton, addButton;
    Uri imageUri;
    /**
     * Path of the picture on screen; it starts as the unmarked path and is replaced by the marked
     * path in onCreate or after a save, so reloads and the marker database lookup use the marked
     * copy.
     */
    String imagePath;
    MenuItem undoItem, redoItem, saveItem;
    /**
     * Tool mode: -1 for none, or the values the freehand (1) and crop (2) handlers give the view.
     * It is set from the marker database in onCreate, captured from the view before each save and
     * reset to -1 by delete; initViews and onPostExecute pick which tool button to change from it.
     */
    int actionMode;
    /**
     * Scratch list that handlers fill just before calling setViewsEnabled or setViewsVisible, so
     * one call switches a group of buttons.
     */
    ArrayList<View> activeViews;
    String uniqueIdentifier;
    String markedFolderPath = "";
    /**
     * Scratch list of the undo, redo and save items for setMenuItemsEnabled.
     */
    ArrayList<MenuItem> activeMenuItems;

    /**
     * Starts with no tool mode and empty scratch lists; the view, file and path fields stay null
     * until onCreate fills them.
     */
    public MarkingActivity() {
        this.actionMode = -1;
        this.activeViews = new ArrayList<>();
        this.activeMenuItems = new ArrayList<>();
    }

    /**
     * Sends the tool buttons, the add button and the image itself to onClick, which dispatches by
     * view id; the image's own id matches no case there.
     */
    private void bindClickListeners() {
        this.cropButton.setOnClickListener(this);
        this.freehandButton.setOnClickListener(this);
        this.commentButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.markingImage.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
    }

    /**
     * Maps an image path to its marked counterpart by taking the text after the last "/", swapping
     * the prefix and looking in markedFolder. For ".../unmarkedImage_7.jpg" it checks
     * markedFolder/markedImage_7.jpg and returns its absolute path only if that is a regular file.
     * A null path, a missing file or a lookup error gives null, which callers read as "no marked
     * copy yet".
     */
    private String findMarkedImagePath(final String s) {
        String absolutePath = null;
        if (s != null) {
            // A name that already starts with markedImage_ contains no unmarkedImage_, so a marked
            // path maps to itself.
            final String markedName = s.substring(s.lastIndexOf("/") + 1, s.length()).replace("unmarkedImage_", "markedImage_");
            File file;
            try {
                if (EvidensApplication.folderHelper.fileExists(this.markedFolder.toString() + File.separator + markedName)) {
                    file = new File(this.markedFolder.toString(), markedName);
                } else {
                    file = null;
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
                final String errorMessage = ExceptionFormatter.format(ex);
                final StringBuilder sb = new StringBuilder();
                sb.append(MarkingActivity.class.getSimpleName());
                sb.append(": checkForMarkedImagePath");
                EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
                file = null;
            }
            // isFile rules out a directory of that name as well as a missing entry.
            if (file != null && file.isFile()) {
                absolutePath = file.getAbsolutePath();
            }
        }
        return absolutePath;
    }

    /**
     * Paths containing ".3gp" or ".mp4" get a video thumbnail and nothing is written. Paths
     * containing ".jpg" are decoded and turned upright by their orientation tag; when a turn was
     * needed, the copy is written back over the same path as JPEG at quality 100. Any other path
     * returns null. Matching is by substring, not by extension.
     */
    private Bitmap decodeRotatedBitmap(final String s) {
        Bitmap bitmap = null;
        if (s.contains(".3gp") || s.contains(".mp4")) {
            // Video files get only a thumbnail frame; no orientation handling or file rewrite
            // applies to them.
            return ThumbnailUtils.createVideoThumbnail(s, 3);
        }
        if (s.contains(".jpg")) {
            try {
                final Bitmap sourceBitmap = BitmapFactory.decodeFile(s);
                final ExifInterface exifInterface = new ExifInterface(s.toString());
                final String attribute = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                int orientation;
                // A missing orientation tag counts as normal; a non-numeric tag makes parseInt
                // throw, and the outer catch then leaves the result null.
                if (attribute != null) {
                    orientation = Integer.parseInt(attribute);
                } else {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                }
                // Only the three pure rotations are handled; mirrored or transposed tags leave
                // degrees at 0 and the image as decoded.
                int degrees = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
                // The rotation matrix is applied to the copied bitmap.
                final Matrix matrix = new Matrix();
                // The bitmap is turned about its centre, and createBitmap fits the output to the
                // turned bounds, so a 4000x3000 photo tagged 90 comes out 3000x4000. If decodeFile
                // returned null, getWidth throws and the outer catch leaves the result null.
                matrix.setRotate((float) degrees, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                // An upright image is returned without touching the file, so the rewrite below
                // only runs when pixels were actually turned.
                if (degrees == 0) {
                    return bitmap;
                }
                try {
                    final File file = new File(s);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Bitmap.compress writes no orientation tag, so a later call reads the
                    // rewritten file as normal and does not turn it again. If the write fails, the
                    // rotated bitmap is still returned for display.
                    final FileOutputStream fileOutputStream = new FileOutputStream(s);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Finds the controls, wires clicks, then disables tools that do not apply yet. Without a
     * marked copy, delete and comment are off. A restored mode 1 gives the view that mode and
     * disables crop; mode 2 disables freehand. It must run after onCreate has set imagePath and
     * actionMode.
     */
    private void initViews() {
        this.cropButton = (ImageView) findViewById(R.id.crop);
        this.freehandButton = (ImageView) findViewById(R.id.freehand);
        this.commentButton = (ImageView) findViewById(R.id.comment);
        this.deleteButton = (ImageView) findViewById(R.id.delete);
        this.markingImage = (DrawableImageView) findViewById(R.id.saveImage);
        this.addButton = (ImageView) findViewById(R.id.add);
        this.bindClickListeners();
        this.activeViews.clear();
        // When onCreate already switched to the marked copy, its path maps to itself and is found,
        // so delete and comment stay enabled.
        if (this.findMarkedImagePath(this.imagePath) == null) {
            this.activeViews.add(this.deleteButton);
            this.activeViews.add(this.commentButton);
        }
        if (this.actionMode == 1) {
            this.markingImage.setmActionMode(this.actionMode);
            this.activeViews.add(this.cropButton);
        } else if (this.actionMode == 2) {
            this.markingImage.setmActionMode(this.actionMode);
            this.activeViews.add(this.freehandButton);
        }
        this.setViewsEnabled(this.activeViews, false);
        this.activeViews.clear();
    }

    /**
     * Shows the upright bitmap, or a video thumbnail, or nothing when decoding gave null. It also
     * tells the view which path it is displaying.
     */
    private void loadImage() {
        this.markingImage.setImageBitmap(this.decodeRotatedBitmap(this.imagePath));
        this.markingImage.imageName = this.imagePath;
    }

    private void setMenuItemsEnabled(final ArrayList<MenuItem> list, final boolean enabled) {
        final Iterator<MenuItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().setEnabled(enabled);
        }
    }

    private void setViewsEnabled(final ArrayList<View> list, final boolean enabled) {
        final Iterator<View> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().setEnabled(enabled);
        }
    }

    /**
     * Uses View.VISIBLE (0) and View.GONE (8), so a hidden view also takes no layout space; the
     * loop walks activeViews, the list every caller passes.
     */
    private void setViewsVisible(final ArrayList<View> list, final boolean b) {
        for (final View view : this.activeViews) {
            int visibility;
            if (b) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each case sets the view's action type and mode, then
     * enables or disables tool buttons and menu items to match.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Drops the marked copy and returns to the original. The current file is deleted if
            // present, the unmarked image with the same suffix is shown, and its comment and
            // stored image data are removed. The tools then reset to mode -1 with crop and
            // freehand enabled.
            case R.id.delete: {
                // currentFile is not changed in this case, so after one delete the file is gone
                // and isFile keeps a second click from deleting anything.
                if (this.currentFile.isFile()) {
                    final String name = this.currentFile.getName();
                    final ArrayList<String> list = new ArrayList<String>();
                    list.add(name);
                    EvidensApplication.folderHelper.deleteFiles(this.currentFile.getParent() + File.separator, list);
                }
                // Swapping the prefix back gives the original's name, e.g. markedImage_7.jpg
                // becomes unmarkedImage_7.jpg, which is then looked up in unmarkedFolder.
                final String unmarkedName = this.currentFile.getName().replace("markedImage_", "unmarkedImage_");
                File file = null;
                try {
                    file = EvidensApplication.folderHelper.getOrCreateFile(unmarkedName, this.unmarkedFolder.getAbsolutePath());
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
                    final String errorMessage = ExceptionFormatter.format(ex);
                    final StringBuilder sb = new StringBuilder();
                    sb.append(MarkingActivity.class.getSimpleName());
                    sb.append(": onClick Delete");
                    EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
                }
                this.markingImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                // imagePath still holds the marked path at this point, since this case does not
                // reassign it.
                this.markingImage.deleteComment(this.imagePath);
                try {
                    // Rows are matched by the unmarked file name together with the identifier read
                    // in onCreate.
                    InspectionDao.getInstance().deleteImageDataByValue(unmarkedName, this.uniqueIdentifier);
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
                    final String errorMessage = ExceptionFormatter.format(ex);
                    final StringBuilder sb = new StringBuilder();
                    sb.append(MarkingActivity.class.getSimpleName());
                    sb.append(": onClick Delete");
                    EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
                }
                this.actionMode = -1;
                this.activeViews.add(this.deleteButton);
                this.setViewsEnabled(this.activeViews, false);
                this.activeViews.clear();
                this.activeViews.add(this.cropButton);
                this.activeViews.add(this.freehandButton);
                this.setViewsEnabled(this.activeViews, true);
                break;
            }
            // Puts the view in action type 1 with mode 1 and locks freehand, crop and comment so
            // no other tool can be picked. It then enables undo, redo and save; postInvalidate
            // queues the redraw.
            case R.id.freehand: {
                this.markingImage.setActionType(1);
                this.markingImage.setmActionMode(1);
                this.markingImage.postInvalidate();
                this.activeViews.clear();
                this.activeViews.add(this.freehandButton);
                this.activeViews.add(this.cropButton);
                this.activeViews.add(this.commentButton);
                this.setViewsEnabled(this.activeViews, false);
                this.activeViews.clear();
                this.activeMenuItems.clear();
                this.activeMenuItems.add(this.redoItem);
                this.activeMenuItems.add(this.saveItem);
                this.activeMenuItems.add(this.undoItem);
                this.setMenuItemsEnabled(this.activeMenuItems, true);
                break;
            }
            // Same action type as freehand but mode 2. The drawing cache is switched on and its
            // bitmap handed to the shader holder before invalidate, so the shader sees the image
            // as it looks now. All four tool buttons are locked, and the add button is made
            // visible.
            case R.id.crop: {
                this.markingImage.setActionType(1);
                this.markingImage.setmActionMode(2);
                this.markingImage.setDrawingCacheEnabled(true);
                DrawableImageView.ShaderHolder.initShader(this.markingImage.getDrawingCache());
                this.markingImage.invalidate();
                this.activeViews.clear();
                this.activeViews.add(this.freehandButton);
                this.activeViews.add(this.cropButton);
                this.activeViews.add(this.commentButton);
                this.activeViews.add(this.deleteButton);
                this.setViewsEnabled(this.activeViews, false);
                this.activeMenuItems.clear();
                this.activeMenuItems.add(this.redoItem);
                this.activeMenuItems.add(this.saveItem);
                this.activeMenuItems.add(this.undoItem);
                this.setMenuItemsEnabled(this.activeMenuItems, true);
                this.activeMenuItems.clear();
                this.activeViews.clear();
                this.activeViews.add(this.addButton);
                this.setViewsVisible(this.activeViews, true);
                break;
            }
            // Switches to action type 2. In mode 1 the pending freehand paths and shapes are
            // discarded first, so they are not carried into comment mode. Only the comment button
            // is disabled; the others keep their state.
            case R.id.comment: {
                this.markingImage.setActionType(2);
                if (this.markingImage.getmActionMode() == 1) {
                    this.markingImage.drawingData.getPaths().clear();
                    this.markingImage.drawingData.getShapes().clear();
                }
                this.markingImage.invalidate();
                this.activeViews.clear();
                this.activeViews.add(this.commentButton);
                this.setViewsEnabled(this.activeViews, false);
                break;
            }
            // Each tap adds one new Shape to the view's object data and redraws. The crop case
            // shows this button and onPostExecute hides it again.
            case R.id.add: {
                this.markingImage.objectData.addShape(new Shape(this));
                this.markingImage.invalidate();
                break;
            }
            case android.R.id.home: {
                super.onBackPressed();
                break;
            }
        }
    }

    /**
     * Order matters here. The identifier comes first because every folder path includes it, and
     * the folders must exist before the marked-copy lookup. The intent path must be read before
     * currentFile is built. initViews and loadImage run last because they read imagePath and
     * actionMode. A failing step is logged and the method carries on with that field left as it
     * was.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_marking);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        try {
            this.uniqueIdentifier = (String) EvidensApplication.prefs.getValue(this.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
            final String errorMessage = ExceptionFormatter.format(ex);
            final StringBuilder sb = new StringBuilder();
            sb.append(MarkingActivity.class.getSimpleName());
            sb.append(": ");
            EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
        }
        final String unmarkedFolderPath = this.getString(R.string.appfolder) + this.uniqueIdentifier + File.separator + "Images" + File.separator + this.getString(R.string.unmarkedfolder);
        // markedFolderPath is the form passed to createFileWithBytes when saving. markedFolder is the File
        // used to look up and create files.
        this.markedFolderPath = this.getString(R.string.appfolder) + this.uniqueIdentifier + File.separator + "Images" + File.separator + this.getString(R.string.markedfolder);
        try {
            // These File objects are what findMarkedImagePath, the delete case and SaveMarkingTask
            // use to find and create files.
            this.unmarkedFolder = EvidensApplication.folderHelper.createFolder(this.getString(R.string.appfolder) + "/" + this.uniqueIdentifier + File.separator + "Images" + File.separator + this.getString(R.string.unmarkedfolder), "");
            this.markedFolder = EvidensApplication.folderHelper.createFolder(this.getString(R.string.appfolder) + "/" + this.uniqueIdentifier + File.separator + "Images" + File.separator + this.getString(R.string.markedfolder), "");
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
            final String errorMessage = ExceptionFormatter.format(ex);
            final StringBuilder sb = new StringBuilder();
            sb.append(MarkingActivity.class.getSimpleName());
            sb.append(": onCreate");
            EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
        }
        try {
            // A missing extras bundle throws here and is logged, leaving imagePath and fieldId
            // unset.
            this.imagePath = this.getIntent().getExtras().getString("unmarkedImagePath");
            this.fieldId = this.getIntent().getExtras().getInt("fieldID");
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
            final String errorMessage = ExceptionFormatter.format(ex);
            final StringBuilder sb = new StringBuilder();
            sb.append(MarkingActivity.class.getSimpleName());
            sb.append(": onCreate");
            EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
        }
        // Splits at the last separator: "/x/y/unmarkedImage_3.jpg" gives parent "/x/y" and name
        // "unmarkedImage_3.jpg", which getOrCreateFile turns into currentFile.
        final int lastIndex = this.imagePath.lastIndexOf(File.separator);
        final String parentPath = this.imagePath.substring(0, lastIndex);
        final String fileName = this.imagePath.substring(lastIndex + 1, this.imagePath.length());
        try {
            this.currentFile = EvidensApplication.folderHelper.getOrCreateFile(fileName, parentPath);
        } catch (IOException ex) {
            ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
            final String errorMessage = ExceptionFormatter.format(ex);
            final StringBuilder sb = new StringBuilder();
            sb.append(MarkingActivity.class.getSimpleName());
            sb.append(": onCreate");
            EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
        }
        this.imageUri = Uri.fromFile(this.currentFile);
        // imagePath is reset to currentFile's absolute path, so the marked-copy lookup works on
        // the same form of path that is stored later.
        this.imagePath = this.currentFile.getAbsolutePath();
        final String markedImagePath = this.findMarkedImagePath(this.imagePath);
        // With a marked copy, everything from here on works on it: imagePath and currentFile point
        // at the marked file, and the marker database is asked which mode produced it.
        if (markedImagePath != null) {
            this.imagePath = markedImagePath;
            try {
                this.currentFile = new File(this.markedFolder.toString(), this.currentFile.getName().replace("unmarkedImage_", "markedImage_"));
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, MarkingActivity.class.getSimpleName());
                final String errorMessage = ExceptionFormatter.format(ex);
                final StringBuilder sb = new StringBuilder();
                sb.append(MarkingActivity.class.getSimpleName());
                sb.append(": onCreate");
                EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
            }
            MarkerDao markerDao = null;
            try {
                markerDao = MarkerDao.getInstance(this);
                markerDao.openDatabase();
                // Rows are keyed by image path and only the first row counts. A page count of
                // exactly 1 restores mode 1 and any other count restores mode 2; no row leaves
                // actionMode at -1.
                final List<SyncResult> modelsByKeyValue = markerDao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, this.imagePath);
                if (modelsByKeyValue != null && modelsByKeyValue.size() > 0) {
                    int actionMode;
                    if (modelsByKeyValue.get(0).getPageCount() != 1) {
                        actionMode = 2;
                    } else {
                        actionMode = 1;
                    }
                    this.actionMode = actionMode;
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                final String errorMessage = ExceptionFormatter.format(ex);
                final StringBuilder sb = new StringBuilder();
                sb.append(this.getClass().getSimpleName());
                sb.append(": onCreate");
                EvidensApplication.appConfig.log(errorMessage, sb.toString(), null, "Error");
            } finally {
                if (markerDao != null) {
                    markerDao.close();
                }
            }
        }
        this.initViews();
        this.loadImage();
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the screen is locked to landscape
        // once the views are set up.
        this.setRequestedOrientation(0);
    }

    /**
     * Releases the view's drawing data and object data, as onPostExecute also does after a save;
     * each is checked for null first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.markingImage.drawingData != null) {
            this.markingImage.drawingData.release();
        }
        if (this.markingImage.objectData != null) {
            this.markingImage.objectData.releaseInstance();
        }
    }

    /**
     * Captures the three items each time the menu is prepared. Until this runs the fields are
     * null, and the handlers that enable or disable them depend on it.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        this.undoItem = menu.findItem(R.id.marking_undo);
        this.redoItem = menu.findItem(R.id.marking_redo);
        this.saveItem = menu.findItem(R.id.marking_save);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Undo and redo go straight to the view, and save starts a new SaveMarkingTask. Every item,
     * these three included, is also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.marking_undo: {
                this.markingImage.undo();
                break;
            }
            case R.id.marking_redo: {
                this.markingImage.redo();
                break;
            }
            case R.id.marking_save: {
                // execute runs doInBackground on a worker thread and calls onPreExecute and
                // onPostExecute on the UI thread around it.
                new SaveMarkingTask().execute(new Void[0]);
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * onPreExecute shows a progress dialog and captures the view's rendering. doInBackground writes it to the
     * marked folder and records the path for the field. onPostExecute reloads the saved image and
     * resets the controls.
     */
    private class SaveMarkingTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created and shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        /**
         * Copy of the view's drawing cache, taken on the UI thread in onPreExecute so
         * doInBackground never reads the view's pixels itself.
         */
        Bitmap renderedImage;

        SaveMarkingTask() {
            this.progressDialog = null;
        }

        /**
         * Resolves the marked file for the current name in markedFolder: unmarkedImage_7.jpg
         * becomes markedImage_7.jpg, and a marked name stays as it is, so re-saving overwrites the
         * same file. It then points imagePath and currentFile at that file, writes the rendered
         * JPEG bytes, calls the view's save and updates the field's image path. A failing write or
         * database update is logged and the other steps still run; an IOException from
         * getOrCreateFile skips them all.
         */
        @Override
        protected Void doInBackground(final Void... voids) {
            try {
                final File markedFile = EvidensApplication.folderHelper.getOrCreateFile(MarkingActivity.this.currentFile.getName().replace("unmarkedImage_", "markedImage_"), MarkingActivity.this.markedFolder.toString());
                final String absolutePath = markedFile.getAbsolutePath();
                // These activity fields are changed on the worker thread; onPostExecute reads
                // imagePath afterwards to reload the saved picture.
                MarkingActivity.this.imagePath = markedFile.getAbsolutePath();
                MarkingActivity.this.currentFile = markedFile;
                final Bitmap drawingCache = this.renderedImage;
                try {
                    EvidensApplication.folderHelper.createFileWithBytes(markedFile.getName(), MarkingActivity.this.markedFolderPath, EvidensApplication.folderHelper.bitmapToJpegBytes(drawingCache));
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": save Comments doInBackground", null, "Error");
                }
                // The view's save gets the marked path, the same path that is stored for the field
                // below.
                MarkingActivity.this.markingImage.save(MarkingActivity.this.imagePath);
                try {
                    // Links the marked file's absolute path to fieldId under the current
                    // identifier.
                    InspectionDao.getInstance().updateFieldImage(MarkingActivity.this.fieldId, MarkingActivity.this.uniqueIdentifier, absolutePath, null, null);
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": doInBackground", null, "Error");
                }
                return null;
            } catch (IOException ex) {
                ErrorLogger.reportException(ex, SaveMarkingTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SaveMarkingTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            MarkingActivity.this.markingImage.setImageBitmap(BitmapFactory.decodeFile(MarkingActivity.this.imagePath));
            MarkingActivity.this.markingImage.imageName = MarkingActivity.this.imagePath;
            MarkingActivity.this.markingImage.invalidate();
            MarkingActivity.this.markingImage.setActionType(0);
            // In mode 1 the freehand paths and shapes are already baked into the reloaded image,
            // so they are cleared and the drawing mode set back to 0.
            if (MarkingActivity.this.markingImage.getmActionMode() == 1) {
                MarkingActivity.this.markingImage.drawingData.getPaths().clear();
                MarkingActivity.this.markingImage.drawingData.getShapes().clear();
                MarkingActivity.this.markingImage.drawingData.mode = 0;
            }
            MarkingActivity.this.activeViews.clear();
            // actionMode was captured from the view in onPreExecute. A value of 1 re-enables
            // freehand, 2 re-enables crop, and -1 enables neither; comment and delete are enabled
            // in every case.
            if (MarkingActivity.this.actionMode == 1) {
                MarkingActivity.this.activeViews.add(MarkingActivity.this.freehandButton);
            }
            if (MarkingActivity.this.actionMode == 2) {
                MarkingActivity.this.activeViews.add(MarkingActivity.this.cropButton);
            }
            MarkingActivity.this.activeViews.add(MarkingActivity.this.commentButton);
            MarkingActivity.this.activeViews.add(MarkingActivity.this.deleteButton);
            MarkingActivity.this.setViewsEnabled(MarkingActivity.this.activeViews, true);
            MarkingActivity.this.activeMenuItems.clear();
            MarkingActivity.this.activeMenuItems.add(MarkingActivity.this.redoItem);
            MarkingActivity.this.activeMenuItems.add(MarkingActivity.this.saveItem);
            MarkingActivity.this.activeMenuItems.add(MarkingActivity.this.undoItem);
            MarkingActivity.this.setMenuItemsEnabled(MarkingActivity.this.activeMenuItems, false);
            MarkingActivity.this.activeViews.clear();
            MarkingActivity.this.activeViews.add(MarkingActivity.this.addButton);
            MarkingActivity.this.setViewsVisible(MarkingActivity.this.activeViews, false);
            if (MarkingActivity.this.markingImage.drawingData != null) {
                MarkingActivity.this.markingImage.drawingData.release();
            }
            if (MarkingActivity.this.markingImage.objectData != null) {
                MarkingActivity.this.markingImage.objectData.releaseInstance();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (this.progressDialog = new ProgressDialog(MarkingActivity.this)).show();
            this.progressDialog.setContentView(R.layout.custom_progress_dialog);
            ((TextView) this.progressDialog.findViewById(R.id.textView_Title)).setText("Save");
            ((TextView) this.progressDialog.findViewById(R.id.textView_Text)).setText("Saving Image... Please wait!!");
            // Type 3 is set before the cache is rebuilt below, so the captured rendering is drawn
            // with the view in that type.
            MarkingActivity.this.markingImage.setActionType(3);
            MarkingActivity.this.markingImage.invalidate();
            MarkingActivity.this.actionMode = MarkingActivity.this.markingImage.getmActionMode();
            // Turning the cache off discards the old bitmap, so the next getDrawingCache()
            // renders the current markings. A copy is kept for doInBackground.
            if (MarkingActivity.this.markingImage.isDrawingCacheEnabled()) {
                MarkingActivity.this.markingImage.setDrawingCacheEnabled(false);
            }
            MarkingActivity.this.markingImage.setDrawingCacheEnabled(true);
            final Bitmap drawingCache = MarkingActivity.this.markingImage.getDrawingCache();
            // getDrawingCache can return null, for example when the view has no size;
            // renderedImage is then null.
            this.renderedImage = drawingCache != null ? drawingCache.copy(Bitmap.Config.ARGB_8888, false) : null;
            MarkingActivity.this.markingImage.setDrawingCacheEnabled(false);
        }
    }
}
