/*
 * Shows one recorded workout in a tabbed pager and offers a share action and a Strava action.
 * onCreate reads the workout and a deviceType from the launching intent and hands the workout to
 * the SportModeContract presenter. At most one init method then runs: it builds the page
 * fragments, trims the tab indicator to match an adapter, and gives each page a presenter that
 * holds the same workout. Every adapter reports the page on screen through setPrimaryItem into
 * mCurrentFragment, and the share menu reads that field. The Strava action starts from the menu or
 * from an EventBus "1" event: with no stored token it opens a browser sign-in, otherwise it
 * refreshes the token over Retrofit and then has the presenter run createXMLByDOM on a worker
 * thread.
 */
package com.dradanor.igetgo.function.sportmode.common;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alphatabs.AlphaTabsIndicator;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportDetailsFragment;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapFragment;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportMapPresenter;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportReportFragment;
import com.dradanor.igetgo.function.sportmode.Wdb.WdbSportReportPresenter;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportDetailsFragment;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportMapFragment;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportMapPresenter;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportReportFragment;
import com.dradanor.igetgo.function.sportmode.alpha.AlphaSportReportPresenter;
import com.dradanor.igetgo.function.sportmode.fitcloud.FitCSportDetailsFragment;
import com.dradanor.igetgo.function.sportmode.fitcloud.FitCloudSportDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportDetailsFragment;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportDetailsPresenter1;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportMapFragment;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportMapPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportFragment;
import com.dradanor.igetgo.function.sportmode.fundo.BleSportReportPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.BleSwimDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.swim.BleSwimReportFragment;
import com.dradanor.igetgo.function.sportmode.fundo.swim.BleSwimReportPresenter;
import com.dradanor.igetgo.function.sportmode.fundo.swim.SwimDetailsContract;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsFragment;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportDetailsPresenter;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportMapFragment;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportMapPresenter;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportPaceFragment;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportPacePresenter;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportReportFragment;
import com.dradanor.igetgo.function.sportmode.mtk2502.SportReportPresenter;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportDetails2503Fragment;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportDetails2503Presenter;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportMap2503Fragment;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportMap2503Presenter;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportPace2503Fragment;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportPace2503Presenter;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportReport2503Fragment;
import com.dradanor.igetgo.function.sportmode.mtk2503.SportReport2503Presenter;
import com.dradanor.igetgo.function.sportmode.strava.StravaService;
import com.dradanor.igetgo.function.sportmode.strava.TokenRespone;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.NoScrollViewPager;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is also the view side of SportModeContract. The presenter reaches it through
 * setPresenter and calls back showTvTitle and toastMessage.
 */
public class SportModeActivity extends BaseActivity implements SportModeContract.View{

    // 分享地图广播标识
    public static final String ACTION = "send_shara_map";
    /**
     * Holds the map fragment of whichever layout was built, typed as SportMapContract.View so the
     * share action can call showImageView on it. initViewBleSwim, initViewBle and initViewFitCloud
     * never assign it.
     */
    private SportMapContract.View shareMapContract;
        private static final String TAG = "SportModeActivity";
    /**
     * Parsed from a string resource while the activity object is being constructed. A non-numeric
     * strava_client_id therefore throws NumberFormatException before onCreate runs.
     */
    private final int CLIENT_ID = Integer.valueOf(UIUtils.getString(R.string.strava_client_id));
    /**
     * Request code that onActivityResult matches for a sign-in result.
     */
    private static final int RQ_LOGIN = 1001;
    private PreferencesHelper preferencesHelper;
    /**
     * Assigned only in setPresenter. The methods below call it without a null check, so it must be
     * set before getSportInfo runs in onCreate.
     */
    private SportModeContract.Presenter presenter;


    private AlphaTabsIndicator alphaTabsIndicator;
    private TextView tvTitle;

    /**
     * Contract presenters for the current layout. Each init path replaces only the ones it uses
     * and leaves the rest as they were. For example, initViewBle sets only detailsPresenter, and
     * initViewAlpha never touches pacePresenter.
     */
    private SportReportContract.Presenter reportPresenter;
    private SportMapContract.Presenter mapPresenter;
    private SportDetailsContract.Presenter detailsPresenter;



    private SportPaceContract.Presenter pacePresenter;
    private SwimDetailsContract.Presenter swimPresenter;


    private SportMapFragment sportMapFragment;
    private SportDetailsFragment sportDetailsFragment;
    private SportReportFragment sportReportFragment;
    private SportPaceFragment sportPaceFragment;
    private SportMap2503Fragment sportMap2503Fragment;
    private SportDetails2503Fragment sportDetails2503Fragment;
    private SportReport2503Fragment sportReport2503Fragment;
    private SportPace2503Fragment sportPace2503Fragment;
    //ble 详情
    private BleSportDetailsFragment bleSportDetailsFragment;
    //ble 地图
    private BleSportMapFragment bleSportMapFragment;
    //ble 报告
    private BleSportReportFragment bleSportReportFragment;

    private BleSwimReportFragment swimReportFragment;

    private WdbSportMapFragment wdbSportMapFragment;
    private WdbSportDetailsFragment wdbSportDetailsFragment;
    private WdbSportReportFragment wdbSportReportFragment;
    private AlphaSportMapFragment alphaSportMapFragment;

    private AlphaSportDetailsFragment alphaSportDetailsFragment;

    private AlphaSportReportFragment alphaSportReportFragment;
    //fitcloud
    private FitCSportDetailsFragment fitCSportDetailsFragment;

    /**
     * Only the entity of the branch taken in getSportInfo is set; all the others stay null. The
     * init methods and the adapter constructors read these fields directly.
     */
    private Sport sport;
    private BleSport bleSport;
    private BleGPSSport bleGPSSport;
    private WdbSport wdbSport;
    private AlphaSport alphaSport;

    private Sport2503 sport2503;

    private BleSwim bleSwim;

    private FitCloudSport fitCloudSport;

    /**
     * The page most recently passed to setPrimaryItem by the active adapter. It is null until the
     * pager first lays out a page.
     */
    private Fragment mCurrentFragment;

    /**
     * Copied from the loaded entity in getSportInfo and split by initDateView. It keeps its empty
     * default when deviceType matches no branch.
     */
    private String dateStr = "";

    /**
     * Read from the "deviceType" extra. getSportInfo handles the values 0, 1, 2, 4, 5 and 8 and
     * does nothing for any other value.
     */
    private int deviceType = 0 ;
    /**
     * Base URL for the Retrofit instance built in checkToken. A "strava.url" system property
     * replaces the default host.
     */
    String BaseUrl = System.getProperty("strava.url", "https://www.strava.com");
    /**
     * OkHttp client whose calls pass through CommInterceptor for logging.
     */
    OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new CommInterceptor())
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: getSportInfo needs the presenter that constructing
        // SportModePresenter supplies. initDateView must come after getSportInfo because it splits
        // the dateStr that getSportInfo fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_mode);
        preferencesHelper = PreferencesHelper.getInstance();
        // The new object is not stored from this expression. The presenter field is filled through
        // setPresenter, and the calls below depend on that.
        new SportModePresenter(this);
        initToolbar();
        getSportInfo();
        initDateView();
        // Subscribes onEvent to String events on the default bus; onDestroy removes the
        // subscription.
        EventBus.getDefault().register(this);
    }

    /**
     * Every branch follows the same order: cast the "sport" extra to the type for that deviceType,
     * give it to the presenter, call createStart, copy its date, then build the pages. The init
     * call comes last because the init methods read the entity field assigned just before it.
     */
    private void getSportInfo() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            deviceType = extras.getInt("deviceType");
            // Defaults to false when the extra is absent, which leads to the non-swim paths below.
            boolean isSwim = extras.getBoolean("isSwim",false);

            if (deviceType == 0) {
                sport = (Sport) extras.getSerializable("sport");
                presenter.setSport(sport);
                presenter.createStart();
                dateStr =  sport.getDate();
                initView();
            }else if (deviceType == 2){
                //alpha版
                alphaSport  =(AlphaSport)extras.getSerializable("sport");
                presenter.setAlphaSport(alphaSport);
                presenter.createStart();
                dateStr =  alphaSport.getDate();
                initViewAlpha();
            }else if (deviceType == 1){
                // For deviceType 1 the entity class depends on two more flags: isSwim selects
                // BleSwim, otherwise the stored GPS-support flag selects BleGPSSport or BleSport.
                // The "sport" extra must hold the matching class, or the cast throws
                // ClassCastException.
                if (isSwim){

                    bleSwim = (BleSwim) extras.getSerializable("sport");
                    presenter.setBleSwim(bleSwim);
                    presenter.createStart();
                    dateStr =  bleSwim.getDate();
                    initViewBleSwim(bleSwim);
                }else {

                    if (preferencesHelper.isBleDeviceSupportGPS()){
                        bleGPSSport = (BleGPSSport ) extras.getSerializable("sport");
                        presenter.setBleGPSSport(bleGPSSport);
                        presenter.createStart();
                        dateStr =  bleGPSSport.getDate();
                        //fundo GPS版
                        initViewBleGPS();
                    }else {
                        bleSport = (BleSport ) extras.getSerializable("sport");
                        presenter.setBleSport(bleSport);
                        presenter.createStart();
                        dateStr =  bleSport.getDate();
                        //fundo版
                        initViewBle();
                    }
                }

            }else if (deviceType == 4){
                wdbSport = (WdbSport ) extras.getSerializable("sport");
                presenter.setWdbSport(wdbSport);
                presenter.createStart();
                dateStr =  wdbSport.getDate();
                initViewWDB();
            }else if (deviceType == 5){
                sport2503 = (Sport2503 ) extras.getSerializable("sport");
                presenter.set2503Sport(sport2503);
                presenter.createStart();
                dateStr =  sport2503.getDate();
                initView2503();
            }else if (deviceType == 8){
                //fitcloud
                fitCloudSport = (FitCloudSport ) extras.getSerializable("sport");
                presenter.setFitCloudSport(fitCloudSport);
                presenter.createStart();
                dateStr =  fitCloudSport.getDate();
                initViewFitCloud();
            }
        }
    }


    @Override
    public void initView() {
        sportMapFragment = SportMapFragment.newInstance("", "");
        shareMapContract = sportMapFragment;
        sportDetailsFragment = SportDetailsFragment.newInstance("", "");
        sportReportFragment = SportReportFragment.newInstance("", "");
        sportPaceFragment = SportPaceFragment.newInstance("", "");

        swimReportFragment = BleSwimReportFragment.newInstance("","");

        SportFragmentAdapter sportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        sportFragmentAdapter = new SportFragmentAdapter(getSupportFragmentManager(),true);
        mViewPager.setAdapter(sportFragmentAdapter);
        // This listener's callbacks are all empty; the page on screen is tracked through
        // setPrimaryItem instead.
        mViewPager.setOnPageChangeListener(sportFragmentAdapter);
        alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);

        this.alphaTabsIndicator.setViewPager(mViewPager);

        if (!presenter.getMapState()){
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
            SportFragmentAdapter sportFragmentAdapter1 = new SportFragmentAdapter(getSupportFragmentManager(),false);
            mViewPager.setAdapter(sportFragmentAdapter1);
            this.alphaTabsIndicator.setViewPager(mViewPager);
        }

        // Presenters are created only after their fragments exist, each taking its fragment as the
        // view, and all four then receive the same Sport. The map presenter is created even when
        // the map page was dropped.
        mapPresenter = new SportMapPresenter(sportMapFragment);
        //详情
        detailsPresenter = new SportDetailsPresenter(sportDetailsFragment);
        //报告
        reportPresenter = new SportReportPresenter(sportReportFragment);
        //配速
        pacePresenter = new SportPacePresenter(sportPaceFragment);


        mapPresenter.setSport(sport);
        detailsPresenter.setSport(sport);
        reportPresenter.setSport(sport);
        pacePresenter.setSport(sport);

    }


    /**
     * The Alpha layout has at most three pages, so tab 3 is always removed. Without a map, tab 0
     * is removed too, and the adapter then holds only the details and report pages.
     */
    private void initViewAlpha() {

        alphaSportMapFragment = AlphaSportMapFragment.newInstance("", "");
        shareMapContract = alphaSportMapFragment;
        alphaSportDetailsFragment = AlphaSportDetailsFragment.newInstance("", "");
        alphaSportReportFragment = AlphaSportReportFragment.newInstance("", "");

        AlphaSportFragmentAdapter wdbSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));


        if (!presenter.getMapState()){
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
            wdbSportFragmentAdapter = new AlphaSportFragmentAdapter(getSupportFragmentManager(),false);
            mViewPager.setAdapter(wdbSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(wdbSportFragmentAdapter);
        }else {
            wdbSportFragmentAdapter = new AlphaSportFragmentAdapter(getSupportFragmentManager(),true);
            mViewPager.setAdapter(wdbSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(wdbSportFragmentAdapter);
        }


        this.alphaTabsIndicator.setViewPager(mViewPager);

        // Map, details and report presenters all get the same AlphaSport. This layout has no pace
        // page, and pacePresenter is left untouched.
        mapPresenter = new AlphaSportMapPresenter(alphaSportMapFragment);
        detailsPresenter = new AlphaSportDetailsPresenter(alphaSportDetailsFragment);
        reportPresenter = new AlphaSportReportPresenter(alphaSportReportFragment);


        mapPresenter.setAlphaSport(alphaSport);
        detailsPresenter.setAlphaSport(alphaSport);
        reportPresenter.setAlphaSport(alphaSport);
    }

    /**
     * Mirrors initViewAlpha with the Wdb fragments and presenters: tab 3 is always removed, giving
     * three pages with a map and two without.
     */
    private void initViewWDB() {

        wdbSportMapFragment = WdbSportMapFragment.newInstance("", "");
        shareMapContract = wdbSportMapFragment;
        wdbSportDetailsFragment = WdbSportDetailsFragment.newInstance("", "");
        wdbSportReportFragment = WdbSportReportFragment.newInstance("", "");

        WdbSportFragmentAdapter wdbSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));
        if (!presenter.getMapState()){
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
            wdbSportFragmentAdapter = new WdbSportFragmentAdapter(getSupportFragmentManager(),false);
            mViewPager.setAdapter(wdbSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(wdbSportFragmentAdapter);
        }else {
            wdbSportFragmentAdapter = new WdbSportFragmentAdapter(getSupportFragmentManager(),true);
            mViewPager.setAdapter(wdbSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(wdbSportFragmentAdapter);
        }


        this.alphaTabsIndicator.setViewPager(mViewPager);

        mapPresenter = new WdbSportMapPresenter(wdbSportMapFragment);
        detailsPresenter = new WdbSportDetailsPresenter(wdbSportDetailsFragment);
        reportPresenter = new WdbSportReportPresenter(wdbSportReportFragment);


        mapPresenter.setWdbSport(wdbSport);
        detailsPresenter.setWdbSport(wdbSport);
        reportPresenter.setWdbSport(wdbSport);
    }


    /**
     * fitcloud版
     */
    private void initViewFitCloud() {
        // Shows only a details page and never consults the map state. Three tabs are removed so a
        // single tab matches the single page, and detailsPresenter is the only presenter replaced.
        fitCSportDetailsFragment = FitCSportDetailsFragment.newInstance("", "");

        FitCloudSportFragmentAdapter fitCloudSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));

        alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
        alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(2));
        fitCloudSportFragmentAdapter = new FitCloudSportFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fitCloudSportFragmentAdapter);
        mViewPager.setOnPageChangeListener(fitCloudSportFragmentAdapter);


        this.alphaTabsIndicator.setViewPager(mViewPager);

        detailsPresenter = new FitCloudSportDetailsPresenter(fitCSportDetailsFragment);


        detailsPresenter.setFitCloudSport(fitCloudSport);
    }

    private void initView2503() {
        sportMap2503Fragment = SportMap2503Fragment.newInstance("", "");
        // shareMapContract is set here even when the no-map branch below keeps the map fragment
        // out of the pager. Share only calls it when the current page is a map view.
        shareMapContract = sportMap2503Fragment;
        sportDetails2503Fragment = SportDetails2503Fragment.newInstance("", "");
        sportReport2503Fragment = SportReport2503Fragment.newInstance("", "");
        sportPace2503Fragment = SportPace2503Fragment.newInstance("","");
        Sport2503FragmentAdapter sport2503FragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);

        sport2503FragmentAdapter = new Sport2503FragmentAdapter(getSupportFragmentManager(),true);
        mViewPager.setAdapter(sport2503FragmentAdapter);
        mViewPager.setOnPageChangeListener(sport2503FragmentAdapter);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        this.alphaTabsIndicator.setViewPager(mViewPager);

        // As in initView, the pager is first bound with the map page, and the adapter is replaced
        // when there is no map. Extra tabs are then removed: tabs 1 and 2 without a map, tabs 2
        // and 3 with one. The adapter holds the pages of the tabs left: map and details, or pace.
        Slog.d("getmap state  "+presenter.getMapState());
        if (!presenter.getMapState()){
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));

            Sport2503FragmentAdapter sport2503FragmentAdapter1 = new Sport2503FragmentAdapter(getSupportFragmentManager(),false);
            mViewPager.setAdapter(sport2503FragmentAdapter1);
            this.alphaTabsIndicator.setViewPager(mViewPager);

            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(1));
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(2));
        }else {
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(2));
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(3));
        }
        // All four presenters are built and given the Sport2503. The report fragment is not among
        // the pages of the two-argument adapter used above, and the map and details fragments are
        // left out when there is no map.
        mapPresenter = new SportMap2503Presenter(sportMap2503Fragment);

        detailsPresenter = new SportDetails2503Presenter(sportDetails2503Fragment);
        //报告
        reportPresenter = new SportReport2503Presenter(sportReport2503Fragment);
        //配速
        pacePresenter=new SportPace2503Presenter(sportPace2503Fragment);


        mapPresenter.setSport2503(sport2503);
        detailsPresenter.setSport2503(sport2503);
        reportPresenter.setSport2503(sport2503);
        pacePresenter.setSport2503(sport2503);
    }

    /**
     * Unlike the other layouts, this method creates no presenters itself.
     * BleGPSSportFragmentAdapter's constructor builds them and hands them the BleGPSSport, so
     * building the adapter is what connects the workout to the pages.
     */
    private void  initViewBleGPS(){
        bleSportMapFragment = BleSportMapFragment.newInstance("","");
        shareMapContract = bleSportMapFragment;
        bleSportDetailsFragment =BleSportDetailsFragment.newInstance("","");
        bleSportReportFragment = BleSportReportFragment.newInstance("","");



        BleGPSSportFragmentAdapter bleGPSSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));

        // Without a map, two more tabs are removed, leaving one tab for the single details page
        // that the adapter holds.
        if (!presenter.getMapState()){
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
            alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(2));
            bleGPSSportFragmentAdapter = new BleGPSSportFragmentAdapter(getSupportFragmentManager(),false);
            mViewPager.setAdapter(bleGPSSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(bleGPSSportFragmentAdapter);
        }else {
            bleGPSSportFragmentAdapter = new BleGPSSportFragmentAdapter(getSupportFragmentManager(),true);
            mViewPager.setAdapter(bleGPSSportFragmentAdapter);
            mViewPager.setOnPageChangeListener(bleGPSSportFragmentAdapter);
        }
        this.alphaTabsIndicator.setViewPager(mViewPager);


    }
    /**
     * swim
     */
    private void  initViewBleSwim(BleSwim bleSwim){
        // Two pages are shown: the shared Ble details fragment, driven here by
        // BleSwimDetailsPresenter, and the swim report. The swim report's presenter is created
        // inside BleSwimFragmentAdapter's constructor, so both fragments must exist before that
        // adapter is built.
        bleSportDetailsFragment =BleSportDetailsFragment.newInstance("","");
        swimReportFragment = BleSwimReportFragment.newInstance("","");


        BleSwimFragmentAdapter bleSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));
        alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
        bleSportFragmentAdapter = new BleSwimFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(bleSportFragmentAdapter);
        mViewPager.setOnPageChangeListener(bleSportFragmentAdapter);

        this.alphaTabsIndicator.setViewPager(mViewPager);

        // detailsPresenter takes the bleSwim parameter. getSportInfo passes the same object it
        // stored in the field, which the adapter's swim presenter reads.
        detailsPresenter = new BleSwimDetailsPresenter(bleSportDetailsFragment);
 detailsPresenter.setBleSwim(bleSwim);

    }

    private void  initViewBle(){
        // Single-page layout: only the details fragment, driven by BleSportDetailsPresenter1.
        // Three tabs are removed to leave one, and no map, report or pace presenter is set.
        bleSportDetailsFragment =BleSportDetailsFragment.newInstance("","");


        BleSportFragmentAdapter bleSportFragmentAdapter;
        NoScrollViewPager mViewPager = findViewById(R.id.mViewPager_sport_mode);
        this.alphaTabsIndicator = findViewById(R.id.alphaIndicator_sport_mode);
        alphaTabsIndicator.  removeView(alphaTabsIndicator.getTabView(3));
        alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(0));
        alphaTabsIndicator.removeView(alphaTabsIndicator.getTabView(2));
        bleSportFragmentAdapter = new BleSportFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(bleSportFragmentAdapter);
        mViewPager.setOnPageChangeListener(bleSportFragmentAdapter);

        this.alphaTabsIndicator.setViewPager(mViewPager);

        detailsPresenter = new BleSportDetailsPresenter1(bleSportDetailsFragment);


        detailsPresenter.setBleSport(bleSport);


    }

    private void initDateView() {

        // dateStr is split on "-": the first part is the year, the second is trimmed and parsed as
        // the month number, and the third is cut at its first space to give the day. This expects
        // a year-month-day start, optionally followed by a space and more text.
        String year = dateStr.split("-")[0];
        int month = Integer.valueOf(dateStr.split("-")[1].trim());
        String day = dateStr.split("-")[2].split(" ")[0];
        ImageView ivDate1 = findViewById(R.id.iv_date1);
        ImageView ivDate2 = findViewById(R.id.iv_date2);
        ImageView ivDate3 = findViewById(R.id.iv_date3);
        // The three date images and the sixth date text are hidden for this screen; only the week,
        // day, month and year texts are filled.
        ivDate1.setVisibility(View.GONE);
        ivDate2.setVisibility(View.GONE);
        ivDate3.setVisibility(View.GONE);
        TextView tvDate6 = findViewById(R.id.tv_date6);
        tvDate6.setVisibility(View.GONE);
        TextView tvWeek = (TextView) findViewById(R.id.tv_week);
        TextView tvDay = findViewById(R.id.tv_day);
        TextView tvMonth = findViewById(R.id.tv_month);
        TextView tvYear = findViewById(R.id.tv_year);
        try {
            // The DateTools week value is treated as 1-based: a result of 1 selects the first
            // entry of main_date_week_arr. If parseDate throws ParseException, none of the four
            // texts is set, since every setText call follows it inside the try.
            int weekIndex = DateTools.getWeek(DateTools.parseDate(dateStr));
            tvWeek.setText(UIUtils.getResources().getStringArray(R.array.main_date_week_arr)[weekIndex - 1]);
            tvDay.setText(day);
            // 月份数组下标从0开始
            if (month-1>=0){
                month-=1;
            }
            // A parsed month of 3 reaches this line as index 2. A parsed 0 is left at 0 by the
            // guard above instead of becoming -1.
            tvMonth.setText(UIUtils.getResources().getStringArray(R.array.my_birthday_month)[month]);
            tvYear.setText(year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        // The Toolbar's own title is cleared, and text goes to toolbar_main_title, the view
        // showTvTitle writes. The back icon's tap arrives as android.R.id.home in
        // onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle = findViewById(R.id.toolbar_main_title);
        toolbar.setNavigationIcon(R.mipmap.back);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.share_sport,menu);

        final MenuItem itemMapStrava = menu.findItem(R.id.menu_sport_strava);


        // The Strava item is hidden when the presenter reports no map. This agrees with
        // startCreateXMLByDOM, which only shows a tip in that case.
        if (!presenter.getMapState()){
            itemMapStrava.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For share, when the current page is a map view, showImageView is called on
        // shareMapContract and the early return skips showShare. Any other page goes to the
        // inherited showShare.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_sport_shar:
                if (mCurrentFragment instanceof SportMapContract.View){
                    shareMapContract.showImageView();
                    return super.onOptionsItemSelected(item);
                }
                showShare();
                break;
            case R.id.menu_sport_strava:
                updateStrava();

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateStrava() {
        // An empty or missing "strava_token" preference counts as not signed in and opens the
        // browser sign-in. Otherwise the stored refresh token is exchanged for new tokens, and
        // only a successful exchange leads on to startCreateXMLByDOM.
        if ( PreferencesUtils.getString(this,"strava_token","").equals("") ){
            login();
        }else {
            checkToken(UIUtils.getString(R.string.strava_client_id)
                    ,UIUtils.getString(R.string.strava_client_secret)
                    ,"refresh_token"
                    ,PreferencesHelper.getInstance().getRefreshToken());
        }

    }

    private void checkToken(String id, String secret, String type, String refreshToken) {
        // A new Retrofit instance is built on each call, using BaseUrl with Gson and RxJava2
        // adapters. The request runs on the io scheduler, and all callbacks arrive on the main
        // thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        StravaService service = retrofit.create(StravaService.class);

        service.refreshToken(id,secret,type,refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TokenRespone>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TokenRespone tokenRespone) {
                        // Stores the token type and access token joined by a space: type "Bearer"
                        // with token "abc" is saved as "Bearer abc". The new refresh token
                        // replaces the old one for the next exchange.
                        PreferencesHelper.getInstance().setStravaToken(tokenRespone.getToken_type()+" "+tokenRespone.getAccess_token());
                        PreferencesHelper.getInstance().setRefreshToken(tokenRespone.getRefresh_token());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs. An RxJava stream ends with either onError or onComplete, so
                        // after an error no XML is created.
                        Log.d(TAG,"onError:   e "+e.toString());
                    }

                    @Override
                    public void onComplete() {

                        // Runs after onNext has saved the tokens, so the following work sees the
                        // refreshed values.
                        startCreateXMLByDOM();
                    }
                });
    }

    public void  startCreateXMLByDOM(){
        // Work runs on a new thread, so createXMLByDOM executes off the main thread. The no-map
        // tip is posted through runOnUiThread because a Toast has to be shown from the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.getMapState()  ){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UIUtils.getContext(), R.string.track_tip, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                presenter.createXMLByDOM();
            }
        }).start();
    }

    private void login(){

        Resources res = UIUtils.getContext().getResources();
        // Builds the Strava mobile authorize URI. It carries the client id, a redirect made of
        // scheme "xs", the package name as host and path "/stravaRespone", a request for an
        // authorization code, and the activity:write scope. The URI is then handed to any app that
        // handles ACTION_VIEW.
        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id",res.getString(R.string.strava_client_id))
                .appendQueryParameter("redirect_uri","xs"
                        + "://" + UIUtils.getContext().getPackageName() + "/stravaRespone")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write")
                .build();

        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RQ_LOGIN is handled. An OK result that carries data passes its
        // "StravaLoginActivity.RESULT_CODE" extra to presenter.getStravaToken; other results are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_LOGIN:

                //返回登录选项
                if (resultCode == RESULT_OK && data != null) {
                    Log.e(TAG, "strava login result received");
                    presenter.getStravaToken(data.getStringExtra("StravaLoginActivity.RESULT_CODE"));
                }
                break;
        }
    }

    @Override
    public void setPresenter(SportModeContract.Presenter presenter) {
        // The presenter calls this to register itself; every later presenter call in this class
        // goes through the field set here.
        this.presenter = presenter;
    }

    @Override
    public void showTvTitle(final String string) {
        // Needs initToolbar to have bound tvTitle first.
        tvTitle.setText(string);
    }

    @Override
    public void toastMessage(final int tipStrRes) {
        // Posted to the UI thread so the presenter may call it from a worker thread. tipStrRes is
        // a string resource id resolved with getString.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, getString(tipStrRes), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Page list for the Sport layout; getItem and getCount both read it, so its order must follow
     * the tabs left in the indicator. The list is filled from the activity's fragment fields when
     * the adapter is built, so those fields must be assigned first.
     */
    private class SportFragmentAdapter extends FragmentPagerAdapter  implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Always adds all four pages, map first; it holds the same pages as the two-argument form
         * with isMapType true.
         */
        public SportFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(sportMapFragment);
            fragments.add(sportDetailsFragment);
            fragments.add(sportReportFragment);
            fragments.add(sportPaceFragment);

        }

        public SportFragmentAdapter(FragmentManager fm, boolean isMapType) {
            super(fm);
            if (!isMapType){

                fragments.add(sportDetailsFragment);
                fragments.add(sportReportFragment);
                fragments.add(sportPaceFragment);
            }else {

                fragments.add(sportMapFragment);
                fragments.add(sportDetailsFragment);
                fragments.add(sportReportFragment);
                fragments.add(sportPaceFragment);
            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        /**
         * Empty, as in every adapter below: the page on screen is recorded in setPrimaryItem, not
         * in these listener callbacks.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            // The pager calls setPrimaryItem with the page now on screen. Recording it before
            // super keeps mCurrentFragment current for the share action.
            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private class Sport2503FragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Only this form adds the report page. initView2503 uses the two-argument form instead.
         */
        public Sport2503FragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(sportMap2503Fragment);
            fragments.add(sportDetails2503Fragment);
            fragments.add(sportReport2503Fragment);
            fragments.add(sportPace2503Fragment);
        }

        /**
         * With a map, the pages are map then details; without one, only the pace page. This
         * matches the tabs initView2503 leaves in each case.
         */
        public Sport2503FragmentAdapter(FragmentManager fm, boolean mapState) {
            super(fm);
            if (!mapState){
                fragments.add(sportPace2503Fragment);
            }else {

                fragments.add(sportMap2503Fragment);
                fragments.add(sportDetails2503Fragment);
            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private class BleGPSSportFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Besides listing pages, this constructor creates the layout's presenters. With a map it
         * builds map, details and report presenters, gives each the BleGPSSport, and adds three
         * pages. Without one it builds only the details presenter and page, so mapPresenter and
         * reportPresenter keep their earlier values.
         */
        public BleGPSSportFragmentAdapter(FragmentManager fm,boolean mapState) {
            super(fm);
            if (mapState){
                mapPresenter = new BleSportMapPresenter(bleSportMapFragment);
                detailsPresenter =new BleSportDetailsPresenter(bleSportDetailsFragment);
                reportPresenter = new BleSportReportPresenter(bleSportReportFragment);

                mapPresenter.setBleSport(bleGPSSport);
                detailsPresenter.setBleSport(bleGPSSport);
                reportPresenter.setBleSport(bleGPSSport);
                fragments.add(bleSportMapFragment);
                fragments.add(bleSportDetailsFragment);
                fragments.add(bleSportReportFragment);
            }else {
                detailsPresenter =new BleSportDetailsPresenter(bleSportDetailsFragment);
                detailsPresenter.setBleSport(bleGPSSport);
                fragments.add(bleSportDetailsFragment);

            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private class BleSportFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * A single page, the details fragment that initViewBle creates before building this
         * adapter.
         */
        public BleSportFragmentAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(bleSportDetailsFragment);


        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }
    private class BleSwimFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Also builds swimPresenter for swimReportFragment and gives it the bleSwim field. It must
         * therefore run after getSportInfo has set bleSwim and after both fragments exist. Pages
         * are details first, then the swim report.
         */
        public BleSwimFragmentAdapter(FragmentManager fm) {
            super(fm);
            swimPresenter =new BleSwimReportPresenter(swimReportFragment);
            swimPresenter.setBleSwim(bleSwim);
            fragments.add(bleSportDetailsFragment);
            fragments.add(swimReportFragment);


        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }
    private class FitCloudSportFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * One page, the FitCloud details fragment, which initViewFitCloud must create before this
         * adapter is built.
         */
        public FitCloudSportFragmentAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(fitCSportDetailsFragment);


        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private class AlphaSportFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Pages are map, details and report with a map, and details and report without one.
         * initViewAlpha removes tabs to match either count.
         */
        public AlphaSportFragmentAdapter(FragmentManager fm,boolean mapState) {
            super(fm);
            if (!mapState){

                fragments.add(alphaSportDetailsFragment);
                fragments.add(alphaSportReportFragment);
            }else {
                fragments.add(alphaSportMapFragment);
                fragments.add(alphaSportDetailsFragment);
                fragments.add(alphaSportReportFragment);
            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private class WdbSportFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{


        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Same page rule as the Alpha adapter, applied to the Wdb fragments built in initViewWDB.
         */
        public WdbSportFragmentAdapter(FragmentManager fm,boolean mapState) {
            super(fm);
            if (!mapState){

                fragments.add(wdbSportDetailsFragment);
                fragments.add(wdbSportReportFragment);
            }else {
                fragments.add(wdbSportMapFragment);
                fragments.add(wdbSportDetailsFragment);
                fragments.add(wdbSportReportFragment);
            }

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            getCurrentFragment((Fragment)object);
            super.setPrimaryItem(container, position, object);
        }
    }

    private void getCurrentFragment(Fragment object) {
        // Stores the page the active adapter reports as primary. onOptionsItemSelected reads it to
        // choose between the map and non-map share paths.
        mCurrentFragment = object;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks registration first, so teardown also works if onCreate stopped before it
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Delivered on the main thread. Only the string "1" starts the Strava flow; any other
        // string is ignored.
        switch (event) {
            case "1":
                updateStrava();
            break;

        }
    }

    /**
     * Logging interceptor. It logs each request header name and the URL without its query, then the
     * response body length, all at error level.
     */
    public class CommInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The request is sent first, and its headers and URL are logged only after the
            // response has arrived.
            Response response = chain.proceed(request);

            Headers headers = request.headers();
            // Logs each header name on its own line; values are not written.
            Set keys = headers.toMultimap().keySet();
            for (Object key : keys) {
                Log.e(TAG,"header: {" + key + "}");
            }

            // query(null) removes the query string, so query parameters are left out of the log.
            Log.e(TAG,"url: " + request.url().newBuilder().query(null).build().uri().toString());

            ResponseBody responseBody = response.body();
            if (HttpHeaders.hasBody(response) && responseBody != null) {
                // A response body can be read only once. After string() consumes it, the response
                // is rebuilt with a fresh body of the same content type and text, so the caller
                // can still read it.
                String content = responseBody.string();
                Log.e(TAG,"response: " + content.length() + " chars");
                return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), content)).build();
            }

            // When there is no body, or body() returned null, a plain copy of the response is
            // returned.
            return response.newBuilder().build();
        }

    }
}
