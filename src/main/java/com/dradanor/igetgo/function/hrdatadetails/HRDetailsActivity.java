/*
 * Hosts the heart-rate details fragment, wraps it in a new presenter seeded with the date string
 * from the launching intent, and maps three toolbar buttons to period types 0, 1 and 2. Tab
 * highlighting always resets all three buttons to their default backgrounds, then gives one button
 * its selected background. Every background and text color is chosen between two variants by
 * UIUtils.detailsDefaultTheme(). The toolbar must be set up before initView runs, because initView
 * styles the buttons that initToobar looks up.
 */
package com.dradanor.igetgo.function.hrdatadetails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.FragmentUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 功能---心率详细信息
 */

public class HRDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HRDetailsActivity";
    /**
     * Intent extra key under which the caller passes the date that the presenter starts on.
     */
    public static final String ACTION_DATE = "date";

    private HRDetailsFragment hrDetailsFragment;
    private HRDetailsPresenter hrDetailsPresenter;
    private Button btToobatDay;
    private Button btToobatWeek;
    private Button btToobatMonth;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_hrdetails );

        // Must run before initView, or the button fields are still null when initView styles them.
        initToobar();
        initView();
    }


    @Override
    public void initView() {
        // Reuses a fragment already attached to the container, for example after the activity is
        // recreated, so a second copy is not added.
        if ( hrDetailsFragment == null ) {
            hrDetailsFragment = ( HRDetailsFragment ) getSupportFragmentManager().findFragmentById( R.id.fragment_hr_details );
        }
        if ( hrDetailsFragment == null ) {
            hrDetailsFragment = HRDetailsFragment.newInstance( "", "" );
            FragmentUtils.addFragmentToActivity( getSupportFragmentManager(), hrDetailsFragment, R.id.fragment_hr_details );
        }
        // A new presenter is built on every initView call and bound to whichever fragment was
        // found or created above.
        hrDetailsPresenter = new HRDetailsPresenter( hrDetailsFragment );

        // getStringExtra returns null when the extra is absent, and that null is handed to the
        // presenter unchanged.
        String date = getIntent().getStringExtra( ACTION_DATE );
        hrDetailsPresenter.setCurrentDate( date );
        // Resets all tabs and then marks Day as selected, so the screen opens on the day tab with
        // text colored for the current theme.
        initToobarTab();
        btToobatDay.setBackgroundResource( UIUtils.detailsDefaultTheme() ? R.mipmap.tab_left_select_b : R.mipmap.tab_left_select );
        btToobatDay.setTextColor( UIUtils.detailsDefaultTheme() ? UIUtils.getColor( R.color.white_color ) : UIUtils.getColor( R.color.black_color ) );
        btToobatWeek.setTextColor( UIUtils.detailsDefaultTheme() ? UIUtils.getColor( R.color.white_color ) : UIUtils.getColor( R.color.black_color ) );
        btToobatMonth.setTextColor( UIUtils.detailsDefaultTheme() ? UIUtils.getColor( R.color.white_color ) : UIUtils.getColor( R.color.black_color ) );
    }

    private void initToobar() {
        Toolbar toolbar = findViewById( R.id.toolbar_data_details );
        toolbar.setTitle( "" );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( R.mipmap.back );

        btToobatDay = findViewById( R.id.bt_toolbar_data_details_day );
        btToobatWeek = findViewById( R.id.bt_toolbar_data_details_week );
        btToobatMonth = findViewById( R.id.bt_toolbar_data_details_month );
        btToobatDay.setOnClickListener( this );
        btToobatWeek.setOnClickListener( this );
        btToobatMonth.setOnClickListener( this );
    }

    @Override
    public void onClick( View view ) {
        int viewId = view.getId();
        // Clearing every tab first leaves only the clicked button highlighted after the switch.
        initToobarTab();
        switch ( viewId ) {
            case R.id.bt_toolbar_data_details_day:
                setBackground( btToobatDay, R.mipmap.tab_left_select, R.mipmap.tab_left_select_b );
                // The type passed here is 0 for day, 1 for week and 2 for month, matching the
                // three buttons.
                hrDetailsPresenter.setDateType( 0 );
                Slog.d( "周" );
                break;
            case R.id.bt_toolbar_data_details_week:
                setBackground( btToobatWeek, R.mipmap.tab_center_select, R.mipmap.tab_center_select_b );
                hrDetailsPresenter.setDateType( 1 );
                Slog.d( "月" );
                break;
            case R.id.bt_toolbar_data_details_month:
                setBackground( btToobatMonth, R.mipmap.tab_right_select, R.mipmap.tab_right_select_b );
                hrDetailsPresenter.setDateType( 2 );
                Slog.d( "年" );
                break;
        }
    }

    /**
     * The second resource is used when detailsDefaultTheme() is true, and the first resource
     * otherwise.
     */
    public void setBackground( Button button, int colow, int blackRes ) {
        button.setBackgroundResource( UIUtils.detailsDefaultTheme() ? blackRes : colow );
    }

    private void initToobarTab() {
        btToobatDay.setBackgroundResource( UIUtils.detailsDefaultTheme() ? R.mipmap.tab_left_default_b : R.mipmap.tab_left_default );
        btToobatWeek.setBackgroundResource( UIUtils.detailsDefaultTheme() ? R.mipmap.tab_center_default_b : R.mipmap.tab_center_default );
        btToobatMonth.setBackgroundResource( UIUtils.detailsDefaultTheme() ? R.mipmap.tab_right_default_b : R.mipmap.tab_right_default );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_main_shar:
                showShare();
                break;
        }
        // Returns the superclass result even when home or share was handled here.
        return super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.share, menu );
        // The inflated share menu supplies the item that onOptionsItemSelected routes to
        // showShare.
        return super.onCreateOptionsMenu( menu );
    }
}
