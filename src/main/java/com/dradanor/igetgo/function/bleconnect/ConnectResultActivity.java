/*
 * Reads the connection outcome from the intent and sets the message and the button label from it.
 * The second result button is hidden, and both the remaining button and the back arrow close the
 * screen.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * Shows how ConnectActivity's connection ended: extra "connect_result" is a Bundle whose "state"
 * is true for connected. Done closes the screen; after a failure that leads back to the list.
 */
public class ConnectResultActivity extends BaseActivity {
    /**
     * Set once in onCreate before initView reads it, so initView must not run earlier.
     */
    protected boolean state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_result);
        Bundle bundle = getIntent().getBundleExtra("connect_result");
        // A missing bundle or a missing "state" key counts as a failure, because both give false.
        state = bundle != null && bundle.getBoolean("state");
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.connect_current_device));
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_connect_result)).setText(state ? R.string.connect_success : R.string.connect_fail);
        // The second button is hidden on both outcomes.
        findViewById(R.id.bt_connect_result_bt).setVisibility(View.GONE);
        Button btDone = findViewById(R.id.bt_connect_result);
        // Only the label depends on the outcome; the action is always finish, which returns to the
        // screen underneath.
        btDone.setText(state ? R.string.connect_done : R.string.setting_connect_try_again);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap on the toolbar's navigation icon arrives here as android.R.id.home and closes the
        // screen, as the button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
