/*
 * Base class for started services. It builds the foreground notification, wraps EventBus
 * registration, sends a remote shutter request to the camera screen, and writes step data to
 * Google Fit. onCreate must run before getNotification or any foreground or push helper, because
 * they use the context and notification manager it sets. The foreground helpers and
 * pushNotification share NOTIFICATION_ID, so a pushed notification replaces the foreground one.
 */
package com.dradanor.igetgo.base;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.googleFit.GoogleFitHistory;
import com.dradanor.igetgo.main.StartActivity;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseService extends Service {

    private static final String TAG = "Service";
    /**
     * Reuses a generated resource id as the notification id. That gives a fixed, nonzero int, and
     * startForeground rejects zero.
     */
    protected final static int NOTIFICATION_ID = R.string.app_name;
    protected NotificationManager notificationManager;

    private static final String SYSTEM_HOME_KEY = "homekey";

    private Context sContext = null;

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = UIUtils.getContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /* **********************************************
     *
     * EventBus
     *
     *********************************************** */

    public boolean isEventBusRegisted(Object subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    public void registerEventBus(Object subscribe) {
        if (!isEventBusRegisted(subscribe)) {
            EventBus.getDefault().register(subscribe);
        }
    }

    public void unregisterEventBus(Object subscribe) {
        if (isEventBusRegisted(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }

    /* **********************************************
     *
     * Service Control
     *
     *********************************************** */

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* **********************************************
     *
     * notification
     *
     *********************************************** */
    public Notification getNotification(String title, String desc) {
        // On Android O and later, a channel named after the package is created or refreshed at
        // minimum importance with badges off, and desc becomes the content title. This branch also
        // calls startForeground itself with id 1 before returning. Below O, the app name is the
        // title and desc is the text, but content is set only from API 23 up. Both branches open
        // StartActivity, with request code 0, when tapped.
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = UIUtils.getString(R.string.notification_running);
            final String NOTIFICATION_CHANNEL_ID = getPackageName();
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(sContext, NOTIFICATION_CHANNEL_ID);
            PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(this, StartActivity.class), PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingintent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(desc)
                    .setSmallIcon(R.mipmap.today_steps)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build(); // 获取构建好的Notification
            startForeground(1, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(sContext);
            Intent nfIntent = new Intent(this, StartActivity.class);
            if (Build.VERSION.SDK_INT >= 23) {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(UIUtils.getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.today_steps)
                        .setContentText(desc)
                        .setWhen(System.currentTimeMillis());
            }
            notification = builder.build();
        }
        return notification;
    }

    /**
     * 开启前台服务
     */
    public void openForegroundService() {
        // Shows the "running" string as the notification text.
        startForeground(NOTIFICATION_ID, getNotification("", UIUtils.getString(R.string.notification_running)));
    }

    /**
     * 开启前台服务
     *
     * @param name 通知显示的状态文字
     */
    public void openForegroundService(String name) {
        UIUtils.getString(R.string.notification_running);
        startForeground(NOTIFICATION_ID, getNotification("", name));
    }


    /**
     * 关闭前台服务
     */
    public void closeForegroundService() {
        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true);
    }

    /**
     * 推送通知
     *
     * @param nit 要推送的通知
     */
    public void pushNotification(Notification nit) {
        // Because it uses the same id as the foreground helpers, this updates the notification
        // already shown rather than adding a new one.
        notificationManager.notify(NOTIFICATION_ID, nit);
    }

    /* **********************************************
     *
     * 拍照
     *
     *********************************************** */

    /**
     * 跳转到拍照页面
     */
    protected void remotelyPhotographed() {
        Log.d(TAG, "remotelyPhotographed: 拍照");

        Slog.d("--------------------------");
        Slog.d("拍照页面是否在栈顶 " + isCameraActivityTop());
        // If the camera screen is already on top, a local broadcast asks it to take a picture.
        // Local broadcasts reach only receivers registered through LocalBroadcastManager in this
        // process. Otherwise the screen is opened with NEW_TASK, which Android requires when
        // starting an activity from a service context.
        if (isCameraActivityTop()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CameraActivity.ACTION_TAKE_PICTURES));
        } else {
            startActivity(new Intent(this, CameraActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * @return 拍照页面是否在栈顶
     */
    protected boolean isCameraActivityTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21, this returns only this app's own tasks. An empty list means the camera
        // screen is not on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        // Compares the fully qualified class name of the top activity, so a subclass of
        // CameraActivity would not count as a match.
        String activityName = tasks.get(0).topActivity.getClassName();
        return activityName.equals(CameraActivity.class.getName());
    }


    /* **********************************************
     *
     *  read and write steps to google fit
     *
     *********************************************** */

    protected void insertStep(int step) {
        if (PreferencesHelper.getInstance().isGoogleFitIsOpen()) {
            GoogleFitHistory.getInstance().insertStepData(step);
        }
    }

    protected void updateStep(int step, Date date) {
        if (PreferencesHelper.getInstance().isGoogleFitIsOpen()) {
            GoogleFitHistory.getInstance().updateStepData(step, date);
        }
    }

    /**
     * Unlike the step methods, this one does not check the Google Fit preference before writing.
     */
    protected void updateData(int dtIdType, float data, Date date) {
        GoogleFitHistory.getInstance().insertOrUpdateData(dtIdType, data, date);
    }

}
