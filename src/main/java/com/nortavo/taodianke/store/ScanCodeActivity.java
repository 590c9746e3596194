/*
 * Runs a full-screen camera preview for reading QR and bar codes and hands the first non-empty
 * result back through a local broadcast before closing. onCreate lays out the views, starts the
 * scan-line animation and initialises the CameraManager singleton. onResume opens the camera
 * either at once or once the preview surface exists, sizes the crop area and creates a
 * CaptureHandler. onPause stops that handler and closes the camera driver, so each resume starts
 * fresh. onScanResult takes a decoded Result, beeps and vibrates, then passes it on for
 * broadcasting.
 */
package com.nortavo.taodianke.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.scan.CameraManager;
import com.nortavo.taodianke.scan.CaptureHandler;
import com.nortavo.taodianke.scan.ScanLineUtils;
import com.nortavo.taodianke.timeout.InactivityTimer;

import java.io.IOException;

public class ScanCodeActivity extends BaseActivity {
    private RelativeLayout captureContainer = null;
    private RelativeLayout cropLayout = null;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Tells onResume whether the preview surface already exists, and so whether the camera can
     * start at once or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each resume: beeping is on only while the ringer is in normal mode.
     */
    private boolean playBeep;
    private boolean vibrate = true;
    private boolean rescanEnabled = true;
    private CaptureHandler captureHandler;

    @Override
    public void setToolbarTitle(Toolbar toolbar, String mTitle) {
        super.setToolbarTitle(toolbar, mTitle);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner_code);
        initViews();
        //startSacnLine
        startScanLine();

        // Must run before any CameraManager.get call, which startCamera and onPause both make.
        CameraManager.init(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            startCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The flag stops the camera from being started twice if surfaceCreated fires
                    // again before surfaceDestroyed.
                    if (!hasSurface) {
                        hasSurface = true;
                        startCamera(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    hasSurface = false;
                }
            });
            // Older Android versions need this surface type for a camera preview; newer ones set
            // it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // initBeepSound builds the player only once, so later resumes reuse the existing one.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The handler is stopped and cleared before the driver closes; startCamera creates a
            // fresh one on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the timer made in onCreate and releases the beep player, if one was built.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void initViews() {
        captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        findViewById(R.id.scan_input_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(CouponInputVerifyActivity.class);
                finish();
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asks for both camera and storage permission under request code 1 when either one is
        // missing. The request does not hold back the camera start in onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }

    private void startScanLine() {
        ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        ScanLineUtils.startScanAnimation(scanLine);
    }

    /**
     * Each crop setter also writes the value to a static field on CameraManager, which every user
     * of that class shares.
     */
    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
        CameraManager.cropWidth = this.cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
        CameraManager.cropHeight = this.cropHeight;
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            Point point = CameraManager.get().getScreenResolution();
            // Scales the crop box from view pixels to screen resolution, pairing width with
            // point.y and height with point.x, so the axes are swapped. Multiplying before
            // dividing keeps integer precision. Example: a 600-wide crop in a 1080-wide container
            // with point.y 1920 gives 600 * 1920 / 1080 = 1066. A zero container size throws
            // ArithmeticException, which the RuntimeException branch turns into the error toast.
            int cropWidth = cropLayout.getWidth() * point.y / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * point.x / captureContainer.getHeight();
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (IOException ioe) {
            // On any open failure the method tells the user and returns without creating a
            // handler, so no scanning starts.
            showToastShort("无法打开相机");
            return;
        } catch (RuntimeException e) {
            showToastShort("无法打开相机");
            return;
        }

        // A handler is made at most once per resume, because onPause sets it back to null.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this);
        }
    }

    private void handleResult(Result rawResult) {
        String codeStr = rawResult.getText();
        // Empty decoded text is ignored and the screen stays open. Otherwise the text goes out as
        // a local broadcast with action "scan_qr" and extra "data", and the activity finishes.
        if (!TextUtils.isEmpty(codeStr)) {
            Intent intent = new Intent();
            intent.setAction("scan_qr");
            intent.putExtra("data", codeStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    public void onScanResult(Result rawResult) {
        // The timer restarts on every decoded result, including one that handleResult then ignores
        // as empty.
        inactivityTimer.restart();
        playBeepAndVibrate();
        Log.e("二维码/条形码 扫描结果", rawResult.getText());
        handleResult(rawResult);
    }

    private void initBeepSound() {
        // The player is built only when beeping is allowed and none exists yet. A failed load
        // leaves mediaPlayer null, so playBeepAndVibrate then stays silent.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays at one tenth volume on both channels.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set true on each resume and never turned off in this class, so every scan
        // vibrates for 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public Handler getHandler() {
        // Returns null whenever no capture is running: before the camera opens, after a failed
        // open, and after onPause.
        return captureHandler;
    }
}
