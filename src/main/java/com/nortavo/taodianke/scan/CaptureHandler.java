/*
 * Runs a QR scan loop between the main thread and a background decode thread. The constructor
 * starts the decode HandlerThread and the camera preview. It then asks CameraManager for one
 * preview frame, sent to the decode handler as a DECODE message, and for an autofocus report sent
 * back here. Each frame is decoded off the main thread, and the outcome is posted to the
 * activity's handler. A failure requests the next frame, and a success hands the Result to the
 * activity, which ends the loop. quitSynchronously stops the preview and the thread.
 */
package com.nortavo.taodianke.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortavo.taodianke.store.ScanCodeActivity;

/**
 * 扫码: runs on the main thread, asks the camera for frames and decodes each one on its own
 * thread until a QR code is found.
 */
public class CaptureHandler extends Handler {
    /**
     * DECODE is handled only by decodeHandler and the other three only by this handler, so the
     * four values must stay distinct.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;

    private final ScanCodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;

    public CaptureHandler(ScanCodeActivity activity) {
        // The main looper makes handleMessage, and so onScanResult, run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    // The frame message carries the bytes in obj, the width in arg1 and the height
                    // in arg2.
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        // Only one frame is asked for at a time, and the next one only after DECODE_FAILED, so
        // decodes never overlap.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        // Each AUTO_FOCUS reply re-requests focus in handleMessage, which keeps a focus cycle
        // running.
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    /**
     * Runs on the decode thread. The answer goes to the activity's current handler, which is null
     * once it has paused.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            // A ReaderException means no readable code in this frame, and result stays null.
            result = new QRCodeReader().decode(bitmap);
        } catch (ReaderException e) {
            // no code in this frame
        }
        // The handler is looked up on every decode. While the activity is paused it is null, the
        // outcome is dropped and no further frame is requested.
        Handler handler = activity.getHandler();
        if (handler != null) {
            if (result != null) {
                handler.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                handler.sendEmptyMessage(DECODE_FAILED);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                // No new frame is requested after a success, so the scan loop stops here.
                activity.onScanResult((Result) msg.obj);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            case AUTO_FOCUS:
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
        }
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress to end, then carries on either way.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // carry on closing
        }
        // Drops replies already queued so none reaches the activity after shutdown.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
