/*
 * Checks that a tap on a row reaches BaseTurboAdapter's OnItemClickListener with the row's adapter
 * position and its holder. A one-type TextAdapter shows strings in TextViews, and a RecyclerView
 * with a LinearLayoutManager lays out real rows that are tapped with performClick. The check is
 * repeated after the caller clears and refills the same list and hands it back through setNewData.
 */
package com.dradanor.igetgo.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTurboAdapterTest {

    /**
     * Smallest concrete adapter: one view type, 0, a bare TextView as each row, and convert
     * writing the item's text into it.
     */
    static class TextAdapter extends BaseTurboAdapter<String, BaseViewHolder> {
        TextAdapter(Activity context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getDefItemViewType(int position) {
            return 0;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    /**
     * Without a measure and layout pass the LinearLayoutManager creates and binds no holders, and
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** A tap reaches the listener with the row's position, also after the caller refills its list in place (TodayFragment). */
    @Test
    public void rowTapReachesListenerWithPositionOfTheShownList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and clear
        // below would throw UnsupportedOperationException on it.
        List<String> list = new ArrayList<>(Arrays.asList("steps", "run", "walk"));
        TextAdapter adapter = new TextAdapter(activity, list);
        final int[] clicked = {-1};
        final RecyclerView.ViewHolder[] holders = {null};
        adapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                clicked[0] = position;
                holders[0] = vh;
            }
        });
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        layout(rv);

        // Three short rows fit in the 800-pixel height, so position 2 is laid out and has a
        // holder.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        assertEquals(2, clicked[0]);
        assertSame(row, holders[0]);

        // The list object the adapter already holds is cleared and refilled, so setNewData
        // receives that same list back.
        list.clear();
        list.addAll(Arrays.asList("swim", "bike"));
        adapter.setNewData(list);
        // A second layout pass binds the new rows before they are looked up and tapped.
        layout(rv);
        assertEquals(2, adapter.getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, clicked[0]);
        // The text shows that the tapped holder was bound to "bike" from the new list, not left
        // with a row from the old one.
        assertEquals("bike", ((TextView) holders[0].itemView).getText().toString());
    }
}
