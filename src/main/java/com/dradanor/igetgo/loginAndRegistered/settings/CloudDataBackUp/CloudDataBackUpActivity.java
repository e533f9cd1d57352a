/*
 * Activity for the cloud data backup settings, returning CloudDataBackUpFragment as the first
 * fragment for its base class to show.
 */
package com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp;

import com.dradanor.igetgo.loginAndRegistered.base.IGetGoAppActivity;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;

public class CloudDataBackUpActivity extends IGetGoAppActivity {

    @Override
    protected IGetGoBaseFragment getFirstFragment() {
        return CloudDataBackUpFragment.newInstance();
    }
}
