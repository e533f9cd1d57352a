/*
 * About screen host: the base activity shows the AboutFragment returned by getFirstFragment as its
 * first fragment.
 */
package com.dradanor.igetgo.loginAndRegistered.settings.about;

import com.dradanor.igetgo.loginAndRegistered.base.IGetGoAppActivity;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;

public class AboutActivity extends IGetGoAppActivity {
    @Override
    protected IGetGoBaseFragment getFirstFragment() {
        return AboutFragment.newInstance();
    }
}
