/*
 * Shows each watch face as a preview image with a selected or unselected marker taken from the
 * item's flag, using one holder type for every position.
 */
package com.dradanor.igetgo.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.WatchFace;
import com.dradanor.igetgo.view.recyclerview.BaseTurboAdapter;
import com.dradanor.igetgo.view.recyclerview.BaseViewHolder;

import java.util.List;

public class WatchFaceAdapter extends BaseTurboAdapter<WatchFace, BaseViewHolder> {
    private static final String TAG = "WatchFaceAdapter";
    public WatchFaceAdapter(Context context, List<WatchFace> list) {
        super(context, list);

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new FaceHolder(inflateItemView(R.layout.item_watch_face,parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchFace item) {
        // Only FaceHolder rows are filled; any other holder passed in is left untouched.
        if (helper instanceof FaceHolder){
            ((FaceHolder) helper).imgPreview.setImageResource(item.getPreviewId());
            // The marker is redrawn on every bind, so changing isSelect and rebinding the item is
            // enough to move it.
            if (item.isSelect()){
                ((FaceHolder) helper).imgSelect.setImageResource(R.mipmap.portrait_selected);
            }else {
                ((FaceHolder) helper).imgSelect.setImageResource(R.mipmap.portrait_unselected);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A constant type keeps every position on the single FaceHolder layout.
        return 1;
    }

    class FaceHolder extends BaseViewHolder {
        ImageView imgPreview;
        ImageView imgSelect;
        FaceHolder(View view) {
            super(view);
            imgPreview = (ImageView) findViewById(R.id.img_watch_face_item_preview);
            imgSelect = (ImageView) findViewById(R.id.img_watch_face_item_select);
        }
    }
}
