/*
 * Contract between the portrait screen and its presenter. The view shows bitmaps and starts the
 * presenter's requests for results, and the presenter picks, crops and saves the portrait.
 */
package com.dradanor.igetgo.function.setportrait;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dradanor.igetgo.base.BasePresenter;
import com.dradanor.igetgo.base.BaseView;

public interface PortraitSetContract {

    interface View extends BaseView<Presenter> {
        void showPortrait(Bitmap bitmap);

        void setActivityForResult(Intent intent, int requestCode);
    }

    interface Presenter extends BasePresenter {
        void setPortraitView(int resId);

        void setCustomPortraitView(String imagePath);

        void savePortraitToLocal();

        /**
         * The returned Uri is where the view expects to find the camera photo when the result
         * comes back.
         */
        Uri takePicture();

        /**
         * Returns the path of the cropped image; its result comes back under code.
         */
        String startPhotoZoom(Uri uri, int code);
    }
}
