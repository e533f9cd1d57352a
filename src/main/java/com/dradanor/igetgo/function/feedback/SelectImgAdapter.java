/*
 * Shows a list of picked local media as thumbnails, loading each item's path with Glide. Each row
 * also exposes a delete button whose taps are reported through the adapter's child-click listener.
 */
package com.dradanor.igetgo.function.feedback;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.Slog;

import java.util.List;

public class SelectImgAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {


    public SelectImgAdapter(int layoutResId, List<LocalMedia> data) {
        super(layoutResId, data);
    }

    public SelectImgAdapter(List<LocalMedia> data) {
        // Uses the item_selectimg row layout by default.
        super(R.layout.item_selectimg, data);
    }

    public SelectImgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        ImageView imageView = helper.getView(R.id.imageView);
        Glide.with(mContext).load(item.getPath()).into(imageView);
        Slog.d("当前文件的拼接的地址是   "+item.getPath().toString());

        // Registers the delete button so taps on it reach the item child click listener with the
        // row position; the listener's owner must remove the item itself.
        helper.addOnClickListener(R.id.imageDel);


    }


}
