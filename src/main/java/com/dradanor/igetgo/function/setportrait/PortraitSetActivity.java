/*
 * Lets the user pick a portrait from four built-in images or from a camera or album photo. The
 * photo is cropped, the result is previewed, and the choice is written locally when the user taps
 * save. The activity launches the camera and album requests, and the presenter starts the crop
 * through setActivityForResult. onActivityResult links the steps, using cameraUri and cropPath,
 * which are kept between the request and its result. The presenter draws every preview through
 * showPortrait.
 */
package com.dradanor.igetgo.function.setportrait;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 设置头像：内置头像、拍照或相册，裁剪后预览，保存时写入本地
 */
public class PortraitSetActivity extends BaseActivity implements PortraitSetContract.View, View.OnClickListener {
    /**
     * Request codes for the three results onActivityResult can tell apart.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * Parallel to PORTRAIT_VIEWS: the view at index i selects the image at the same index, so both
     * arrays must keep the same order and length.
     */
    private static final int[] PORTRAITS = {R.mipmap.portrait_1, R.mipmap.portrait_2, R.mipmap.portrait_3, R.mipmap.portrait_4};
    private static final int[] PORTRAIT_VIEWS = {R.id.img_portrait_1, R.id.img_portrait_2, R.id.img_portrait_3, R.id.img_portrait_4};

    private PortraitSetContract.Presenter mPresenter;
    private ImageView imgPortrait;
    /**
     * Uri returned by takePicture and kept until the camera result comes back.
     */
    private Uri cameraUri;
    /**
     * Path returned when the crop starts and read when the crop result comes back.
     */
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_set);
        initToolbar();
        initView();
        // The presenter is created after the views exist; mPresenter is set only through
        // setPresenter, which must have run before createStart.
        new PortraitSetPresenter(this);
        mPresenter.createStart();
    }

    @Override
    public void initView() {
        imgPortrait = (ImageView) findViewById(R.id.img_portrait_show);
        for (int id : PORTRAIT_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.bt_portrait_camera).setOnClickListener(this);
        findViewById(R.id.bt_portrait_album).setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.portrait_title));
        TextView save = (TextView) findViewById(R.id.toolbar_main_right_menu);
        save.setText(UIUtils.getString(R.string.save));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and closes straight away, so the save has already happened by the time the
                // activity finishes.
                mPresenter.savePortraitToLocal();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_portrait_camera) {
            // The Uri is kept because onActivityResult reads the camera photo from cameraUri, not
            // from the result Intent.
            cameraUri = mPresenter.takePicture();
        } else if (v.getId() == R.id.bt_portrait_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            // Looks up the tapped view's index and shows the built-in image at that index.
            for (int i = 0; i < PORTRAIT_VIEWS.length; i++) {
                if (v.getId() == PORTRAIT_VIEWS[i]) {
                    mPresenter.setPortraitView(PORTRAITS[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result of any kind is ignored, and the current preview stays.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Either source hands its photo to the presenter's crop with REQUEST_CROP, and the
        // returned path is stored for the crop result.
        if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            cropPath = mPresenter.startPhotoZoom(cameraUri, REQUEST_CROP);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            cropPath = mPresenter.startPhotoZoom(data.getData(), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // The crop result Intent is not read; the preview comes from the path saved when the
            // crop started.
            mPresenter.setCustomPortraitView(cropPath);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(PortraitSetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPortrait(Bitmap bitmap) {
        imgPortrait.setImageBitmap(bitmap);
    }

    @Override
    public void setActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
