package com.dradanor.igetgo.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.FileUtils;
import com.dradanor.igetgo.utils.Slog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * Remote shutter: shows the camera preview (opened from the settings row, or by a watch service
 * on the watch's button) and takes a picture only when the watch asks: on the local broadcast
 * ACTION_TAKE_PICTURES (BaseService, when this screen is on top) and on a CameraEvent asking to
 * shoot (the MTK watches). Pictures go where the app's camera pictures are kept,
 * Constants.SD_PATH + "tempImage/". Leaving it takes a FitCloud or UET watch out of camera mode,
 * which the settings row put it in.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    public static final String ACTION_TAKE_PICTURES = "com.dradanor.igetgo.camera.ACTION_TAKE_PICTURES";

    /** CameraEvent actions sent by the MTK watches: close the camera, open it, take a picture. */
    private static final int CAMERA_CLOSE = 0;
    private static final int CAMERA_TAKE_PICTURE = 2;

    private Camera camera;
    private boolean previewing;
    /** A picture asked for before the preview runs is taken as soon as it does. */
    private boolean pictureRequested;

    private final BroadcastReceiver takePicturesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView preview = findViewById(R.id.sv_camera_preview);
        preview.getHolder().addCallback(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(takePicturesReceiver, new IntentFilter(ACTION_TAKE_PICTURES));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(takePicturesReceiver);
        switch (PreferencesHelper.getInstance().getDeviceType()) {
            case Constants.DEVICE_TYPE_FITCLOUD:
                FitCloudBluetoothService.getInstance().setCameraStatus(false);
                break;
            case Constants.DEVICE_TYPE_UET:
                UETBleService.getInstance().sendCmd2DeviceShake(false);
                break;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraEvent(CameraEvent event) {
        if (event.getAction() == CAMERA_TAKE_PICTURE) {
            takePicture();
        } else if (event.getAction() == CAMERA_CLOSE) {
            finish();
        }
    }

    private void takePicture() {
        if (camera == null || !previewing) {
            pictureRequested = true;
            return;
        }
        pictureRequested = false;
        // The preview stops while the picture is taken; onPictureTaken starts it again.
        previewing = false;
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        String path = FileUtils.bytesToFile(data, Constants.SD_PATH + "tempImage/", System.currentTimeMillis() + ".JPEG");
        Slog.d("拍照保存 " + path);
        camera.startPreview();
        previewing = true;
        if (pictureRequested) {
            takePicture();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        } catch (RuntimeException | IOException e) {
            // No camera, no permission for it, or it is in use by another app.
            Slog.e("camera open failed", e);
            finish();
            return;
        }
        camera.startPreview();
        previewing = true;
        if (pictureRequested) {
            takePicture();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }
}
