/*
 * Touch-driven drawing pad that keeps each stroke as a Path in `paths`, addressed by `pathIndex`.
 * Finger-down advances `pathIndex` and starts a stroke, moves extend it with smoothed curves, and
 * finger-up ends it and pushes it onto `undoPaths`. Undo empties the current slot and saves a copy
 * in `redoPaths`, and redo replays that copy into the next slot. onDraw fills a clipped white area
 * and strokes every path with one shared black paint. The three stroke methods all index `paths`
 * by `pathIndex`, so they rely on events arriving in down, move, up order.
 */
package com.jalrato.breakin.inspection.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;

public class CustomDrawableView extends View {
	private Paint paint;
	public float lastX;
	public float lastY;
	public ArrayList<Path> paths = new ArrayList<Path>();
	/**
	 * -1 means no stroke yet; ACTION_DOWN increments it before startStroke, so the first stroke
	 * lands in slot 0.
	 */
	int pathIndex = -1;
	private ArrayList<Path> undoPaths;
	private ArrayList<Path> redoPaths;
	private String tag = CustomDrawableView.class.getSimpleName();
	Context context;

	public CustomDrawableView(Context context) {
		super(context);
        new Rect(1, 5, 600, 345);
        paint = new Paint();
        undoPaths = new ArrayList<Path>();
        redoPaths = new ArrayList<Path>();
        tag = CustomDrawableView.class.getSimpleName();
		this.context = context;
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(2f);
		this.setWillNotDraw(false);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// onMeasure later replaces this quarter-screen size with its own width and height.
		setMeasuredDimension(width / 4, height / 4);
	}
	
	public CustomDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
        new Rect(1, 5, 600, 345);
        paint = new Paint();
        undoPaths = new ArrayList<Path>();
        redoPaths = new ArrayList<Path>();
        tag = CustomDrawableView.class.getSimpleName();
		this.context = context;
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(2f);
		this.setWillNotDraw(false);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		setMeasuredDimension(width / 4, height / 4);
	}
		
	private void continueStroke(float x, float y) {
        try {

            // A move is dropped unless it is at least 10 pixels away on one axis, and lastX/lastY
            // advance only when a segment is added. Example: from (100,100), a move to (105,108)
            // is ignored, but a move to (100,112) adds a curve ending at (100,106).
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 10 || dy >= 10) {
                // The previous accepted point is the control point and the midpoint is the end
                // point, which smooths the line between touch samples.
                paths.get(pathIndex).quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }
        catch (Exception e){e.printStackTrace();}

	}

    /**
     * Expects pathIndex to have been incremented already, so that it equals the index of the path
     * drawn here. A slot emptied by undo is reused; otherwise a new path is added.
     */
    private void startStroke(float x, float y) {
        try {
            // Undo resets slots but never removes them, so a slot left by undo is reused here; a
            // new Path is appended only when the index equals the list size.
            if (pathIndex >= paths.size()) {
                paths.add(new Path());
            }
            // Starting a new stroke discards any pending redo.
            redoPaths.clear();
            paths.get(pathIndex).moveTo(x, y);
            // The 2-pixel diagonal makes a single tap show up as a dot.
            paths.get(pathIndex).lineTo(x + 2, y + 2);
            lastX = x;
            lastY = y;
        }
        catch (Exception e)
        {
            ErrorLogger.reportException(e,tag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),CustomDrawableView.class.getSimpleName()+": "+"CustomDrawableView",null,"Error");

        }
    }

	
	/**
	 * Undo clears `redoPaths` before adding to it, so at most one path waits here and only the
	 * latest undo can be redone. The slot at the incremented index still exists because undo only
	 * resets it.
	 */
	public void redo(){
		if(redoPaths.size()>0){
			Path redoPath=redoPaths.remove(redoPaths.size()-1);
			paths.get(++pathIndex).addPath(new Path(redoPath));
			undoPaths.add(paths.get(pathIndex));			
			invalidate();
		}else{
			Toast.makeText(context, context.getString(R.string.no_redo_data), Toast.LENGTH_LONG).show();
		}
	}
	
	public void undo(){
		if(undoPaths.size()>0){
			redoPaths.clear();
			Path undoPath=undoPaths.remove(undoPaths.size()-1);
			redoPaths.add(new Path(undoPath));
			// The Path object is the same one held in `undoPaths`, so this reset empties the
			// stroke on screen while the slot stays in `paths`.
			paths.get(pathIndex).reset();
			pathIndex--;
			invalidate();
		}else{
			Toast.makeText(context,context.getString(R.string.no_undo_data), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Closes the stroke at the last accepted point and pushes the Path itself, not a copy, onto
	 * `undoPaths`, which is returned.
	 */
	public ArrayList<Path> finishStroke() {
        try {
            paths.get(pathIndex).lineTo(lastX, lastY);
            undoPaths.add(paths.get(pathIndex));
        }
        catch (Exception e){e.printStackTrace();}
		return undoPaths;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;
        // The clip leaves a 2-pixel margin and ends 2 pixels inside the measured width of screen
        // width minus 100. Example: on a 1080×1920 screen the view is 980×480 and the clip is
        // 2..978 by 2..478.
        canvas.clipRect(new Rect(2,2,screen_width-102,(screen_height/4)-2));
        canvas.drawRGB(255, 255, 255);
        
        for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paint);
		}
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;

		// The parent's measure specs are ignored; the size always comes from the screen metrics.
		setMeasuredDimension(screen_width-100, screen_height / 4);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pathIndex++;
			startStroke(x, y);
			this.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(x, y);
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			finishStroke();
			this.invalidate();
			break;
		}
		// Returning true keeps this view receiving the move and up events of each gesture.
		invalidate();
		return true;
	}
    
}
