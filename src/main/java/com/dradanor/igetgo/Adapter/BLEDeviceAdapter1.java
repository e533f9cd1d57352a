/*
 * Lists Bluetooth devices by name and address and marks one chosen row with a themed image. The
 * selected index is kept in this adapter, and each call to updataDeviceAdapter redraws all rows so
 * that only the matching row shows the mark.
 */
package com.dradanor.igetgo.Adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.List;

public class BLEDeviceAdapter1 extends BaseTurboAdapter<BluetoothDevice, BaseViewHolder> {
    private static final String TAG = "ActivityAdapter";
    /**
     * Index of the marked row. It starts at -1, so initially no row shows the mark.
     */
    private int listViewPosition = -1;

    public BLEDeviceAdapter1(Context context, List<BluetoothDevice> data) {
        super(context, data);
    }

    /**
     * Stores the new index and rebinds every row, which clears the mark from the old row and puts
     * it on the new one.
     */
    public void updataDeviceAdapter(int position) {
        this.listViewPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new DevicesHolder(inflateItemView(R.layout.list_device_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, BluetoothDevice item) {
        if (holder instanceof DevicesHolder) {
            // The holder's own position is compared with the stored index. Both branches set
            // visibility because rows are reused and could otherwise carry a stale mark.
            if (holder.getPosition() == listViewPosition) {
                ((DevicesHolder) holder).imgDeviceSelected.setVisibility(View.VISIBLE);
            } else {
                ((DevicesHolder) holder).imgDeviceSelected.setVisibility(View.GONE);
            }
            DevicesHolder devicesHolder = (DevicesHolder) holder;
            devicesHolder.tvDeviceName.setText(item.getName() + " " + item.getAddress());
            setImageTheme(devicesHolder.imgDeviceSelected);
        }
    }

    /**
     * The image is set on every bind, so the default or alternate icon follows the current theme
     * each time rows are redrawn.
     */
    public void setImageTheme(ImageView imageView) {
        imageView.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.connect_device_select : R.mipmap.connect_device_select_b);
    }

    class DevicesHolder extends BaseViewHolder {
        TextView tvDeviceName;
        ImageView imgDeviceSelected;

        public DevicesHolder(View itemView) {
            super(itemView);
            tvDeviceName = findViewById(R.id.tv_list_device_name);
            imgDeviceSelected = findViewById(R.id.img_list_device);
        }
    }
}
