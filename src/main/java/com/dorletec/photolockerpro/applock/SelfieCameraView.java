package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the intruder camera's preview on a SurfaceView that already sits in the layout. This view
 * draws nothing itself; added to the screen, it keeps the screen on while the photo is taken.
 */
public class SelfieCameraView extends View implements SurfaceHolder.Callback {
    private static final String TAG = "SelfieCameraView";

    private final SurfaceHolder holder;
    private Camera camera;
    private boolean surfaceReady;

    public SelfieCameraView(Context context, SurfaceView surfaceView) {
        super(context);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Needed before Android 3.0 for a camera preview, ignored since.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // If the surface already exists, surfaceCreated is not called for it, so readiness is read
        // now.
        surfaceReady = holder.getSurface() != null && holder.getSurface().isValid();
    }

    /**
     * Shows the camera's preview on the surface, now or as soon as the surface exists. A camera
     * takes pictures only while its preview runs on a surface.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        // Before the surface exists, the preview starts later from surfaceCreated.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Stopped first so the display can be set again on a camera whose preview is running,
            // e.g. from surfaceChanged.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Camera preview could not start", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Restarted so the preview follows the surface's new size or format.
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The surface cannot be drawn on after this returns, so the preview stops here; a later
        // surfaceCreated starts it again.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "Camera preview could not stop", e);
            }
        }
    }
}
