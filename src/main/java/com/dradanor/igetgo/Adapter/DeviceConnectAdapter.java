/*
 * Binds BluetoothDeviceInfo entries to item_device_connect rows. BaseTurboAdapter asks
 * onCreateDefViewHolder for a DeviceHolder, which finds its two text views once, and convert fills
 * them from the entry's BluetoothDevice.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.ArrayList;

/**
 * Lists the watches ConnectActivity found (bonded, connected or scanned): name and address.
 */
public class DeviceConnectAdapter extends BaseTurboAdapter<BluetoothDeviceInfo, BaseViewHolder> {

    public DeviceConnectAdapter(Context context, ArrayList<BluetoothDeviceInfo> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(inflateItemView(R.layout.item_device_connect, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, BluetoothDeviceInfo item) {
        // The cast holds because onCreateDefViewHolder creates only DeviceHolder instances for
        // this adapter's single view type.
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        // BluetoothDevice.getName() returns null when no name is known, and the row then shows
        // empty text.
        deviceHolder.tvName.setText(item.getDevice().getName());
        deviceHolder.tvAddress.setText(item.getDevice().getAddress());
    }

    class DeviceHolder extends BaseViewHolder {
        TextView tvName;
        TextView tvAddress;

        public DeviceHolder(View itemView) {
            super(itemView);
            tvName = findViewById(R.id.tv_item_device_name);
            // Looked up once per holder, so convert touches no view lookups when rows are
            // recycled.
            tvAddress = findViewById(R.id.tv_item_device_address);
        }
    }
}
