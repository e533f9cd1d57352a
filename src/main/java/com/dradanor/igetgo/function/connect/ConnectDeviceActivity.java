/*
 * Hosts the connect-flow fragments in R.id.fragment_connect_device, starting with
 * ConnectDevice1Fragment, and holds the device list that later steps read through
 * getArrayListDevices. That list is replaced whenever an ArrayList of devices is posted on the
 * default EventBus, with delivery on the main thread. On Android 6 and later it asks for coarse
 * location at creation. The toolbar home button and the Back key both lead to the profile screen
 * on first start, or otherwise to the main screen.
 */
package com.dradanor.igetgo.function.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.FragmentUtils;
import com.dradanor.igetgo.utils.PermissionsChecker;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectDeviceActivity extends BaseActivity {
    private final String TAG = "ConnectDeviceActivity";
    private TextView tvTitleName;
    private ConnectDevice1Fragment connectDevice1Fragment;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Only coarse location is requested; from Android 6, Bluetooth LE scan results need a location
     * permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION };
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private ArrayList<BluetoothDevice> mDevices;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);
        initToolbar();
        getPermission();
        initView();
    }
   
	
	 private void getPermission(){
	   // 缺少权限时, 请求权限
        mPermissionsChecker = new PermissionsChecker(this);
        // Runtime requests exist only from Android 6; earlier versions grant permissions at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS_STORAGE)) {
				 requestPermissions(PERMISSIONS_STORAGE, 1);
            }
        }
	  }
      private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        tvTitleName = (TextView) findViewById(R.id.toolbar_main_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvTitleName.setText(UIUtils.getString(R.string.settings));
    }

    @Override
    public void initView() {
        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // this check stops a second ConnectDevice1Fragment from being added.
        if (connectDevice1Fragment == null
                && getSupportFragmentManager().findFragmentById(R.id.fragment_connect_device) == null) {
            connectDevice1Fragment = ConnectDevice1Fragment.newInstance("", "");
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), connectDevice1Fragment, R.id.fragment_connect_device);
        }
		// When the manager's working mode is 1 on API 18+ and the device has no Bluetooth LE
		// feature, the activity toasts and finishes. finish() does not return, so the
		// registrations below still run and are undone in onDestroy.
		if (android.os.Build.VERSION.SDK_INT >= 18
				&& WearableManager.getInstance().getWorkingMode() == 1
				&& !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}

		// Registered once per instance from onCreate and unregistered in onDestroy; EventBus
		// throws if the same subscriber registers twice.
		EventBus.getDefault().register(this);
		WearableManager.getInstance().registerWearableListener(wearableListener);
        // Starts empty, so getArrayListDevices returns an empty list rather than null before any
        // event arrives.
        mDevices = new ArrayList<>();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Same choice of destination as the Next button in ConnectDevice5Fragment.
            if (PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true)) {
                startActivity(new Intent(this, MyProfileActivity.class));
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus matches events by class, so any ArrayList that is posted reaches this method. The
     * list is cleared first, so it holds only the latest event's devices, and an empty event
     * empties it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinEvent(ArrayList<BluetoothDevice> devices){
        mDevices.clear();
        mDevices.addAll(devices);
    }
    /**
     * Only logs; the connect results are handled by ConnectDevice4Fragment's own listener.
     */
    private WearableListener wearableListener = new WearableListener() {
        @Override
        public void onDeviceScan(BluetoothDevice device) {}

        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.e(TAG, "onModeSwitch newState = " + newState);
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {}

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "onModeSwitch newMode = " + newMode);
        }
    };
    /**
     * Returns the live list rather than a copy, so a caller that keeps it sees later events;
     * ConnectDevice4Fragment copies it.
     */
    public ArrayList<BluetoothDevice> getArrayListDevices() {
        return mDevices;
    }
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Starts the same destination as the toolbar home button, then passes the key on to
            // super.onKeyUp.
            case KeyEvent.KEYCODE_BACK:
                if (PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true)) {
                    startActivity(new Intent(this, MyProfileActivity.class));
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

}
