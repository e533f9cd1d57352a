/*
 * Lists four device series in a single column and passes the chosen one, as a string resource id,
 * to SelectDeviceActivity in the "select_series" extra. The click handler maps tap positions to
 * ids through hard-coded indices that mirror the order in addSeries, so reordering that list needs
 * the same change in the switch. Leaving through the toolbar back arrow or the back key first
 * opens MyProfileActivity when PreferencesHelper reports first run, then finishes.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradanor.igetgo.Adapter.BluetoothDeviceDecoration;
import com.dradanor.igetgo.Adapter.DeviceSeriesAdapter;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.DeviceSeries;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.recyclerview.OnItemClickListener;

import java.util.ArrayList;

public class SelectSeriesActivity extends BaseActivity {
    @BindView(R.id.rv_select_series_list)
    RecyclerView rvSelectSeries;
    private ArrayList<DeviceSeries> arrayList = null;
    private DeviceSeriesAdapter deviceSeriesAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_series);
        // Must precede initView, which uses rvSelectSeries.
        ButterKnife.bind(this);
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {

        addSeries();

        rvSelectSeries.setLayoutManager(new LinearLayoutManager(this));
        deviceSeriesAdapter = new DeviceSeriesAdapter(this, arrayList);
        rvSelectSeries.setAdapter(deviceSeriesAdapter);
        // Draws a divider between list rows in the gray parsed from #666666.
        rvSelectSeries.addItemDecoration(new BluetoothDeviceDecoration(1, 2, Color.parseColor("#666666"), 1));
        deviceSeriesAdapter.addOnItemClickListener(new MyDeviceItemListener());
    }

    /**
     * The order here defines positions 0 to 3, which the click handler relies on.
     */
    private void addSeries() {
        arrayList = new ArrayList<>();
        arrayList.add(new DeviceSeries(R.string.GPS_Watch, R.mipmap.series_gps_watch));
        arrayList.add(new DeviceSeries(R.string.smart_watch_round, R.mipmap.series_smart_watch_round));
        arrayList.add(new DeviceSeries(R.string.smart_watch_square, R.mipmap.series_smart_watch_square));
        arrayList.add(new DeviceSeries(R.string.Smart_Bracelet, R.mipmap.series_smart_brecelet));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        TextView toolbarTitle = findViewById(R.id.toolbar_main_title);
        toolbarTitle.setText(UIUtils.getString(R.string.settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // On first run, leaving this screen opens the profile screen; otherwise finish alone
            // returns to whatever screen lies beneath.
            if (PreferencesHelper.getInstance().isFirst()){
                Intent intent = new Intent(this,MyProfileActivity.class);
                startActivity(intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Applies the same exit rule as the toolbar arrow when the back key is released; key-up
        // events for other keys go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (PreferencesHelper.getInstance().isFirst()){
                Intent intent = new Intent(this,MyProfileActivity.class);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    private class MyDeviceItemListener extends OnItemClickListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            Intent intent = new Intent(SelectSeriesActivity.this, SelectDeviceActivity.class);

            // Position 2, for example, sends smart_watch_square, which SelectDeviceActivity turns
            // into its nine square-series models. Any position beyond 3 falls back to the GPS
            // watch series.
            switch (position) {
                case 0:
                    intent.putExtra("select_series", R.string.GPS_Watch);
                    break;
                case 1:
                    intent.putExtra("select_series", R.string.smart_watch_round);
                    break;
                case 2:
                    intent.putExtra("select_series", R.string.smart_watch_square);
                    break;
                case 3:
                    intent.putExtra("select_series", R.string.Smart_Bracelet);
                    break;
                default:
                    intent.putExtra("select_series", R.string.GPS_Watch);
                    break;
            }

            startActivity(intent);
        }
    }
}
