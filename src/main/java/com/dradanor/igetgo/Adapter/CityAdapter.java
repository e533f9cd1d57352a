/*
 * Binds CityEntity.ListBean entries to item_city rows through BaseTurboAdapter, which calls
 * onCreateDefViewHolder for a plain BaseViewHolder and convert to set each row's text to the
 * entry's name.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.weathersetting.Ben.CityEntity;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * Cities found for the weather: one row per city with its address name.
 */
public class CityAdapter extends BaseTurboAdapter<CityEntity.ListBean, BaseViewHolder> {

    public CityAdapter(Context context, List<CityEntity.ListBean> list) {
        super(context, list);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflateItemView(R.layout.item_city, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, CityEntity.ListBean item) {
        ((TextView) helper.findViewById(R.id.tv_city_name)).setText(item.getName());
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every row reports the same view type, so all rows come from the one layout.
        return 1;
    }
}
