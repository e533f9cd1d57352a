/*
 * Draws a solid divider after each visible child of a RecyclerView. getItemOffsets reserves
 * dividerHeight pixels below or to the right of every item, and onDraw paints a rectangle into
 * exactly that strip, so both must test orientation the same way for the paint to land in the gap.
 */
package com.dradanor.igetgo.Adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider line under each row of a vertical list (orientation 1 = LinearLayoutManager.VERTICAL)
 * or right of each cell of a horizontal one: height in px, colour, and the left/top inset in px.
 */
public class BluetoothDeviceDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared only against RecyclerView.VERTICAL; any other value takes the horizontal branch in
     * both overrides.
     */
    private int orientation;
    private int dividerHeight;
    private int inset;
    private Paint paint;

    public BluetoothDeviceDecoration(int orientation, int dividerHeight, int dividerColor, int inset) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        this.inset = inset;
        // Built once here so onDraw, which runs every frame, allocates nothing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The strip starts at the child's bottom edge and spans the parent's width inside
                // its paddings, with only the left end moved in by inset; e.g. left padding 16 and
                // inset 72 start it at x = 88.
                c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + dividerHeight, paint);
            } else {
                // The mirror image for a horizontal list: the strip sits right of the child, and
                // only its top end is moved in by inset.
                c.drawRect(child.getRight(), parent.getPaddingTop() + inset,
                        child.getRight() + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
