/*
 * Lets the user pick one of seventeen clock dials from a two-column grid and send its index to the
 * watch through DataProcessingService. A tap marks one item as selected and records its position
 * in clock. Save sends that position, then shows a progress dialog that cannot be cancelled. The
 * dialog closes only when a broadcast with ACTION_WATCH_FACE_FINISH reaches the inner receiver.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dradanor.igetgo.function.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradanor.igetgo.Adapter.WatchFaceAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.WatchFace;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;
import com.dradanor.igetgo.view.spotsdialog.SpotsDialog;

import java.util.ArrayList;

/**
 * 表盘设置
 */
@SuppressWarnings("ALL")
public class WatchFaceActivity extends BaseActivity {
    private final static String TAG = "WatchFaceActivity";
    /**
     * Action that WatchFaceBroadcast is registered for; any broadcast with it dismisses the
     * sending dialog.
     */
    public static final String ACTION_WATCH_FACE_FINISH = Constants.PACKAGE_NAME + ".WATCH_FACE";

    @BindView(R.id.rv_watch_face)
    RecyclerView rvWatchFace;
    private WatchFaceAdapter watchFaceAdapter;
    private Context context;
    /**
     * Stays -1 until the first tap, so Save does nothing before a dial is chosen.
     */
    private int clock = -1;//选中的时钟表盘
    private WatchFaceBroadcast watchFaceBroadcast;
    /**
     * Position of the last selected item, so the next tap can clear it; starting at 0 is harmless
     * because item 0 starts unselected.
     */
    private int oldValue = 0;
    /**
     * Created on the first send and reused for later sends.
     */
    private SpotsDialog mSpotsDialog = null;
    /**
     * Filled once by addWatchFace; an item's position in this list is the dial number sent to the
     * device.
     */
    private ArrayList<WatchFace> array = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_face);
        ButterKnife.bind(this);
        context = WatchFaceActivity.this;

        initToolbar();
        initView();

        // Registration here must stay paired with unregisterReceiver in onDestroy.
        watchFaceBroadcast = new WatchFaceBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WATCH_FACE_FINISH);
        registerReceiver(watchFaceBroadcast, intentFilter);
    }

    /**
     * 标题栏
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarMainTitle = findViewById(R.id.toolbar_main_title);
        toolbarMainTitle.setText(UIUtils.getString(R.string.setting_dial));
        TextView toolbarMainRightMenu = findViewById(R.id.toolbar_main_right_menu);
        toolbar.setNavigationIcon(R.mipmap.back);


        toolbarMainRightMenu.setText(UIUtils.getString(R.string.save));
        toolbarMainRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWatchFace();
            }
        });

    }

    /**
     * 保存并发送表盘给设备
     */
    private void sendWatchFace() {
        if (clock >= 0) {
            Toast.makeText(context, R.string.watchface_tip, Toast.LENGTH_SHORT).show();
            // The list position is the dial number, e.g. tapping the third tile sends 2.
            DataProcessingService.getInstance().sendClock(clock);
            if (mSpotsDialog == null) {
                mSpotsDialog = new SpotsDialog(context);
            }
            mSpotsDialog.show();
            // Not cancelable, so the back key cannot close it; only WatchFaceBroadcast dismisses
            // it.
            mSpotsDialog.setCancelable(false);
        }
    }

    @Override
    public void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Two columns, so the 17 dials fill 9 rows and the last row holds one tile.
        rvWatchFace.setLayoutManager(new GridLayoutManager(context, 2));
        array = new ArrayList<>();
        addWatchFace();
        watchFaceAdapter = new WatchFaceAdapter(context, array);
        rvWatchFace.setAdapter(watchFaceAdapter);
        watchFaceAdapter.addOnItemClickListener(myOnItemClickListener);
    }

    /**
     * Order matters: the index of each entry, 0 to 16, is what sendWatchFace sends, so reordering
     * changes which dial the device gets.
     */
    private void addWatchFace() {
        array.add(new WatchFace(R.mipmap.clock_dial_0, false));
        array.add(new WatchFace(R.mipmap.clock_dial_1, false));
        array.add(new WatchFace(R.mipmap.clock_dial_2, false));
        array.add(new WatchFace(R.mipmap.clock_dial_3, false));
        array.add(new WatchFace(R.mipmap.clock_dial_4, false));
        array.add(new WatchFace(R.mipmap.clock_dial_5, false));
        array.add(new WatchFace(R.mipmap.clock_dial_6, false));
        array.add(new WatchFace(R.mipmap.clock_dial_7, false));
        array.add(new WatchFace(R.mipmap.clock_dial_8, false));
        array.add(new WatchFace(R.mipmap.clock_dial_9, false));
        array.add(new WatchFace(R.mipmap.clock_dial_10, false));
        array.add(new WatchFace(R.mipmap.clock_dial_11, false));
        array.add(new WatchFace(R.mipmap.clock_dial_12, false));
        array.add(new WatchFace(R.mipmap.clock_dial_13, false));
        array.add(new WatchFace(R.mipmap.clock_dial_14, false));
        array.add(new WatchFace(R.mipmap.clock_dial_15, false));
        array.add(new WatchFace(R.mipmap.clock_dial_16, false));
    }

    private OnItemClickListener myOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // The old flag is cleared before the new one is set, so at most one item is selected;
            // e.g. tapping 5 then 8 clears item 5, sets item 8 and makes clock 8.
            array.get(oldValue).setSelect(false);
            array.get(position).setSelect(true);
            watchFaceAdapter.setNewData(array);
            clock = position;
            oldValue = position;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's back navigation icon.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(watchFaceBroadcast);
    }

    class WatchFaceBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: 广播接收器");
            // Null if Save was never pressed, since the dialog is only created in sendWatchFace.
            if (mSpotsDialog != null) {
                mSpotsDialog.dismiss();
            }
        }
    }

}
