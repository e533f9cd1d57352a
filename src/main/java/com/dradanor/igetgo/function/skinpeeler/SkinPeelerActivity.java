/*
 * Lets the user pick one of three app themes, numbered 0, 1 and 2, preview it on this screen and
 * then apply it. Tapping a tile sets the pending theme, moves the selected mark and recolors the
 * toolbar and the content background, but nothing is stored yet. The toolbar's save text writes
 * the pending theme to preferences under "app_theme", copies it into OsportApplication.osportTheme
 * and restarts MainActivity in a cleared task. It does this only when the pending theme differs
 * from the theme read when the activity was constructed. The back arrow closes the screen and
 * drops any pending choice.
 */
package com.dradanor.igetgo.function.skinpeeler;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

public class SkinPeelerActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * There is one selection mark per theme tile, and initSelect resets all three before a tap
     * marks the tapped tile.
     */
    private ImageView imgSelectLight, imgSelectDark, imgSelectBlue;
    private RelativeLayout rlLight, rlDark, rlBlue;
    /**
     * lastTheme is read from the global theme when the activity is constructed. theme starts from
     * the same value and changes only in onClick, so until a tile is tapped it equals lastTheme.
     */
    private int theme = OsportApplication.osportTheme, lastTheme = OsportApplication.osportTheme;
    private LinearLayout llView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_peeler);
        initToolbar();
        initView();
    }

    @Override
    public void initView() {
        llView = (LinearLayout) findViewById(R.id.ll_skin_view);
        rlLight = (RelativeLayout) findViewById(R.id.rl_skin_light);
        rlDark = (RelativeLayout) findViewById(R.id.rl_skin_dark);
        rlBlue = (RelativeLayout) findViewById(R.id.rl_skin_blue);
        imgSelectLight = (ImageView) findViewById(R.id.img_skin_light_select);
        imgSelectDark = (ImageView) findViewById(R.id.img_skin_dark_select);
        imgSelectBlue = (ImageView) findViewById(R.id.img_skin_light_select_blue);

        rlLight.setOnClickListener(this);
        rlDark.setOnClickListener(this);
        rlBlue.setOnClickListener(this);

        // Here only the mark follows the current global theme; the toolbar and background colors
        // change only on a tap. A value outside 0 to 2 leaves every mark as the layout draws it.
        if (OsportApplication.osportTheme == 0) {
            imgSelectLight.setImageResource(R.mipmap.portrait_selected);
        } else if (1 == OsportApplication.osportTheme) {
            imgSelectDark.setImageResource(R.mipmap.portrait_selected);
        } else if (2 == OsportApplication.osportTheme){
            imgSelectBlue.setImageResource(R.mipmap.portrait_selected);
        }
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // 去掉默认的Toolbar标题
        toolbar.setTitle("");
        //先调用了 setSupportActionBar 方法，这样就把 ToolBar 当成了 ActionBar 了
        setSupportActionBar(toolbar);
        // 显示标题内容
        final TextView title = (TextView) findViewById(R.id.toolbar_main_title);
        title.setText(UIUtils.getString(R.string.setting_skin));
        TextView toolbar_right = (TextView) findViewById(R.id.toolbar_main_right_menu);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar_right.setText(UIUtils.getString(R.string.save));
        toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: opened with theme 1, a tap on the blue tile makes theme 2, and save
                // stores 2. A later tap on the dark tile brings theme back to 1, which equals
                // lastTheme, so save does nothing and the screen stays open.
                if (lastTheme != theme) {
                    PreferencesUtils.putInt(UIUtils.getContext(), "app_theme", theme);
                    // The global value is updated before MainActivity starts, so code that reads
                    // osportTheme during the restart sees the new theme.
                    OsportApplication.osportTheme = theme;
                    Intent mIntent = getIntent();
                    // This activity's own intent is reused and retargeted, so any extras it
                    // carried go along with it. FLAG_ACTIVITY_CLEAR_TASK only takes effect
                    // together with FLAG_ACTIVITY_NEW_TASK. Together they remove every activity in
                    // the task before MainActivity starts, so no screen built with the old theme
                    // stays on the back stack.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setClass(SkinPeelerActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        });
    }

    //toolbar 返回处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The navigation icon set in initToolbar arrives as android.R.id.home. Finishing here
            // skips the save step, so the pending theme is discarded.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Clearing all marks first leaves only the tapped tile marked, whichever tile was marked
        // before.
        initSelect();
        switch (v.getId()) {
            case R.id.rl_skin_light://默认
                theme = 0;
                imgSelectLight.setImageResource(R.mipmap.portrait_selected);
                toolbar.setBackgroundColor(UIUtils.getColor(R.color.colorPrimary));
                llView.setBackgroundColor(UIUtils.getColor(R.color.white_bg_color));
                break;
            case R.id.rl_skin_dark:
                theme = 1;
                imgSelectDark.setImageResource(R.mipmap.portrait_selected);
                imgSelectBlue.setImageResource(R.mipmap.portrait_unselected);
                toolbar.setBackgroundColor(UIUtils.getColor(R.color.black_primary_color));
                llView.setBackgroundColor(UIUtils.getColor(R.color.black_bg_color));
                break;
            case R.id.rl_skin_blue:
                theme = 2;
                imgSelectBlue.setImageResource(R.mipmap.portrait_selected);
                imgSelectDark.setImageResource(R.mipmap.portrait_unselected);
                toolbar.setBackgroundColor(UIUtils.getColor(R.color.blue_colorPrimary));
                llView.setBackgroundColor(UIUtils.getColor(R.color.blue_white_bg_color));
                break;
        }
    }

    /**
     * This is the shared reset that onClick runs before the tapped tile sets its own mark.
     */
    private void initSelect() {
        imgSelectLight.setImageResource(R.mipmap.portrait_unselected);
        imgSelectDark.setImageResource(R.mipmap.portrait_unselected);
        imgSelectBlue.setImageResource(R.mipmap.portrait_unselected);
    }
}
