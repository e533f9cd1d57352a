/*
 * Shows dial entries from DialBean2 in list rows: each row loads its image URL into the preview
 * ImageView with Glide and registers its adb_send button for the adapter's child-click callback,
 * so a listener can tell which row's send button was tapped.
 */
package com.dradanor.igetgo.function.watchface.fitcloud;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.List;

public class DialAdapter extends BaseQuickAdapter<DialBean2.DataBean, BaseViewHolder> {

    public DialAdapter(int layoutResId, List<DialBean2.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialBean2.DataBean item) {
        Slog.d("convert  "+item.toString());
        ImageView imageView = (ImageView) helper.getView(R.id.img_watch_face_item_preview);
        Glide.with(UIUtils.getContext()).load(item.getImgUrl()).into(imageView);
        helper.addOnClickListener(R.id.adb_send);
    }
}
