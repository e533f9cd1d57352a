/*
 * Binds DeviceType entries to item_device_type cells. onCreateDefViewHolder builds a TypeHolder
 * that finds its image and text views once, and convert sets the picture from the image resource
 * id and the label from the name.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.DeviceType;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * Cells of the model pickers (CustomizedDeviceActivity, SelectDeviceActivity): picture and name.
 */
public class DeviceTypeAdapter extends BaseTurboAdapter<DeviceType, BaseViewHolder> {

    public DeviceTypeAdapter(Context context, List<DeviceType> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(inflateItemView(R.layout.item_device_type, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceType item) {
        // The cast holds because onCreateDefViewHolder creates only TypeHolder instances here.
        TypeHolder typeHolder = (TypeHolder) holder;
        typeHolder.imgType.setImageResource(item.getImageId());
        // The name is already a String, unlike the series rows, and the protocol code is not shown
        // on the cell.
        typeHolder.tvType.setText(item.getName());
    }

    class TypeHolder extends BaseViewHolder {
        ImageView imgType;
        TextView tvType;

        public TypeHolder(View itemView) {
            super(itemView);
            imgType = findViewById(R.id.img_item_device_type);
            tvType = findViewById(R.id.tv_item_device_type);
        }
    }
}
