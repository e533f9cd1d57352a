/*
 * Settings screen with three toggles: cloud data, Wi-Fi and restore. The cloud flag is kept in
 * PreferencesHelper and the Wi-Fi flag under cloud_automatic_wifi in PreferencesUtils. Checking
 * cloud data or Wi-Fi starts an upload and clears restore, while checking restore starts a
 * download. Each request shows the base dialog, which the UploadRequestUtil listener later
 * dismisses.
 */
package com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.settings.UploadRequestUtil;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

public class CloudDataBackUpFragment extends IGetGoBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton tbCloudData;
    private ToggleButton tbCloudWifi;
    private ToggleButton tbCloudRestore;

    /**
     * Operation codes passed to UploadRequestUtil.uploadRequest: 0 to upload, 1 to download.
     */
    private int code_upload = 0;
    private int code_download = 1;
    private static final String TAG = "CloudDataBackUpFragment";


    public static CloudDataBackUpFragment newInstance() {

        Bundle args = new Bundle();

        CloudDataBackUpFragment fragment = new CloudDataBackUpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tbCloudData = (ToggleButton) view.findViewById(R.id.tb_fragment_cloud_data);
        tbCloudWifi = (ToggleButton) view.findViewById(R.id.tb_fragment_cloud_data_wifi);
        tbCloudRestore = (ToggleButton) view.findViewById(R.id.tb_fragment_cloud_data_restore);

        // The stored states are applied before any listener is attached, so restoring them on open
        // starts no request.
        boolean enable = PreferencesHelper.getInstance().getCloudEnable();
        tbCloudData.setChecked(enable);
        refreshState();

        tbCloudData.setOnCheckedChangeListener(this);
        tbCloudWifi.setChecked(PreferencesUtils.getBoolean(getContext(), "cloud_automatic_wifi"));
        tbCloudWifi.setOnCheckedChangeListener(this);
        tbCloudRestore.setOnCheckedChangeListener(this);


        PreferencesHelper.getInstance().getAge();


    }

    /**
     * When cloud data is off, the Wi-Fi toggle is disabled and given the unavailable background
     * but keeps its checked state. When cloud data is on, the toggle is re-enabled and re-synced
     * from the stored flag. When this runs from onCheckedChanged, that setChecked fires the Wi-Fi
     * case only if the stored value differs from the toggle's current state.
     */
    private void refreshState() {
        if (PreferencesHelper.getInstance().getCloudEnable()) {
            tbCloudWifi.setEnabled(true);
            tbCloudWifi.setBackground(UIUtils.getDrawable(R.drawable.alertsetting_box_selector));
            boolean isChecked = PreferencesUtils.getBoolean(getContext(), "cloud_automatic_wifi");
            tbCloudWifi.setChecked(isChecked);
        } else {
            tbCloudWifi.setEnabled(false);
            tbCloudWifi.setBackground(UIUtils.getDrawable(R.drawable.alertsetting_box_unnable));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_fragment_cloud_data:
                if (isChecked) {
                    if (dialog != null) dialog.show();
                    uploadRequest(code_upload);
                    // Unchecking restore re-enters onCheckedChanged with false for the restore
                    // case, which does nothing.
                    tbCloudRestore.setChecked(false);
                }
                // The flag is saved before refreshState, because refreshState reads it back.
                PreferencesHelper.getInstance().setCloudEnable(isChecked);
                refreshState();
                break;
            case R.id.tb_fragment_cloud_data_wifi:
                if (isChecked) {
                    if (IGetGoUtils.isWifi(mActivity)) {
                        if (dialog != null) dialog.show();
                        uploadRequest(code_upload);
                    } else {
                        Toast.makeText(mActivity, R.string.fragment_cloud_data_fail_wifi, Toast.LENGTH_SHORT).show();
                        // Reverting the toggle re-enters this case with false. The put below then
                        // stores false, because it reads tbCloudWifi.isChecked() rather than the
                        // isChecked parameter.
                        tbCloudWifi.setChecked(false);
                    }
                    tbCloudRestore.setChecked(false);
                }
                PreferencesUtils.putBoolean(getContext(), "cloud_automatic_wifi", tbCloudWifi.isChecked());
                break;
            case R.id.tb_fragment_cloud_data_restore:

                // Only checking restore starts a download; unchecking it sends nothing. The toggle
                // stays checked until checking cloud data or Wi-Fi clears it.
                if (isChecked) {
                    dialog.show();
                    uploadRequest(code_download);
                }
                break;
        }
    }

    /**
     * The disMissDialog callback is where the dialog shown in onCheckedChanged is dismissed.
     */
    private void uploadRequest(final int code) {
        UploadRequestUtil.uploadRequest(code, getActivity(), code_upload, new UploadRequestUtil.OnCloudRequestListner() {
            @Override
            public void disMissDialog() {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_cloud_data_back_up_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_data_back_up;
    }
}
