/*
 * Keeps one shared drawing session: finished freehand paths and point-cluster shapes, plus the
 * paths and shapes moved aside by undo. getInstance creates the object and its four empty lists on
 * the first call. clearInstance or release drops it, so the next getInstance starts again from
 * empty lists.
 */
package com.jalrato.breakin.inspection.drawing;

import android.graphics.Path;

import java.util.ArrayList;

public class DrawingState {
	  /**
	   * Public and set to 0 on each new instance; no method in this class reads it.
	   */
	  public int mode=0;
	  private ArrayList<Path> paths;
	  private ArrayList<PointCluster> shapes;
	  private ArrayList<PointCluster> undoneShapes;
	  private ArrayList<Path> undonePaths;
     private static DrawingState instance;  
     private DrawingState()
      {
    	 setPaths(new  ArrayList<Path>());
    	 setShapes(new ArrayList<PointCluster>());
    	 setUndoneShapes(new ArrayList<PointCluster>());
    	 setUndonePaths(new ArrayList<Path>());
      }
      public static DrawingState getInstance()
     {
          if(instance == null)
          {
        	  instance = new DrawingState();
          }
          return instance;
     }
      
      public static void  clearInstance()
      {
          if(instance != null)
          {
        	  instance = null;
          }
      }
	  
	/**
	 * Each getter returns the stored list itself, so callers add and remove entries on the shared
	 * state directly.
	 */
	public ArrayList<PointCluster> getShapes() {
		 
		return shapes;
	}
	public ArrayList<Path> getPaths() {
		
		return paths;
	}
	public ArrayList<PointCluster> getUndoneShapes() {
		return undoneShapes;
	}
	public ArrayList<Path> getUndonePaths() {
		return undonePaths;
	}
	public void release() {
		instance = null;
	}
	public void setShapes(ArrayList<PointCluster> shapes) {
		this.shapes = shapes;
	}
	public void setPaths(ArrayList<Path> paths) {
		this.paths = paths;
	}
	public void setUndoneShapes(ArrayList<PointCluster> undoneShapes) {
		this.undoneShapes = undoneShapes;
	}
	public void setUndonePaths(ArrayList<Path> undonePaths) {
		this.undonePaths = undonePaths;
	}
	
}
