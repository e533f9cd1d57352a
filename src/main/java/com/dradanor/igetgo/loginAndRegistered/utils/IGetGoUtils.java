/*
 * Static checks and conversions for the account screens: text rules for e-mail and password, a
 * test of the active network's type, opening a link in another app, and moving image files to and
 * from base64 text. No method keeps state, so they may be called in any order.
 */
package com.dradanor.igetgo.loginAndRegistered.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Checks and helpers of the account screens: the e-mail and password rules, the Wi-Fi test of the
 * cloud backup, the policy links and the base64 form of the photos sent to the account server.
 */
public class IGetGoUtils {

    /**
     * Anchored at both ends, so the whole text must fit. The part after the last dot must be two
     * or more letters, so a domain ending in a one-letter label is refused.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    //密码至少6位
    public static boolean IsPasswordLength(String password) {
        // Null counts as too short, and six characters is the fewest accepted.
        return password != null && password.length() >= 6;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    //当前网络是否为wifi
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, no connection, or a
        // network of another type such as mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    //用浏览器打开链接
    public static void startChrome(Activity activity, String url) {
        // Any app that handles ACTION_VIEW for the URI may answer. When none does, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //图片文件转base64字符串，读不到时返回空串
    public static String getImageStr(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            // The buffer is sized from available(), and the loop below fills it until it is full
            // or the stream ends. Only the bytes actually read are encoded, with NO_WRAP so the
            // text has no line breaks.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives an empty string, not null.
            return "";
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image, and text that is not valid
        // base64 makes Base64.decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
