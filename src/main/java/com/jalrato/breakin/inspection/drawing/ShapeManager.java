/*
 * Keeps one shared instance holding the shape list, a Path at the same index for each shape, a
 * redo list, the selected index, a drag flag, the last touch point and a change counter. Touch
 * code calls selectShapeAt or findHandleAt to choose a shape, then moveSelectedShape or
 * setHandlePosition to change its points. drawShapes rebuilds every Path from the points on each
 * draw. undo moves the last shape onto the redo list and drops one Path, and redo hands it back
 * through addShape, which also makes a new Path. moveSelectedShape measures from the touch stored
 * by findHandleAt, so it needs that call first.
 */
package com.jalrato.breakin.inspection.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the drawn shapes, their paths and the undo/redo state.
 */
public class ShapeManager {
    // Singleton
    private static ShapeManager instance = null;

    /**
     * shapes and paths stay parallel: paths.get(s) is the Path drawn for shapes.get(s), because
     * addShape and undo add and remove one of each.
     */
    private List<Shape>shapes;
    private List<Shape>redoShapes;
    private List<Path> paths;
    /**
     * -1 means no shape is selected; every reader treats any value of -1 or below the same way.
     */
    private int selectedIndex = -1;
    /**
     * Set true by selectShapeAt when a shape is hit; only setDragging resets it.
     */
    private boolean dragging = false;
    /**
     * Last touch recorded by findHandleAt; moveSelectedShape measures its drag distance from here.
     */
    int touchX;
    int touchY;
    /**
     * Rises with addShape and falls with undo, so it matches the shape count unless setChangeCount
     * is called; undo uses it as the index of the Path to drop.
     */
    private int changeCount = 0;

    // Default Constructor
    private ShapeManager(){
        shapes = new ArrayList<Shape>();
        redoShapes = new ArrayList<Shape>();
        paths = new ArrayList<Path>();
        this.setChangeCount(0);
    }

    // Singleton Getter
    public static ShapeManager getInstance()
    {
        if(instance == null){
            // Built on first request; releaseInstance and clearInstanceReference drop it, so the
            // next call starts with empty lists.
            instance = new ShapeManager();
        }
        return instance;
    }

    public void addShape(Shape shape){
        shapes.add(shape);
        // A blank Path is enough, since drawShapes resets and refills it from the shape's points
        // each time.
        paths.add(new Path());
        incrementChangeCount();
    }

    public void addRedoShape(Shape shape){
        redoShapes.add(shape);
    }

    public void decrementChangeCount(){
        changeCount--;
    }


    /**
     * Each bitmap is shifted by half its size so its centre sits on the point; a 40 by 40 image
     * for a point at (100, 100) is drawn from (80, 80).
     */
    public void drawHandles(Canvas canvas){
        for (int s = 0; s < shapes.size(); s++){
            for (ControlPoint handle: shapes.get(s).handles){
                canvas.drawBitmap(handle.getImage(),
                        handle.getPositionX()-(handle.getImageWidth()/2f),
                        handle.getPositionY()-(handle.getImageHeight()/2f), new Paint());
            }
        }
    }

    public void drawShapes(Canvas canvas, Paint paint, int drawingItemSelected){

        // Only the first eight points are joined, and close() adds the edge from the last one back
        // to points[0].
        final int numSides = 8;

        for (int s = 0; s < shapes.size(); s++)

        {
            // Reset drops the previous draw's segments; without it each call would append another
            // outline to the same Path.
            paths.get(s).reset();
            paths.get(s).moveTo(shapes.get(s).points[0].getX(), shapes.get(s).points[0].getY());

            for(int i = 1; i < numSides; i++){
                paths.get(s).lineTo(shapes.get(s).points[i].getX(), shapes.get(s).points[i].getY());
            }
            paths.get(s).close();
            canvas.drawPath(paths.get(s), paint);

            // Handles are only drawn for drawing item 1
            if (drawingItemSelected == 1)
            {
                // drawHandles covers every shape and runs once per shape here, so the pass after
                // the last path leaves all handles above every outline.
                drawHandles(canvas);
            }
        }

    }

    public List<Shape> getShapes(){
        return shapes;
    }

    public List<Path> getPaths(){
        return paths;
    }

    // Getters & Setters

    public float getSelectedX() {
        // Returns 0f with no selection; otherwise the centre last stored by updateCenterX and
        // updateCenterY, which moveSelectedShape calls.
        if (selectedIndex <= -1) {
            return 0f;
        } else {
            return shapes.get(selectedIndex).getCenterX();
        }
    }

    public float getSelectedY() {
        if (selectedIndex <= -1) {
            return 0f;
        } else {
            return shapes.get(selectedIndex).getCenterY();
        }
    }

    /**
     * Returns a new CoordPoint and leaves the shape unchanged, or null when the serial or the
     * selection is negative; a serial above 7 is past the eight-point array. For a shape still in
     * the layout of Shape(Context), point 0 at (100, 100) becomes (-60, 100) and point 3 at (200,
     * 300) becomes (200, 460).
     */
    public CoordPoint getAdjustedPoint(int serial){

        if (serial <= -1 || selectedIndex <= -1){
            return null;
        }

        CoordPoint point = new CoordPoint(shapes.get(selectedIndex).points[serial].getX(),
                shapes.get(selectedIndex).points[serial].getY());

        // Push the point 160 outward on the side it belongs to
        switch(serial){
            case 0:
            case 1:
            case 2:
                point.setX(point.getX()-160);
                break;
            case 3:
                point.setY(point.getY()+160);
                break;
            case 4:
            case 5:
            case 6:
                point.setX(point.getX()+160);
                break;
            case 7:
                point.setY(point.getY()-160);
                break;
        }

        return point;
    }

    /**
     * Tests each handle against a point offset by its image size less 12 rather than its centre,
     * and counts a hit within one image width. For a 40 by 40 handle at (100, 100) the test point
     * is (128, 128), so a touch at (120, 120) is about 11.3 away and hits; the matching shape
     * point then moves to the touch.
     */
    public int findHandleAt(int touch_x, int touch_y){

        int foundSerial = -1;
        // Every shape is checked, so when handles on several shapes are hit, the last such shape
        // sets both the returned serial and the selection.
        for(int s = 0; s < shapes.size(); s++){
            // The touch is stored only when at least one shape exists, and it becomes the baseline
            // for moveSelectedShape.
            touchX = touch_x;
            touchY = touch_y;
            // Let's check the handles

            for(ControlPoint handle: shapes.get(s).handles){

                float x = handle.getPositionX()-12+(float)handle.getImageWidth();
                float y = handle.getPositionY()-12+(float)handle.getImageHeight();
                double distance = Math.sqrt((x-touch_x)*(x-touch_x) + (y-touch_y)*(y-touch_y));
                if(distance < (handle.getImageWidth())){
                    int serial = handle.getSerial();
                    foundSerial = serial;
                    // Update the model accordingly
                    shapes.get(s).points[serial].setX(touch_x);
                    shapes.get(s).points[serial].setY(touch_y);
                    // Remember the selectedShape so we can fetch the updated points
                    setSelectedIndex(s);
                    // Stop at the first handle found in this shape
                    break;
                }
            }
        }
        // -1 if no handle was found
        return foundSerial;
    }

    public int getChangeCount(){
        return changeCount;
    }

    public boolean hasShapes(){
        return shapes.size()>0;
    }

    public void incrementChangeCount(){
        changeCount++;
    }

    public void releaseInstance(){
        instance = null;
    }

    public boolean isDragging(){
        return dragging;
    }

    /**
     * dx and dy are half the distance from the stored touch, truncated toward zero by integer
     * division: moving from touchX 100 to 131 gives dx 15. The stored touch is not updated here,
     * so each call measures from the same baseline.
     */
    public void moveSelectedShape(int touch_x, int touch_y){

        int dx = (touch_x - touchX)/2;
        int dy = (touch_y - touchY)/2;

        if(selectedIndex > -1){
            // Update center coordinates prior to requesting min & max
            shapes.get(selectedIndex).updateCenterX();
            shapes.get(selectedIndex).updateCenterY();
            int minX = shapes.get(selectedIndex).getMinX();
            int maxX = shapes.get(selectedIndex).getMaxX();
            int minY = shapes.get(selectedIndex).getMinY();
            int maxY = shapes.get(selectedIndex).getMaxY();

            // The shape moves only when the touch lies more than 20 inside its bounds on both
            // axes; for x bounds 100 to 300 that means x from 121 to 279.
            final int border = 20;
            if(minX+border < touch_x && touch_x < maxX-border &&
                    minY+border < touch_y && touch_y < maxY-border){
                // Exactly eight points and eight handles are walked, matching what Shape(Context)
                // creates.
                for(int i = 0; i < 8; i++){
                    shapes.get(selectedIndex).points[i].setX(shapes.get(selectedIndex).points[i].getX()+dx);
                    shapes.get(selectedIndex).points[i].setY(shapes.get(selectedIndex).points[i].getY()+dy);
                    // Move each handle to the updated points
                    shapes.get(selectedIndex).handles.get(i).setPositionX(shapes.get(selectedIndex).handles.get(i).getPositionX()+dx);
                    shapes.get(selectedIndex).handles.get(i).setPositionY(shapes.get(selectedIndex).handles.get(i).getPositionY()+dy);
                }
            }
        }
    }

    public void setHandlePosition(int serialIndex, int x, int y){

        // Ignored when no handle serial or no shape is selected; otherwise the handle and the
        // point both take the new position.
        if (serialIndex <= -1 || selectedIndex <= -1){ return; }

        shapes.get(selectedIndex).handles.get(serialIndex).setPositionX(x);
        shapes.get(selectedIndex).handles.get(serialIndex).setPositionY(y);
        shapes.get(selectedIndex).points[serialIndex].setX(x);
        shapes.get(selectedIndex).points[serialIndex].setY(y);
    }

    /**
     * Returns false and changes nothing when there are no shapes.
     */
    public boolean undo(){
        if(shapes.size()>0){
            Shape shape = shapes.remove(shapes.size()-1);
            // Clears the selection only if it pointed at the removed last shape or beyond.
            if (selectedIndex >= shapes.size()) {
                setSelectedIndex(-1);
            }
            // Decrementing first makes changeCount the index of the last Path, as long as it still
            // equalled the shape count before the removal.
            decrementChangeCount();
            // Remove the last Path
            paths.remove(getChangeCount());

            // Remember this shape in case user wants to redo later
            addRedoShape(shape);

            return true;
        }else{
            return false;
        }
    }

    /**
     * Takes the most recently undone shape; addShape gives it a new Path and raises changeCount.
     * Adding a shape does not clear redoShapes, so shapes undone earlier stay available.
     */
    public boolean redo(){
        if(redoShapes.size()>0){

            Shape shape = redoShapes.remove(redoShapes.size()-1);
            addShape(shape);
            return true;
        }else{
            return false;
        }
    }

    public static void clearInstanceReference(){
        if (instance != null){
            instance = null;
        }
    }

    public void setDragging(boolean value){
        dragging = value;
    }

    public void selectShapeAt(int touch_x, int touch_y){
        // Has a shape been selected?
        for(int i = 0; i < shapes.size(); i++){
            // Offset the touch coordinates and check them against the shape's bounds
            int minX = shapes.get(i).getMinX();
            // These locals hide the touchX and touchY fields, so selecting a shape leaves the
            // baseline used by moveSelectedShape untouched. With x bounds 100 to 300, a touch at x
            // 75 is tested as 105 and counts as inside.
            int touchX = touch_x + 30;
            int maxX = shapes.get(i).getMaxX();
            int minY = shapes.get(i).getMinY();
            int touchY = touch_y + 30;
            int maxY = shapes.get(i).getMaxY();
            // Every matching shape overwrites the selection, so the last one in the list wins;
            // with no match, the selection and the drag flag keep their old values.
            if(minX < touchX && touchX < maxX && minY < touchY && touchY < maxY){
                setDragging(true);
                setSelectedIndex(i);
            }
        }
    }

    public void setChangeCount(int value){
        changeCount = value;
    }

    public void setSelectedIndex(int value){
        selectedIndex = value;
    }

}
