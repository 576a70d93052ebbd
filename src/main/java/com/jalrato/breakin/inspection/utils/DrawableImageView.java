/*
 * Shows an image on which the user either draws freehand outlines (action mode 1, backed by the
 * shared DrawingState) or drags the handles of shapes (action mode 2, backed by the shared
 * ShapeManager), and save stores each outline or shape as a numbered marker row keyed by image
 * path through MarkerDao. The action type picks what touches and drawing do: 1 records strokes or
 * moves handles, 2 hit-tests a tap against stored markers and opens a CommentDialogFragment, and 3
 * draws the outlines with a comment icon and a running number. Points travel as "x:y;" text:
 * encodePoints writes it for save, and getObjectList and getPointsOfPath parse it back from the
 * database. setmActionMode must run before drawing or touching, because it is what fetches the
 * state objects. ShaderHolder.initShader must run before shape editing so the handle magnifier has
 * a shader, matrix and paint.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.drawing.CoordPoint;
import com.jalrato.breakin.inspection.drawing.DrawingState;
import com.jalrato.breakin.inspection.drawing.PointCluster;
import com.jalrato.breakin.inspection.drawing.Shape;
import com.jalrato.breakin.inspection.drawing.ShapeManager;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.fragments.CommentDialogFragment;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.List;

public class DrawableImageView extends AppCompatImageView {
    /**
     * Shape state for action mode 2; null until setmActionMode(2) fetches the shared ShapeManager
     * instance.
     */
    public ShapeManager objectData;

    /**
     * Value stored in the image-path column of each marker; a "temp_" part in it makes numbering
     * and hit-testing also consult the markers saved under the name with "temp_" removed.
     */
    public String imageName;
    /**
     * Host activity whose support fragment manager shows the comment dialog.
     */
    AppCompatActivity activity;
    Paint pathPaint;
    Paint textPaint;
    Context context;
    /**
     * Handle grabbed in mode 2, as returned by findHandleAt on touch-down; set to -1 on touch-up,
     * and onDraw draws the magnifier only while it is above -1.
     */
    int selectedIndex;
    /**
     * 1 selects freehand drawing through drawingData, 2 selects shape editing through objectData;
     * only setmActionMode assigns it, so the matching state is always fetched with it.
     */
    private int actionMode = 1;
    /**
     * 1 draws or edits, 2 opens the comment dialog for a tapped marker, 3 renders numbered
     * markers; with the default 0, onDraw and onTouchEvent add nothing to the image.
     */
    private int actionType = 0;
    /**
     * Freehand stroke state for mode 1; between gestures its mode counter equals the number of
     * committed strokes and indexes the stroke in progress.
     */
    public DrawingState drawingData;

    Bitmap cursorBitmap;
    Bitmap commentBitmap;

    /**
     * Set once a drag that has been held for more than two seconds starts moving a whole shape;
     * makes onDraw show the cursor bitmap until touch-up.
     */
    boolean longPressed;

    /**
     * Each constructor casts the context to AppCompatActivity, so the view must live in such an
     * activity or construction fails with a ClassCastException; it then builds the paints and
     * icons.
     */
    public DrawableImageView(Context context) {
        super(context);

        this.context = context;
        activity = (AppCompatActivity) context;
        initPaints();
    }

    public DrawableImageView(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        activity = (AppCompatActivity) context;
        initPaints();
    }

    public DrawableImageView(Context context, AttributeSet atts, int defaultStyle) {
        super(context, atts, defaultStyle);
        this.context = context;
        activity = (AppCompatActivity) context;
        initPaints();
    }

    /**
     * Renders the current outlines with numbers that continue after the stored ones: the first
     * number is one past the highest path number stored for the image, and each outline takes the
     * next.
     */
    private void drawMarks(Canvas canvas) {
        MarkerDao markerDao = null;
        int storeNumber = 1;
        try {
            markerDao = MarkerDao.getInstance(context);
            markerDao.openDatabase();

            // Numbering continues after the markers already stored for the image
            ContentValues tempImageValue = new ContentValues();
            tempImageValue.put(MarkerDbHelper.columnImagePath, imageName.replace("temp_", ""));
            int maxValue = markerDao.getMaxPathNumber(tempImageValue);
            storeNumber = maxValue + 1;

            // Either branch then looks up imageName itself and lets its markers win. Example: a
            // max of 3 under the stripped name and 0 under imageName give 4, while a max of 5
            // under imageName gives 6.
            if (storeNumber > 1) {

                ContentValues imageValue = new ContentValues();
                imageValue.put(MarkerDbHelper.columnImagePath, imageName);
                int maxValue1 = markerDao.getMaxPathNumber(imageValue);
                int storeNumber1 = maxValue1 + 1;

                if (storeNumber1 > 1) {
                    storeNumber = storeNumber1;
                }

            } else if (storeNumber == 1) {

                ContentValues imageValue = new ContentValues();
                imageValue.put(MarkerDbHelper.columnImagePath, imageName);
                int maxValue2 = markerDao.getMaxPathNumber(imageValue);
                int storeNumber2 = maxValue2 + 1;

                if (storeNumber2 > 1) {
                    storeNumber = storeNumber2;
                }

            }


        } catch (Exception ex) {
            ErrorLogger.reportException(ex, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": draw", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }


        int sNumber = storeNumber;

        // Paths and shapes are parallel lists whose index i describes the same stroke, so the loop
        // bound taken from paths also bounds shapes.
        if (this.actionMode == 1) {
            for (int i = 0; i < drawingData.getPaths().size(); i++) {
                PointCluster pointCluster = drawingData.getShapes().get(i);
                // The 50x50 icon's top-left corner goes at the bounding box's middle x, 40 px
                // above its top, and the number is written 20 px right of that and 15 px above the
                // top. Example: x 100..300 with minY 500 puts the icon at (200, 460) and the text
                // at (220, 485).
                int cx = (pointCluster.getMinX() + pointCluster.getMaxX()) / 2;

                int cy = pointCluster.getMinY() - 40;

                canvas.drawBitmap(commentBitmap, cx, cy, new Paint());
                canvas.drawText(sNumber + "", cx + 20, pointCluster.getMinY() - 15, textPaint);
                Path p = drawingData.getPaths().get(i);
                canvas.drawPath(p, pathPaint);
                sNumber++;
            }
        }


        // Shape mode draws the same marks for each ShapeManager shape, pairing it with the path at
        // the same index of getPaths().
        if (this.actionMode == 2) {
            for (int i = 0; i < objectData.getShapes().size(); i++) {

                Shape pointCluster = objectData.getShapes().get(i);
                int cx = (pointCluster.getMinX() + pointCluster.getMaxX()) / 2;

                int cy = pointCluster.getMinY() - 40;

                canvas.drawBitmap(commentBitmap, cx, cy, new Paint());
                canvas.drawText(sNumber + "", cx + 20, pointCluster.getMinY() - 15, textPaint);
                Path p = objectData.getPaths().get(i);
                canvas.drawPath(p, pathPaint);
                sNumber++;
            }
        }
    }

    /**
     * Serialises the points of the stroke or shape at index as "x:y;" pairs, e.g. points (10,20)
     * and (30,40) become "10:20;30:40;"; an entry without points, or an action mode other than 1
     * or 2, yields an empty string.
     */
    private String encodePoints(int index) {

        String pointString = "";

        if (getmActionMode() == 1) {
            PointCluster pointCluster = drawingData.getShapes().get(index);
            for (int k = 0; k < pointCluster.points.size(); k++) {
                pointString = pointString + pointCluster.points.get(k).x + ":" + pointCluster.points.get(k).y + ";";
            }
        }

        if (getmActionMode() == 2) {

            Shape shape = objectData.getShapes().get(index);
            for (int k = 0; k < shape.points.length; k++) {
                pointString = pointString + shape.points[k].getX() + ":" + shape.points[k].getY() + ";";
            }
        }


        return pointString;
    }

    /**
     * The later setColor and setStrokeWidth calls override the earlier ones, so strokes end up in
     * the hex colour at width 4 while text uses black stroke style at width 2.
     */
    private void initPaints() {
        pathPaint = new Paint();
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStrokeWidth(12);
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setColor(Color.parseColor("#26c7f2"));
        pathPaint.setStrokeWidth(4);

        //text
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(2);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
        commentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.commentsmall);
        // The comment icon is scaled to 50x50 px, the size drawMarks places beside each outline.
        commentBitmap = Bitmap.createScaledBitmap(commentBitmap, 50, 50, true);
    }

    /**
     * Hit-tests a tap against the bounding boxes of markers loaded from the database, not the
     * in-memory strokes, and opens the comment dialog for the first box containing it, passing its
     * 1-based position in the loaded list as the path number. Bounds are exclusive, so a tap
     * exactly on an edge misses.
     */
    private void showCommentDialog(int xc, int yc) {

        boolean wasFound = false;
        boolean wasFound1 = false;

        if (getmActionMode() == 1) {
            ArrayList<PointCluster> listofSinglePoints = getPointsOfPath();

            for (int k = 0; k < listofSinglePoints.size(); k++) {

                int minX = listofSinglePoints.get(k).getMinX();
                int maxX = listofSinglePoints.get(k).getMaxX();

                int minY = listofSinglePoints.get(k).getMinY();
                int maxY = listofSinglePoints.get(k).getMaxY();

                // Both flags are reassigned on each pass, so a previous marker's match cannot
                // carry over.
                if (minX < xc && xc < maxX) {
                    wasFound = true;
                } else wasFound = false;

                if (minY < yc && yc < maxY) {
                    wasFound1 = true;
                } else wasFound1 = false;

                if (wasFound && wasFound1) {
                    Bundle bundle = new Bundle();
                    // k + 1 is the position in the list from getPointsOfPath, where rows stored
                    // under the name without "temp_" come first.
                    bundle.putInt(CommentDialogFragment.ARG_PATH_NUMBER, k + 1);
                    bundle.putString(CommentDialogFragment.ARG_IMAGE_PATH, imageName);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.setArguments(bundle);
                    commentDialogFragment.show(fm, "comment_dialog");
                    break;
                }
            }
        }

        if (getmActionMode() == 2) {
            ArrayList<Shape> objectList = getObjectList();

            for (int i = 0; i < objectList.size(); i++) {

                int minX = objectList.get(i).getMinX();
                int maxX = objectList.get(i).getMaxX();

                int minY = objectList.get(i).getMinY();
                int maxY = objectList.get(i).getMaxY();

                // Here the flags are only ever set to true, so they are cleared at the end of each
                // pass instead.
                if (minX < xc && xc < maxX) wasFound = true;
                if (minY < yc && yc < maxY) wasFound1 = true;

                if (wasFound && wasFound1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(CommentDialogFragment.ARG_PATH_NUMBER, i + 1);
                    bundle.putString(CommentDialogFragment.ARG_IMAGE_PATH, imageName);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.setArguments(bundle);
                    commentDialogFragment.show(fm, "comment_dialog");
                    break;
                }
                wasFound = false;
                wasFound1 = false;
            }
        }
    }

    /**
     * Loads the shapes stored under imageName, parsing each row's point text from getDeviceId()
     * into a new Shape's fixed points array. split drops the trailing empty piece, so
     * "10:20;30:40;" yields two points. A parse failure, or more points than the array holds,
     * throws; this is logged and only the shapes completed before it are returned.
     */
    private ArrayList<Shape> getObjectList() {
        ArrayList<Shape> objectList = new ArrayList<>();
        MarkerDao markerDao = null;
        try {
            markerDao = MarkerDao.getInstance(context);
            markerDao.openDatabase();
            List<SyncResult> listReker = markerDao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imageName);
            for (int i = 0; i < listReker.size(); i++) {
                SyncResult r = listReker.get(i);

                Shape shape = new Shape(context);
                String[] parts = r.getDeviceId().split(";");
                int k = 0;
                for (String part : parts) {
                    String[] subparts = part.split(":");
                    shape.points[k++] = new CoordPoint(Integer.parseInt(subparts[0]), Integer.parseInt(subparts[1]));
                }
                objectList.add(shape);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": getObjectList", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }


        return objectList;
    }

    /**
     * Loads stored freehand outlines as point clusters for hit-testing: for a name containing
     * "temp_", rows under the name without it come first, followed by rows under imageName.
     */
    private ArrayList<PointCluster> getPointsOfPath() {
        ArrayList<PointCluster> listOfPaths = new ArrayList<>();


        MarkerDao markerDao = null;
        try {
            markerDao = MarkerDao.getInstance(context);
            markerDao.openDatabase();

            List<SyncResult> listReker = new ArrayList<>();

            List<SyncResult> listReker1 = null;

            // String.replace removes every "temp_" occurrence, not only a leading one.
            if (imageName.contains("temp_")) {
                listReker1 = markerDao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imageName.replace("temp_", ""));
            }
            if (listReker1 != null) {
                listReker.addAll(listReker1);
            }


            List<SyncResult> listReker2 = markerDao.getModelsByKeyValue(MarkerDbHelper.columnImagePath, imageName);


            listReker.addAll(listReker2);

            for (int i = 0; i < listReker.size(); i++) {
                SyncResult r = listReker.get(i);
                PointCluster pointCluster = new PointCluster();
                // Same "x:y;" format encodePoints writes; an empty point string fails parseInt,
                // which ends loading with the clusters already built.
                String[] parts = r.getDeviceId().split(";");
                for (String part : parts) {
                    String[] subparts = part.split(":");
                    pointCluster.points.add(new Point(Integer.parseInt(subparts[0]), Integer.parseInt(subparts[1])));
                }
                listOfPaths.add(pointCluster);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": getPointsOfPaths", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }

        return listOfPaths;
    }

    /**
     * Asks deleteImage to remove marker rows matched by imagePath in the image-path column;
     * failures are logged, not thrown.
     */
    public void deleteComment(String imagePath) {
        MarkerDao markerDao = null;
        try {
            markerDao = MarkerDao.getInstance(context);
            markerDao.openDatabase();

            ContentValues value = new ContentValues();
            value.put(MarkerDbHelper.columnImagePath, imagePath);
            markerDao.deleteImage(value);

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": delete", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }
    }

    public int getActionType() {
        return actionType;
    }

    public int getmActionMode() {
        return actionMode;
    }

    /**
     * In mode 1, restores the most recently undone stroke only when both undone lists have an
     * entry, appending path and cluster and advancing the counter so it still equals the stroke
     * count. Mode 2 delegates to the ShapeManager; postInvalidate schedules the redraw.
     */
    public void redo() {
        if (getmActionMode() == 1) {
            try {
                if (drawingData.getUndonePaths().size() > 0 && drawingData.getUndoneShapes().size() > 0) {
                    Path redoPath = drawingData.getUndonePaths().remove(drawingData.getUndonePaths().size() - 1);
                    PointCluster redoPointCluster = drawingData.getUndoneShapes().remove(drawingData.getUndoneShapes().size() - 1);
                    drawingData.getPaths().add(redoPath);
                    drawingData.getShapes().add(redoPointCluster);
                    drawingData.mode++;
                    postInvalidate();
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, DrawableImageView.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), DrawableImageView.class.getSimpleName() + ": redo", null, "Error");
            }
        }
        if (getmActionMode() == 2) {
            objectData.redo();
            postInvalidate();
        }
    }

    /**
     * Writes each current stroke or shape as a new marker row under imagePath, numbered from one
     * past the highest stored path number by the same rule drawMarks uses. Example: two strokes
     * with a stored maximum of 3 are inserted as 4 and 5. Rows are gathered first and inserted in
     * one insertMarkers call, so if a lookup throws, nothing is inserted.
     */
    public void save(String imagePath) {
        MarkerDao markerDao = null;
        try {
            markerDao = MarkerDao.getInstance(context);
            markerDao.openDatabase();

            ContentValues tempImageValue = new ContentValues();
            tempImageValue.put(MarkerDbHelper.columnImagePath, imagePath.replace("temp_", ""));
            int maxValue = markerDao.getMaxPathNumber(tempImageValue);
            int storeNumber = maxValue + 1;

            if (storeNumber > 1) {

                ContentValues imageValue = new ContentValues();
                imageValue.put(MarkerDbHelper.columnImagePath, imagePath);
                int maxValue1 = markerDao.getMaxPathNumber(imageValue);
                int storeNumber1 = maxValue1 + 1;

                if (storeNumber1 > 1) {
                    storeNumber = storeNumber1;
                }

            } else if (storeNumber == 1) {

                ContentValues imageValue = new ContentValues();
                imageValue.put(MarkerDbHelper.columnImagePath, imagePath);
                int maxValue2 = markerDao.getMaxPathNumber(imageValue);
                int storeNumber2 = maxValue2 + 1;

                if (storeNumber2 > 1) {
                    storeNumber = storeNumber2;
                }

            }

            List<ContentValues> valuesList = new ArrayList<>();

            if (getmActionMode() == 1) {
                for (int i = 0; i < drawingData.getPaths().size(); i++) {

                    ContentValues values = new ContentValues();
                    values.put(MarkerDbHelper.columnImagePath, imagePath);
                    values.put(MarkerDbHelper.columnPathNumber, storeNumber);
                    values.put(MarkerDbHelper.columnPathPoints, encodePoints(i));
                    values.put(MarkerDbHelper.columnDrawingMode, getmActionMode());
                    values.put(MarkerDbHelper.columnImageStatus, 0);

                    valuesList.add(values);
                    storeNumber++;
                }
            }

            if (getmActionMode() == 2) {
                for (int i = 0; i < objectData.getShapes().size(); i++) {

                    ContentValues values = new ContentValues();
                    values.put(MarkerDbHelper.columnImagePath, imagePath);
                    values.put(MarkerDbHelper.columnPathNumber, storeNumber);
                    values.put(MarkerDbHelper.columnPathPoints, encodePoints(i));
                    values.put(MarkerDbHelper.columnDrawingMode, getmActionMode());
                    values.put(MarkerDbHelper.columnImageStatus, 0);
                    valuesList.add(values);
                    storeNumber++;
                }
            }

            markerDao.insertMarkers(valuesList);

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": save", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }

    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Mode 1 fetches DrawingState and releases the ShapeManager if present; mode 2 does the
     * reverse. Other values change only the mode, and the released object stays referenced by its
     * field.
     */
    public void setmActionMode(int actionMode) {
        this.actionMode = actionMode;

        if (actionMode == 1) {
            this.drawingData = DrawingState.getInstance();
            if (this.objectData != null) objectData.releaseInstance();
        }

        if (actionMode == 2) {
            this.objectData = ShapeManager.getInstance();
            if (this.drawingData != null) drawingData.release();
        }
    }

    /**
     * In mode 1, moves the newest stroke to the undone lists: the counter equalled the stroke
     * count, so after the decrement it is the last index. Example: with 3 strokes, mode becomes 2
     * and index 2 is removed. At 0 strokes the counter is held at 0 and nothing changes.
     */
    public void undo() {
        if (getmActionMode() == 1) {
            try {
                drawingData.mode--;
                if (drawingData.mode < 0) {
                    drawingData.mode = 0;
                } else {
                    Path undoPath = drawingData.getPaths().remove(drawingData.mode);
                    PointCluster undoPointCluster = drawingData.getShapes().remove(drawingData.mode);
                    postInvalidate();
                    drawingData.getUndonePaths().add(undoPath);
                    drawingData.getUndoneShapes().add(undoPointCluster);
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, DrawableImageView.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), DrawableImageView.class.getSimpleName() + ": undo", null, "Error");
            }
        }
        if (getmActionMode() == 2) {
            objectData.undo();
            postInvalidate();
        }
    }

    /**
     * Draws the base image first, then overlays by mode and type: live strokes or shapes for type
     * 1, numbered markers for type 3; types 0 and 2 add nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getmActionMode() == 1) {
            if (actionType == 1) {
                for (Path p : drawingData.getPaths()) {
                    canvas.drawPath(p, pathPaint);
                }
            }
            if (actionType == 3) {
                drawMarks(canvas);
            }
        } else if (getmActionMode() == 2) {


            if (actionType == 1) {

                objectData.drawShapes(canvas, pathPaint, actionType);
                // During a long-press drag the cursor bitmap is centred on the selected point by
                // subtracting half its width and height.
                if (objectData.isDragging() && longPressed) {
                    canvas.drawBitmap(cursorBitmap, objectData.getSelectedX() - (cursorBitmap.getWidth() / 2f),
                            objectData.getSelectedY() - (cursorBitmap.getHeight() / 2f), new Paint());
                }

                // Magnifier around the point being dragged
                if (selectedIndex > -1 && objectData.hasShapes()) {
                    // The shader was shifted by the handle position minus the touch position, so
                    // the 80 px circle centred on the handle shows the bitmap around the finger at
                    // its own scale. Example: touch (100,200) and handle (110,190) translate by
                    // (10,-10), so the circle's centre samples bitmap point (100,200).
                    CoordPoint point = objectData.getAdjustedPoint(selectedIndex);
                    if (point != null)
                        canvas.drawCircle(point.getX(), point.getY(), 80f, ShaderHolder.shaderPaint);
                }
            }

            if (actionType == 3) {
                drawMarks(canvas);
            }
        }
    }

    /**
     * Returning true for each event keeps the rest of the gesture coming to this view; coordinates
     * are truncated to whole pixels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int xCor = (int) event.getX();
        int yCor = (int) event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                if (getActionType() == 1) {
                    if (getmActionMode() == 1) {
                        Path p = new Path();
                        PointCluster pointCluster = new PointCluster();
                        // The counter equals the list size before this append, so it indexes the
                        // newly added path and cluster.
                        drawingData.getPaths().add(p);
                        drawingData.getShapes().add(pointCluster);
                        drawingData.getPaths().get(drawingData.mode).moveTo(xCor, yCor);
                        drawingData.getShapes().get(drawingData.mode).points
                                .add(new Point(xCor, yCor));
                        invalidate();
                    }
                    if (getmActionMode() == 2) {
                        // Picks the handle under the finger and aligns the magnifier shader with
                        // it; ShaderHolder.matrix and shader must already exist from initShader.
                        selectedIndex = -1;
                        selectedIndex = objectData.findHandleAt(xCor, yCor);
                        ShaderHolder.matrix.reset();
                        CoordPoint point = objectData.getAdjustedPoint(selectedIndex);
                        if (point != null) {
                            ShaderHolder.matrix.postTranslate(-(event.getX() - point.getX()), -(event.getY() - point.getY()));
                            ShaderHolder.shader.setLocalMatrix(ShaderHolder.matrix);
                        }
                        invalidate();
                    }
                } else if (getActionType() == 2) {
                    // Comment mode hit-tests on touch-down only; moves and lifts do nothing for
                    // it.
                    showCommentDialog(xCor, yCor);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (getActionType() == 1) {
                    if (getmActionMode() == 1) {
                        // Moves extend the stroke at index mode, the one opened on touch-down.
                        drawingData.getPaths().get(drawingData.mode).lineTo(xCor, yCor);
                        drawingData.getShapes().get(drawingData.mode).points.add(new Point(xCor, yCor));
                        invalidate();
                    }
                    if (getmActionMode() == 2) {
                        objectData.setHandlePosition(selectedIndex, xCor, yCor);
                        ShaderHolder.matrix.reset();
                        CoordPoint point = objectData.getAdjustedPoint(selectedIndex);
                        if (point != null) {
                            ShaderHolder.matrix.postTranslate(-(event.getX() - point.getX()), -(event.getY() - point.getY()));
                            ShaderHolder.shader.setLocalMatrix(ShaderHolder.matrix);
                        }
                        // Event and down times are in milliseconds; once the gesture is over two
                        // seconds old, each move also tries to select the shape under the finger,
                        // and if a drag starts it moves the whole shape and turns on the cursor.
                        if (event.getEventTime() - event.getDownTime() > 2000) {
                            objectData.selectShapeAt(xCor, yCor);
                            if (objectData.isDragging()) {
                                objectData.moveSelectedShape(xCor, yCor);
                                longPressed = true;
                            }
                        }
                        invalidate();
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
                if (getActionType() == 1) {
                    if (getmActionMode() == 1) {
                        // Closing the path and bumping the counter commits the stroke, keeping the
                        // counter equal to the list size for the next touch-down and for undo.
                        drawingData.getPaths().get(drawingData.mode).close();
                        drawingData.mode++;
                    }
                    if (getmActionMode() == 2) {
                        // Ends any handle or shape drag and hides both the magnifier and the
                        // cursor.
                        selectedIndex = -1;
                        if (objectData.isDragging()) {
                            objectData.setDragging(false);
                        }
                        longPressed = false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Static, so one shader, matrix and paint are shared by all instances of the view; all three
     * stay null until initShader runs.
     */
    public static class ShaderHolder {

        public static Paint shaderPaint;
        public static BitmapShader shader;
        public static Matrix matrix;

        /**
         * Wraps the bitmap in a clamped BitmapShader, so samples beyond its edges repeat the edge
         * pixels, and creates the Matrix that onTouchEvent resets, translates and applies to the
         * shader on each touch.
         */
        public static void initShader(Bitmap compassBitmap) {
            shader = new BitmapShader(compassBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            matrix = new Matrix();
            shaderPaint = new Paint();
            shaderPaint.setShader(shader);
        }
    }
}
