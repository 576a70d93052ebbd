/*
 * Shows a live camera preview on a SurfaceView. The constructor stores the caller's Camera and
 * registers this view as its holder's callback, so surfaceCreated can bind the preview to the
 * surface and start it once the surface exists. Surface changes and destruction are ignored,
 * leaving stopping and releasing the camera to the owner.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;

    /**
     * Passes a null context and leaves camera and holder unset.
     */
    protected ShowCamera() {
        super(null);
    }

    public ShowCamera(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // start the camera preview on the surface
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            ErrorLogger.reportException(e, ShowCamera.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ShowCamera.class.getSimpleName()+": surfaceCreated", null, "Error");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
