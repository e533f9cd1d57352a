/*
 * Shows app and paired-device details: the app's version name, the stored device name and address,
 * and, for the DEVICE_TYPE_FUNDO device type, a firmware version fetched over Bluetooth. initView
 * fills the labels and calls getDeviceNameAndAddress. That method picks the stored values by the
 * device type read from PreferencesHelper. For the DEVICE_TYPE_FUNDO type it also requests
 * firmware info a second later and registers iFirmwareInfoListener, which writes the reply into
 * the firmware label. onDestroyView unregisters that listener, and the privacy and processing
 * labels open external pages through IGetGoUtils.startChrome.
 */
package com.dradanor.igetgo.loginAndRegistered.settings.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BluetoothServicePresenter;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.inteface.IFirmwareInfoListener;
import com.dradanor.igetgo.loginAndRegistered.base.IGetGoBaseFragment;
import com.dradanor.igetgo.loginAndRegistered.utils.IGetGoUtils;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

public class AboutFragment extends IGetGoBaseFragment implements View.OnClickListener {
    private TextView tvVersion, tvDeviceName, tvMacAddress, tvFirmwareVersion;
    private TextView tvPrivacy, tvProcessing;

    /**
     * Takes the firmware version from the first argument, drops its first character and prefixes
     * "V", so "v2.1.0" shows as "V2.1.0". The update is skipped when the label is unset or that
     * argument is null.
     */
    private IFirmwareInfoListener iFirmwareInfoListener = new IFirmwareInfoListener() {
        @Override
        public void onReceive(Object... objects) {
            if (tvFirmwareVersion != null && objects[0] != null)
                tvFirmwareVersion.setText("V" + ((String) objects[0]).substring(1));
        }
    };

    public static AboutFragment newInstance() {
        Bundle bundle = new Bundle();
        AboutFragment aboutFragment = new AboutFragment();
        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.fragment_about_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvVersion =  view.findViewById(R.id.tv_fragment_about_version);
        tvDeviceName =  view.findViewById(R.id.tv_fragment_about_device_name);
        tvMacAddress =  view.findViewById(R.id.tv_fragment_about_address);
        tvFirmwareVersion =  view.findViewById(R.id.tv_fragment_firmware_version);


        tvPrivacy =  view.findViewById(R.id.tv_fragment_about_privacy);
        tvProcessing =  view.findViewById(R.id.tv_fragment_about_processing);
        tvPrivacy.setOnClickListener(this);
        tvProcessing.setOnClickListener(this);

        // The label reads the localized current-version text, a space, then the package
        // versionName, which is empty when the package lookup fails.
        tvVersion.setText(getString(R.string.fragment_about_current_version) + " " + getLocalVersionName(getActivity()) + "");
        getDeviceNameAndAddress();
        LinearLayout LL_fire = view.findViewById(R.id.LL_fire);
        // firmware version row is only shown for device type 1
        if(getDeviceType()!= Constants.DEVICE_TYPE_FUNDO)
            LL_fire.setVisibility(View.GONE);
    }

    /**
     * Chooses the name and address source by device type. Watch and 2503 types read the name from
     * the DEVIVE_NAME preference and use the MTK address; every other type uses
     * PreferencesHelper's device name and address.
     */
    private void getDeviceNameAndAddress() {
        if (getDeviceType() == Constants.DEVICE_TYPE_FUNDO) {
            tvDeviceName.setText(PreferencesHelper.getInstance().getDeviceName());
            tvMacAddress.setText(PreferencesHelper.getInstance().getDeviceAddress());
            BLEBluetoothService.getInstance();
            // The Handler is bound to the current thread's looper and waits 1000 ms before asking
            // the service for firmware info and registering the listener. If the service instance
            // is still null by then, no request is made and the firmware label is left unchanged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BLEBluetoothService.getInstance() != null) {
                        BLEBluetoothService.getInstance().getFirmwareInfo();
                        BluetoothServicePresenter.registerFirmwareListener(iFirmwareInfoListener);
                    }
                }
            },1000);

        }
        else if (getDeviceType() == Constants.DEVICE_TYPE_WATCH || getDeviceType() == Constants.DEVICE_TYPE_2503) {
            tvDeviceName.setText(PreferencesUtils.getString(UIUtils.getContext(), "DEVIVE_NAME", ""));
            tvMacAddress.setText(PreferencesHelper.getInstance().getDeviceAddressMTK());
        } else {
            tvDeviceName.setText(PreferencesHelper.getInstance().getDeviceName());
            tvMacAddress.setText(PreferencesHelper.getInstance().getDeviceAddress());
        }
    }

    private int getDeviceType() {
        return PreferencesHelper.getInstance().getDeviceType();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that getDeviceNameAndAddress registered, once the view is torn
        // down.
        BluetoothServicePresenter.unregisterFirmwareListener(iFirmwareInfoListener);
    }

    @Override
    public void onClick(View v) {
        // Both labels open a fixed policy page in an external browser through
        // IGetGoUtils.startChrome; clicks on any other view id do nothing.
        switch (v.getId()) {
            case R.id.tv_fragment_about_privacy:
                IGetGoUtils.startChrome(getActivity(), "http://www.vendor.example/cs/privacy-policy-wearables");
                break;
            case R.id.tv_fragment_about_processing:
                IGetGoUtils.startChrome(getActivity(), "http://www.vendor.example/cs/gdpr-wearables");
                break;

        }
    }


    /**
     * Looks up this package's own PackageInfo with no extra flags and returns its versionName, or
     * an empty string when the lookup throws NameNotFoundException. It is static, so callers need
     * only a Context.
     */
    public static String getLocalVersionName(Context ctx) {

        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

}
