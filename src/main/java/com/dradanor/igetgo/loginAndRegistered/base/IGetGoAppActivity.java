/*
 * Base screen that hosts a stack of IGetGoBaseFragment pages under a shared toolbar. onCreate
 * applies the theme, inflates activity_base and passes the launch intent to handleIntent. It adds
 * the subclass's first fragment only when no fragments exist yet. The toolbar's back arrow then
 * pops fragments through removeFragment.
 */
package com.dradanor.igetgo.loginAndRegistered.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.main.OsportApplication;

import java.util.List;

public abstract class IGetGoAppActivity extends IGetGoBaseActivity
{
    private Toolbar baseToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView, otherwise the inflated
        // views keep the default theme; a value of 1 selects the black theme.
        if(OsportApplication.osportTheme == 1){
            setTheme(R.style.BlackAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        Intent intent = getIntent();
        if (intent != null)
        {
            handleIntent(intent);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // After a configuration change the fragment manager restores the existing fragments, so
        // skipping this step when any are present avoids adding a second first page.
        if(fragments == null || fragments.size() == 0)
        {
            IGetGoBaseFragment baseFragment = getFirstFragment();
            if(baseFragment != null)
            {
                addFragment(baseFragment);
            }
        }

        // The layout returned by getContentViewId must contain base_tool_bar. It becomes the
        // support action bar, which the fragments later fill with their own custom view.
        baseToolbar = (Toolbar) findViewById(R.id.base_tool_bar);
        baseToolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(baseToolbar);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_base;
    }

    @Override
    protected int getFragmentContentId()
    {
        return R.id.fragment_container;
    }

    /**
     *  这个Activity中默认展示的第一个Fragment
     */
    protected abstract IGetGoBaseFragment getFirstFragment();


    /**
     * 处理启动Activity的Intent, 默认不做任何处理
     * @param intent 启动Activity的Intent
     */
    protected void handleIntent(Intent intent) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon arrives as android.R.id.home; the event is consumed so the default
        // handling does not also run.
        if(item.getItemId() == android.R.id.home){
            removeFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
