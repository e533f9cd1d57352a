/*
 * Lets the user choose, save and capture a profile portrait. createStart must run first, because
 * it sets preferencesHelper, which loading and saving both read. setPortraitView and
 * setCustomPortraitView decode a resource or an image file, show a round copy, and keep the
 * unrounded bitmap in a weak reference. savePortraitToLocal writes that bitmap, or re-decodes
 * customPortritPath if the reference has been cleared, to the portrait directory and records the
 * new path in preferences. takePicture and startPhotoZoom build camera and crop intents, launch
 * them through the view with request codes 0 and 2, and return the Uri or path where the result
 * will land.
 */
package com.dradanor.igetgo.function.setportrait;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.FileUtils;
import com.dradanor.igetgo.utils.ImageCacheUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PortraitSetPresenter implements PortraitSetContract.Presenter {
    private PortraitSetContract.View mPortraitSetView;
    private final String TAG = "PortraitSetPresenter";
    private PreferencesHelper preferencesHelper = null;
    /**
     * Holds the unrounded bitmap from the latest successful pick; savePortraitToLocal saves this
     * one, not the round copy shown on screen.
     */
    private WeakReference<Bitmap> weakBitmapPortrit = null;
    private String customPortritPath = "";
    /**
     * Keeps a strong reference to the resource bitmap, so the weak reference set beside it is not
     * cleared while the presenter lives.
     */
    private Bitmap resourcePortrait = null;
    /**
     * Camera output target; takePicture resets it on every call and leaves it null when external
     * storage is not mounted.
     */
    private File file;

    public PortraitSetPresenter(PortraitSetContract.View view) {
        this.mPortraitSetView = view;
        // Hands this presenter to the view, so the view can call back into it from the moment it
        // is built.
        mPortraitSetView.setPresenter(this);
    }

    @Override
    public void createStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        getPortraitInfo();
    }

    /**
     * 设置头像
     */
    private void getPortraitInfo() {
        String strPortrait = preferencesHelper.getPortraitFile();
        if (UtilTools.isNullOrEmpty(strPortrait)) {
            return;
        }
        // decodeFile yields null for a missing or unreadable file; the check below then leaves the
        // view unchanged.
        Bitmap bitmapPortrait = BitmapFactory.decodeFile(strPortrait);
        if (UtilTools.isNullOrEmpty(bitmapPortrait)) {
            return;
        }
        // Only the displayed copy is rounded; nothing here stores the round bitmap.
        bitmapPortrait = ImageCacheUtils.toRoundBitmap(bitmapPortrait);
        mPortraitSetView.showPortrait(bitmapPortrait);
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setPortraitView(int resId) {
        Bitmap bitmapPortrait = BitmapFactory.decodeResource(UIUtils.getResources(), resId);
        if (UtilTools.isNullOrEmpty(bitmapPortrait)) {
            return;
        }
        // Both fields point at the same unrounded bitmap; the weak one is what savePortraitToLocal
        // reads.
        resourcePortrait = bitmapPortrait;
        weakBitmapPortrit = new WeakReference<>(bitmapPortrait);
        bitmapPortrait = ImageCacheUtils.toRoundBitmap(bitmapPortrait);
        mPortraitSetView.showPortrait(bitmapPortrait);
    }

    @Override
    public void setCustomPortraitView(String imagePath) {
        if (!UtilTools.isNullOrEmpty(imagePath)) {
            // The path is recorded before decoding, so a later save falls back to it even if this
            // decode fails.
            customPortritPath = imagePath;
            Bitmap bitmapPortrait = BitmapFactory.decodeFile(imagePath);
            if (UtilTools.isNullOrEmpty(bitmapPortrait)) {
                return;
            }
            Bitmap roundPortrait = ImageCacheUtils.toRoundBitmap(bitmapPortrait);
            // The weak reference gets the square bitmap rather than roundPortrait, so the saved
            // file keeps its full content.
            weakBitmapPortrit = new WeakReference<>(bitmapPortrait);

            mPortraitSetView.showPortrait(roundPortrait);
        }

    }


    /**
     * 将截取的bitmap保存到本地
     */
    @Override
    public void savePortraitToLocal() {

        // Fallback branch for when no pick was made in this presenter or the garbage collector
        // cleared the weak bitmap. The image is then re-read from customPortritPath, and if that
        // decode fails the method returns without touching the stored path.
        if (null == weakBitmapPortrit || weakBitmapPortrit.get() == null) {

            Bitmap bitmapPortrait = BitmapFactory.decodeFile(customPortritPath);
            if (UtilTools.isNullOrEmpty(bitmapPortrait)) {
                return;
            }
            String dateTime = DateTools.currentDatetime();
            try {
                // The directory is cleared before the write. The preference is set only after
                // saveBitmap succeeds, and it must match the name saveBitmap writes: directory
                // plus timestamp plus ".JPEG". On IOException the old preference value stays.
                FileUtils.deleteDir(FileUtils.SDPORTRAITPATH);
                FileUtils.saveBitmap(bitmapPortrait, dateTime);
                preferencesHelper.setPortraitFile(FileUtils.SDPORTRAITPATH + dateTime + ".JPEG");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmapPortrait = weakBitmapPortrit.get();
            //当做当前日期时间
            String dateTime = DateTools.currentDatetime();
            try {
                FileUtils.deleteDir(FileUtils.SDPORTRAITPATH);
                FileUtils.saveBitmap(bitmapPortrait, dateTime);
                preferencesHelper.setPortraitFile(FileUtils.SDPORTRAITPATH + dateTime + ".JPEG");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 启动相机拍照，返回照片保存的Uri
     */
    @Override
    public Uri takePicture() {
        try {
            Uri imageUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String state = Environment.getExternalStorageState();
            // Temporary camera output lives in a "tempImage" folder under Constants.SD_PATH, kept
            // apart from the saved portrait directory.
            String dir = Constants.SD_PATH + "/" + "tempImage" + "/";
            file = null;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The millisecond timestamp gives each capture its own file name.
                file = new File(dir + System.currentTimeMillis() + ".JPEG");
            }
            if (file != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(UIUtils.getContext(), Constants.URI_FOR_FILE, file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 0 marks the camera result. The caller must keep the returned Uri to
                // find the photo, because EXTRA_OUTPUT makes the camera write there.
                mPortraitSetView.setActivityForResult(intent, 0);
                return imageUri;
            }
        } catch (Exception ignored) {
        }
        // Reached when storage is not mounted or any step above threw.
        return null;
    }

    /*裁剪保存到SDCARD上*/
    @Override
    public String startPhotoZoom(Uri uri, int code) {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            String dataTime = formatter.format(date);

            if (!FileUtils.isFileExist("")) {
                FileUtils.createSDDir("");
            }

            // Default crop target: a timestamped JPEG in the portrait directory, passed as a file
            // Uri.
            String sourcePath = FileUtils.SDPORTRAITPATH + dataTime
                    + ".JPEG";
            File file = new File(sourcePath);
            Uri uritempFile = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later, the source is copied to a file by uriToFileApiQ and
                // shared through a second FileProvider authority. The crop then reads and writes
                // that same file, and the returned path points at it instead of the timestamped
                // one.
                file = FileUtils.uriToFileApiQ(uri, UIUtils.getContext());
                uritempFile = FileProvider.getUriForFile(UIUtils.getContext(), Constants.PACKAGE_NAME + ".fileprovider1", file);
            }
            String strPicturePath = file.getAbsolutePath();
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Below API 29 the crop reads the caller's original Uri and writes to the separate
            // file Uri built above.
            if (Build.VERSION.SDK_INT >= 29) {
                intent.setDataAndType(uritempFile, "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");

            }

            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            // A 1:1 ratio with a 480 x 480 output yields a square portrait of fixed size, whatever
            // the source dimensions.
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false); // no face detection
            // With return-data false, the cropped image is written to the EXTRA_OUTPUT Uri, not
            // returned as a bitmap in the result intent.
            intent.putExtra("return-data", false);

            mPortraitSetView.setActivityForResult(intent, 2);
            // After request code 2 completes, the crop result can be read from this path.
            return strPicturePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
