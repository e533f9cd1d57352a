/*
 * A static help page: a layout under a toolbar with a back icon and title, and a tap on the back
 * icon closes the screen.
 */
package com.dradanor.igetgo.function.apphelp;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 帮助：连接与同步的常见问题（设置页和连接页的帮助图标打开）。
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // The title is cleared before setSupportActionBar so the action bar shows the centred
        // title view instead of the activity label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.help_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
