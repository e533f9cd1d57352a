package com.dradanor.igetgo.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of a BaseTurboAdapter. itemView is set before any subclass field initializer
 * runs, so holders may look their views up in field initializers as well as in constructors.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Finds a view of this row, typed as whatever the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }
}
