package com.dradanor.igetgo.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives taps on the rows of a BaseTurboAdapter, with the row's holder and its adapter position.
 */
public abstract class OnItemClickListener {

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);
}
