/*
 * Drives BaseService's remote-shutter path through a small subclass and counts the pictures
 * CameraActivity saves under Constants.SD_PATH. A press opens the camera when another screen is on
 * top and shoots when the camera is on top. CameraEvent posts on EventBus then shoot with and
 * close the open camera. onTop sets the activity the ActivityManager reports on top, and
 * newPictures counts and then clears the folder, so each count covers a single step.
 */
package com.dradanor.igetgo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.main.StartActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** A watch service: BaseService's shutter path as its subclasses call it. */
    public static class WatchService extends BaseService {
        /**
         * Gives the test a direct call into remotelyPhotographed on a created service.
         */
        void shutterPressed() {
            remotelyPhotographed();
        }
    }

    private final File pictures = new File(Constants.SD_PATH + "tempImage/");

    private void onTop(WatchService service, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single task whose top is the given class decides which branch the shutter takes.
        task.topActivity = new ComponentName(service, activity);
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Takes the pictures saved since the last call. */
    private int newPictures() {
        // Pending main-looper work runs first, so a shot in progress is saved before counting.
        // list() returns null when the folder does not exist, and that counts as 0.
        ShadowLooper.idleMainLooper();
        String[] names = pictures.list();
        FileUtils.deleteDir(pictures.getAbsolutePath());
        return names == null ? 0 : names.length;
    }

    @Test
    public void watchShutterTakesPictures() {
        WatchService service = Robolectric.buildService(WatchService.class).create().get();

        // Pressed while another screen is on top: the camera opens; its preview takes no picture.
        onTop(service, StartActivity.class.getName());
        service.shutterPressed();
        Intent opened = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
        assertEquals(0, newPictures());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.sv_camera_preview)).getFakeSurfaceHolder();
        // Calling surfaceCreated by hand starts the preview, which must still save nothing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(0, newPictures());

        // Pressed while the camera is on top: the local broadcast shoots again.
        onTop(service, CameraActivity.class.getName());
        service.shutterPressed();
        assertEquals(1, newPictures());

        // The 2503 watch's shutter and close events.
        EventBus.getDefault().post(new CameraEvent(2, 5));
        // The previous call emptied the folder, so this 1 is the single picture from the shutter
        // event.
        assertEquals(1, newPictures());
        EventBus.getDefault().post(new CameraEvent(0, 5));
        assertTrue(camera.isFinishing());
    }
}
