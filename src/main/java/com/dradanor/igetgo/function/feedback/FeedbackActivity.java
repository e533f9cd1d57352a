/*
 * Collects a feedback text and optional pictures, then hands them to another app as one send
 * intent. initView fills brand and model from Build and attaches an empty picture adapter. Picking
 * a picture goes out through ACTION_GET_CONTENT and comes back in onActivityResult, which appends
 * it to the adapter. submit later reads the adapter's list, so the pictures listed on screen are
 * the ones sent.
 */
package com.dradanor.igetgo.function.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.view.ThemeEditText;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * 意见反馈：问题描述、手机品牌和型号、可选的截图，提交时交给用户选的邮件或分享应用。
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Request code for the picture picker; onActivityResult accepts a result only under this code.
     */
    private static final int REQUEST_PICTURE = 1;

    TextView tvToolbarConnectTitle;
    TextView tvToolbarConnectReload;
    ImageView imgToolbarConnectHelp;
    ImageView imgToolbarConnectScan;
    Toolbar toolbarConnect;
    RecyclerView rvIamges;
    EditText etMessage;
    CardView cdSubmit;
    ImageView ivAddpic;
    TextView tvBrand;
    ThemeEditText etBrand;
    LinearLayout llBrand;
    ThemeEditText etModel;
    LinearLayout llModel;

    private SelectImgAdapter imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void initView() {
        toolbarConnect.setTitle("");
        setSupportActionBar(toolbarConnect);
        toolbarConnect.setNavigationIcon(R.mipmap.back);
        tvToolbarConnectTitle.setText(R.string.feedback_title);
        tvToolbarConnectReload.setVisibility(View.GONE);
        imgToolbarConnectHelp.setVisibility(View.GONE);
        imgToolbarConnectScan.setVisibility(View.GONE);
        // Brand and model are prefilled but editable, and submit sends whatever the fields hold at
        // that moment.
        etBrand.setText(Build.BRAND);
        etModel.setText(Build.MODEL);
        imgAdapter = new SelectImgAdapter(new ArrayList<LocalMedia>());
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click in a tile removes that picture, which also drops it from the next
                // submit.
                imgAdapter.remove(position);
            }
        });
        // Pictures are laid out three per row.
        rvIamges.setLayoutManager(new GridLayoutManager(this, 3));
        rvIamges.setAdapter(imgAdapter);
    }

    /**
     * Only the add-picture and submit views do anything; any other view is ignored.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_addpic) {
            // Any app that can return an image may answer, and only the single URI it returns is
            // used.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        } else if (view.getId() == R.id.cd_submit) {
            submit();
        }
    }

    /**
     * An empty description is refused. Otherwise the text and the pictures go out in one send
     * intent through the system chooser.
     */
    private void submit() {
        // The text is trimmed first, so a message of only spaces counts as empty.
        String message = etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> images = new ArrayList<>();
        for (LocalMedia media : imgAdapter.getData()) {
            // Each stored path is the URI text from the picker, so parsing it gives back the
            // picked URI.
            images.add(Uri.parse(media.getPath()));
        }
        Intent intent = new Intent(images.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(images.isEmpty() ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.SPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
        // The body starts with brand and model on one line, followed by the message.
        intent.putExtra(Intent.EXTRA_TEXT, etBrand.getText() + " " + etModel.getText() + "\n" + message);
        if (!images.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            // Grants the receiving app read access to the attached content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, adds nothing.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgAdapter.addData(new LocalMedia(data.getData().toString()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
