/*
 * Binds DeviceSeries entries to item_device_series rows. onCreateDefViewHolder builds a
 * SeriesHolder that finds its image and text views once, and convert sets the picture and label
 * from the entry's two resource ids.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.DeviceSeries;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.ArrayList;

/**
 * Rows of SelectSeriesActivity: the series' picture and name.
 */
public class DeviceSeriesAdapter extends BaseTurboAdapter<DeviceSeries, BaseViewHolder> {

    public DeviceSeriesAdapter(Context context, ArrayList<DeviceSeries> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SeriesHolder(inflateItemView(R.layout.item_device_series, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceSeries item) {
        // The cast holds because onCreateDefViewHolder creates only SeriesHolder instances here.
        SeriesHolder seriesHolder = (SeriesHolder) holder;
        seriesHolder.imgSeries.setImageResource(item.getImageId());
        // getNameId is a string resource id, so the setText(int) overload loads the string instead
        // of printing the number.
        seriesHolder.tvSeries.setText(item.getNameId());
    }

    class SeriesHolder extends BaseViewHolder {
        ImageView imgSeries;
        TextView tvSeries;

        public SeriesHolder(View itemView) {
            super(itemView);
            imgSeries = findViewById(R.id.img_item_device_series);
            tvSeries = findViewById(R.id.tv_item_device_series);
        }
    }
}
