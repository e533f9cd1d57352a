/*
 * Fills a ListView once, in the constructor, with the names of the given apps; the listener may be
 * set any time before a tap and is read at tap time.
 */
package com.dradanor.igetgo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.MusicApp;

import java.util.ArrayList;

/**
 * Dialog listing music apps by name. A tap hands the app to the listener and closes the dialog.
 */
public class ListViewDialog extends Dialog {
    /**
     * The dialog keeps the caller's list, so later changes to it do not alter the names shown but
     * do change what a tap returns.
     */
    private final ArrayList<MusicApp> list;
    private OnItemClickListenerInterface listener;

    public interface OnItemClickListenerInterface {
        void onItemClick(MusicApp musicApp);
    }

    public ListViewDialog(Context context, ArrayList<MusicApp> list) {
        super(context);
        this.list = list;
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_view);
        ArrayList<String> names = new ArrayList<>();
        // names is built in list order, so a row's position indexes the same MusicApp in list.
        for (MusicApp musicApp : list) {
            names.add(musicApp.getAppName());
        }
        ListView listView = findViewById(R.id.lv_list_view_dialog);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(ListViewDialog.this.list.get(position));
                }
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListenerInterface listener) {
        this.listener = listener;
    }
}
