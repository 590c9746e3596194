/*
 * Singleton around the old android.hardware.Camera for the code scanner: call init once, then
 * openDriver with the surface, startPreview, and request frames one at a time, cutting each
 * through buildLuminanceSource before decoding. Frames and focus results come back as Handler
 * messages, so the receiving handler drives the loop by asking again. closeDriver stops the
 * preview and frees the camera. The static crop sizes are shared state that every crop reads.
 */
package com.nortavo.taodianke.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理: opens the (old API) camera on the scanner's surface, hands out preview frames and
 * cuts the centred crop that is decoded.
 */
public class CameraManager {
    /** Size of the viewfinder, set by ScanCodeActivity (see buildLuminanceSource); 0 means the whole frame. */
    public static int cropWidth = 0;
    /**
     * Scaled separately from cropWidth, so leaving it at 0 keeps the full frame along its side
     * only.
     */
    public static int cropHeight = 0;

    /**
     * Created once by init and never reset, so get returns null until init has run.
     */
    private static CameraManager cameraManager;

    /**
     * Application context only, so the singleton does not keep an activity alive.
     */
    private final Context context;
    private Camera camera;
    /**
     * Read from the camera parameters in openDriver; requestPreviewFrame reports these as the
     * frame's width and height.
     */
    private Camera.Size previewSize;
    private Point screenResolution;
    /**
     * Makes repeated startPreview and stopPreview calls no-ops, and frame and focus requests are
     * ignored while it is false.
     */
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Later calls keep the first instance, so their context is ignored.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null if there is none,
            // which becomes the IOException; an already open camera is reused.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        // Runs on every call, so a new surface can be attached to a camera that is already open.
        camera.setPreviewDisplay(holder);
        // The sensor is landscape and the screen portrait.
        camera.setDisplayOrientation(90);
        // The camera's current preview size is taken as is; no size is chosen here.
        previewSize = camera.getParameters().getPreviewSize();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenResolution = new Point();
        // Screen size in portrait pixels, e.g. 1080 x 1920, which buildLuminanceSource uses to
        // scale the crop; buildLuminanceSource needs openDriver to have run first.
        manager.getDefaultDisplay().getSize(screenResolution);
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped first, which also clears any pending one-shot callback before
            // the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback means a frame requested before stopping is not
            // delivered afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as Message(what, width, height, data).
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Only this one frame is sent, so the receiver must call requestPreviewFrame
                    // again for the next; previewSize is the sensor's landscape size, not the
                    // screen's.
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once if the camera can; when done, what is sent to handler.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        // Cameras without auto focus get no focus call and no later message, so the focus loop
        // stops here.
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Focus again a little later.
                    handler.sendEmptyMessageDelayed(what, 1500L);
                }
            });
        }
    }

    /**
     * The centred part of an NV21 frame that the viewfinder shows. ScanCodeActivity gives the crop in
     * screen pixels with the axes swapped (cropWidth scaled by the screen's height, cropHeight by its
     * width); the frame is turned 90 degrees on the screen, so its width runs along the screen's
     * height. Each side is scaled to the frame's pixels and cut to the frame size.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Example: screen 1080 x 1920, frame 1920 x 1080, cropWidth = cropHeight = 540 gives w =
        // 540 * 1920 / 1080 = 960 and h = 540 * 1080 / 1920 = 303 in integer math; Math.min caps a
        // crop larger than the frame at the full side.
        int w = cropHeight > 0 ? Math.min(cropHeight * width / screenResolution.x, width) : width;
        int h = cropWidth > 0 ? Math.min(cropWidth * height / screenResolution.y, height) : height;
        // Offsets centre the crop, here left (1920 - 960) / 2 = 480 and top (1080 - 303) / 2 =
        // 388; the final false means the crop is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, (width - w) / 2, (height - h) / 2, w, h, false);
    }
}
