/*
 * Keeps one instance per process that vibrates in a fixed pattern and plays the default ringtone
 * each time a find request arrives.
 */
package com.dradanor.igetgo.single;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.dradanor.igetgo.utils.Slog;

/**
 * Rings and vibrates the phone when the watch asks to find it.
 */
public class FindPhoneAndCall {

    private static FindPhoneAndCall sInstance;
    private final Context context;
    private Ringtone ringtone;

    private FindPhoneAndCall(Context context) {
        // Only the application context is kept, so the singleton never holds an activity. Contexts
        // passed by later callers are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized FindPhoneAndCall getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FindPhoneAndCall(context);
        }
        return sInstance;
    }

    /**
     * 查找手机：响铃并振动
     */
    public void findPhoneApplyRing() {
        Slog.d("查找手机 响铃");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Off/on pairs in ms: no delay, then three 800 ms buzzes with 400 ms gaps, 3200 ms in
            // all. The -1 means the pattern does not repeat.
            vibrator.vibrate(new long[]{0, 800, 400, 800, 400, 800}, -1);
        }
        // The ringtone is looked up once and reused. If it is still playing from an earlier
        // request, it is not restarted.
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }
}
