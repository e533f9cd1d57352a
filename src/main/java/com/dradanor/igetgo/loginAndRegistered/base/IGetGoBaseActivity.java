/*
 * Hosts a back stack of IGetGoBaseFragments in one container. addFragment replaces the container's
 * content and records each step. removeFragment and the back key pop one step at a time, and the
 * activity finishes once a single entry remains. Subclasses supply the layout id and the container
 * id.
 */
package com.dradanor.igetgo.loginAndRegistered.base;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts a stack of IGetGoBaseFragments in one container: each added fragment goes on the back
 * stack, and removing the last one closes the activity.
 */
public abstract class IGetGoBaseActivity extends AppCompatActivity
{
    protected abstract int getContentViewId();

    /**
     * The container that addFragment replaces; this must be a view id inside the layout from
     * getContentViewId.
     */
    protected abstract int getFragmentContentId();

    protected void addFragment(IGetGoBaseFragment fragment)
    {
        if (fragment != null)
        {
            // replace, not add, so only the newest fragment stays in the container. The tag and
            // the back-stack name are both the simple class name, so two fragments of one class
            // share a tag. commitAllowingStateLoss lets this run even after onSaveInstanceState
            // without throwing.
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentContentId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    protected void removeFragment()
    {
        // Pops one step while at least two entries exist. With one or zero entries the activity
        // finishes instead of leaving the container empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key and routes it through removeFragment, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            removeFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
