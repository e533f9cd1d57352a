/*
 * Shows the Bluetooth devices the host ConnectDeviceActivity collected as a single-choice list,
 * and connects the chosen one through WearableManager when Next is pressed. initView copies the
 * activity's list into mDevices, and DeviceListAdapter renders it. A row click stores its index in
 * listViewPosition, which getView uses to decide which row shows the tick. The WearableListener
 * registered in initView reacts to later state changes: entering state 3 saves the device name and
 * opens ConnectDevice5Fragment, while state 4 opens ConnectDevice8Fragment, and both dismiss the
 * loading dialog. Try Again swaps this fragment back to ConnectDevice3Fragment.
 */
package com.dradanor.igetgo.function.connect;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;

import java.util.ArrayList;

public class ConnectDevice4Fragment extends Fragment implements View.OnClickListener {
    private final String TAG = "ConnectDevice4Fragment";
    private View connectDevice4View;
    private Button btTryAgain;
    private Button btNext;
    private ArrayList<BluetoothDevice> mDevices;
    private DeviceListAdapter mDeviceListAdapter;
    private ListView listDevice;
    private SpotsDialog landingLoadDialog = null;
    /**
     * Index into mDevices of the chosen row; -1 means no row has been picked, and then Next only
     * acts if the manager is already available.
     */
    private int listViewPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectDevice4View = inflater.inflate(R.layout.fragment_connect_device4, container, false);
        initView(connectDevice4View);
        return connectDevice4View;
    }

    private void initView(View view) {
        btTryAgain = view.findViewById(R.id.bt_connect4_try_again);
        btNext = view.findViewById(R.id.bt_connect4_next);
        UIUtils.setButtonTheme(btNext);
        listDevice = view.findViewById(R.id.list_connect4_device);
        btTryAgain.setOnClickListener(this);
        btNext.setOnClickListener(this);

        // Paired with the unregister in onDestroyView, so connect changes stop reaching this fragment
        // once its view is destroyed.
        WearableManager.getInstance().registerWearableListener(wearableListener);

        // The activity fills this list from EventBus events, and it is copied into a new list here
        // so later events do not change the rows on screen.
        ArrayList<BluetoothDevice> arrayListDevices = ((ConnectDeviceActivity)getActivity()).getArrayListDevices();
        Log.e(TAG, "initView: mDevices"+arrayListDevices.size() );

        // With no devices, no adapter or click listener is set, so listViewPosition stays -1 and
        // Next never reaches mDeviceListAdapter, which stays null.
        if (arrayListDevices != null && arrayListDevices.size() > 0) {
            mDevices = new ArrayList<BluetoothDevice>();
            mDevices.addAll(arrayListDevices);
            mDeviceListAdapter = new DeviceListAdapter();
            listDevice.setAdapter(mDeviceListAdapter);
            listDevice.setOnItemClickListener(mOnItemClickListener);
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No back stack entry is added here, so Back does not return to this list after going
            // to ConnectDevice3Fragment.
            case R.id.bt_connect4_try_again:
                ConnectDevice3Fragment connectDevice3Fragment = new ConnectDevice3Fragment();
                FragmentTransaction fragmentTransactionTryAgain = getFragmentManager().beginTransaction();
                fragmentTransactionTryAgain.replace(R.id.fragment_connect_device, connectDevice3Fragment);
                fragmentTransactionTryAgain.remove(this);
                fragmentTransactionTryAgain.commit();
                break;
            case R.id.bt_connect4_next:
				// If the manager is already available, connecting is skipped and the success
				// screen opens directly, with a back stack entry.
				if(WearableManager.getInstance().isAvailable()){
					 ConnectDevice5Fragment connectDevice5Fragment = new ConnectDevice5Fragment();
					  FragmentTransaction fragmentTransactionNext = getFragmentManager().beginTransaction();
					  fragmentTransactionNext.replace(R.id.fragment_connect_device,connectDevice5Fragment);
					  fragmentTransactionNext.addToBackStack(null);
					  fragmentTransactionNext.commit();
				}
                else{
					// Nothing happens until a row has been clicked.
					if(listViewPosition >= 0) {
						if (landingLoadDialog == null) {
							landingLoadDialog = new SpotsDialog(getActivity());
						}
						// The dialog stays up while connecting; it is dismissed by the listener on
						// state 3 or 4, or by the catch below.
						landingLoadDialog.show();

						BluetoothDevice devcie = mDeviceListAdapter.getDevice(listViewPosition);
						if (devcie == null) {
							return;
						}
						// connect() only starts the attempt; its result arrives later through
						// wearableListener.onConnectChange, and only exceptions thrown right here
						// are handled in this method.
						try{
							WearableManager.getInstance().setRemoteDevice(devcie);
							WearableManager.getInstance().connect();
						}catch (Exception e){
							landingLoadDialog.dismiss();
							Toast.makeText(getActivity(), R.string.connect_error, Toast.LENGTH_SHORT).show();
						}
					}
                }

                break;
            default:
                break;
        }
    }
    /**
     * Redraws the list so getView hides the tick on every other row. The clicked row's tick is
     * also shown directly.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The click position is used directly as the mDevices index, which matches getItemId
            // returning the position.
            listViewPosition = i;
            mDeviceListAdapter.notifyDataSetChanged();
            ImageView img = view.findViewById(R.id.img_list_device);
            img.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Adapter over the fragment's mDevices list; it reads listViewPosition and the saved names on
     * every bind.
     */
    private class DeviceListAdapter extends BaseAdapter {
        public DeviceListAdapter() {
            super();
        }

        public BluetoothDevice getDevice(int position) {
            return mDevices.get(position);
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final BluetoothDevice device;
            // Rows are recycled; the ViewHolder is stored as the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (null == convertView) {
                convertView = UIUtils.inflate(R.layout.list_device_item);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) convertView.findViewById(R.id.tv_list_device_name);
                viewHolder.deviceSelected = (ImageView) convertView.findViewById(R.id.img_list_device);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tick is set on every bind because a recycled row keeps whatever visibility it
            // had before.
            if (listViewPosition != position) {
                viewHolder.deviceSelected.setVisibility(View.GONE);
            } else {
                viewHolder.deviceSelected.setVisibility(View.VISIBLE);
            }
            if (position < mDevices.size()) {
                device = mDevices.get(position);
            } else {
                device = null;
            }
            if (device != null) {
			    Log.e(TAG, "device.getName():" + device.getName());
                final String deviceName = device.getName();
                // A name saved for this address wins only when it is non-empty and differs from
                // the reported name. For example, reported "W1" and saved "Watch" shows "Watch",
                // while a saved "" shows "W1".
                String name = queryDeviceName(device.getAddress());
                if (TextUtils.isEmpty(name) || name.equals(deviceName)) {
                    name = deviceName;
                }
                // getName() can be null or empty, and then the row shows the unknown-device text.
                if (name != null && name.length() > 0)
                    viewHolder.deviceName.setText(name);
                else
                    viewHolder.deviceName.setText(R.string.unknown_device);
            } else {
                viewHolder.deviceName.setText(R.string.unknown_device);
            }

            return convertView;
        }
    }

    private class ViewHolder {
        TextView deviceName;
        ImageView deviceSelected;
    }
    /**
     * Receives connect-state changes while this fragment's view exists.
     */
    private WearableListener wearableListener = new WearableListener() {
        @Override
        public void onDeviceScan(BluetoothDevice device) {}

        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.e(TAG, "onModeSwitch newState = " + newState);

            // Runs on every state change, before either branch below.
            updateBLEInfo(newState);

			// Only a change into state 3 from another state acts; a repeated 3 to 3 report is
			// ignored.
			if(oldState!=3&&newState==3){
			    updatePreference(newState);
				Log.e(TAG, "连接成功");
				ConnectDevice5Fragment fragment5 = new ConnectDevice5Fragment();
				FragmentTransaction fragmentTransactionNext = getFragmentManager().beginTransaction();
				fragmentTransactionNext.replace(R.id.fragment_connect_device, fragment5);
				fragmentTransactionNext.addToBackStack(null);
				// commitAllowingStateLoss lets the swap go through even if the callback arrives
				// after the activity saved its state, where commit() would throw.
				fragmentTransactionNext.commitAllowingStateLoss();
                if (landingLoadDialog != null) {
                    landingLoadDialog.dismiss();
                }
            } else if (newState == 4) {
                // Any change into state 4 shows ConnectDevice8Fragment; its Cancel pops the back
                // stack and returns to this list.
                Log.e(TAG, "连接失败");
				ConnectDevice8Fragment fragment8 = new ConnectDevice8Fragment();
				FragmentTransaction fragmentTransactionNext = getFragmentManager().beginTransaction();
				fragmentTransactionNext.replace(R.id.fragment_connect_device, fragment8);
				fragmentTransactionNext.addToBackStack(null);
				fragmentTransactionNext.commitAllowingStateLoss();
                if (landingLoadDialog != null) {
                   landingLoadDialog.dismiss();
                }
            }
        }
        @Override
        public void onDeviceChange(BluetoothDevice device) {}

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "onModeSwitch newMode = " + newMode);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initView, so no callback tries to swap fragments after
        // the view is gone.
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
    }

    /**
     * Stores under the key "DEVIVE_NAME": the remote device's name for state 3, and an empty
     * string for every other state.
     */
    private void updateBLEInfo(int newState) {
        if (newState == 3) {
            PreferencesUtils.putString(UIUtils.getContext(), "DEVIVE_NAME", WearableManager.getInstance().getRemoteDevice().getName());
        }else{
            PreferencesUtils.putString(UIUtils.getContext(), "DEVIVE_NAME", "");
        }
    }
    /**
     * The toast condition reduces to newState == 4 while the manager is not reconnecting, since 4
     * already rules out 3 and 5.
     */
    private void updatePreference(int newState) {
        if ((3 != newState) && (5 != newState) &&
                (4 == newState) && !WearableManager.getInstance().isReConnecting()) {
            Toast.makeText(getActivity(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "[wearable][updatePreference] newState = " + newState + " state = " + WearableManager.getInstance().getConnectState());
        final BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
        if (device != null) {
            Log.d(TAG, "[wearable][updatePreference] device = " + device.getName());
            final String deviceName = device.getName();
            if (deviceName != null) {
                String name = queryDeviceName(device.getAddress());
                // The device's reported name is saved when nothing is stored yet or the stored
                // name differs, so afterwards getView shows the reported name for this address.
                if (TextUtils.isEmpty(name) || !name.equals(deviceName)) {
                    saveDeviceName(device.getAddress(), deviceName);
                }
            }
        }
    }
    /**
     * Names are kept in the "device_name" preferences file, keyed by Bluetooth address; commit()
     * writes synchronously.
     */
    private void saveDeviceName(String deviceAddr, String deviceName) {
        Log.d(TAG, "[wearable][saveDeviceName] begin " + deviceAddr + " " + deviceName);
        SharedPreferences pref = getActivity().getSharedPreferences("device_name", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(deviceAddr, deviceName);
        editor.commit();
    }
    private String queryDeviceName(String deviceAddr) {
        SharedPreferences pref = getActivity().getSharedPreferences("device_name", 0);
        // Returns "" when nothing is saved for the address, which callers treat as having no saved
        // name.
        String name = pref.getString(deviceAddr, "");
        Log.d(TAG, "[wearable][queryDeviceName] begin " + deviceAddr + " " + name);
        return name;
    }

}
