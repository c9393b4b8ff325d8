/*
 * Drives the camera from the surface's lifecycle. The camera opens when the surface is created,
 * gets a preview size and starts when the surface is sized, and is released when the surface is
 * destroyed. The camera field is null whenever no camera is held, so the later callbacks skip
 * their work.
 */
package fragments;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.core.CameraCompat;
import app.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Live picture of the back camera behind the AR overlay. Without a camera (or without access to
 * it) the view simply stays empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraPreview(Activity activity) {
        super(activity);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Camera not available");
            // Leaves camera null after a failure, so surfaceChanged returns early.
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = CameraCompat.supportedPreviewSizes(parameters);
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size best = sizes.get(0);
                for (Camera.Size size : sizes) {
                    // Keeps the size whose width is nearest the surface's width; ties keep the
                    // earlier size. For a surface width of 1080 and widths 1280, 1024 and 1920,
                    // the gaps are 200, 56 and 840, so 1024 wins.
                    if (Math.abs(size.width - width) < Math.abs(best.width - width)) {
                        best = size;
                    }
                }
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            camera.startPreview();
        } catch (RuntimeException e) {
            Logger.error(e, "Camera preview failed");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that a second release does nothing.
            camera = null;
        }
    }
}
