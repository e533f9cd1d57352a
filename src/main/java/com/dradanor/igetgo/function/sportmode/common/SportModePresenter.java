/*
 * Keeps the one workout record SportModeActivity was opened with and derives from it the screen
 * title, whether a track exists, and a GPX upload to Strava. Each setter stores its record and
 * sets deviceType, which every later branch switches on; fields set earlier for other families are
 * left as they were. getTrack reads the family's GPS table, or the MTK2503 record's own text, once
 * into {lat, lon, ms} rows that getMapState and createXMLByDOM share. createXMLByDOM writes those
 * rows to a cache file and uploads it blocking, while getStravaToken exchanges a login code
 * asynchronously and stores the resulting tokens through PreferencesHelper.
 */
package com.dradanor.igetgo.function.sportmode.common;

import android.text.TextUtils;
import android.util.Log;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.strava.StravaService;
import com.dradanor.igetgo.function.sportmode.strava.TokenRespone;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportGPS;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.WdbSportGPSDao;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Holds the record SportModeActivity shows: titles the screen with its sport, tells whether it has
 * a track, and sends the track to Strava as a GPX file.
 */
public class SportModePresenter implements SportModeContract.Presenter {
    private static final String TAG = "SportModePresenter";

    private SportModeContract.View mView;
    /**
     * -1 until a setter runs; with it, getModeName falls through to walking and getTrack returns
     * an empty track.
     */
    private int deviceType = -1;
    /**
     * One field per record class; only the one matching deviceType is read, except that family 1
     * checks three of them.
     */
    private Sport sport;
    private AlphaSport alphaSport;
    private BleSwim bleSwim;
    private BleGPSSport bleGPSSport;
    private BleSport bleSport;
    private WdbSport wdbSport;
    private Sport2503 sport2503;
    private FitCloudSport fitCloudSport;
    /** Track points: {lat, lon, time in ms}; read once. */
    private List<double[]> track;

    public SportModePresenter(SportModeContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    /**
     * Needs a record set first, since getModeName reads the record of deviceType.
     */
    @Override
    public void createStart() {
        mView.showTvTitle(UIUtils.getString(getModeName()));
    }

    @Override
    public void resumeStart() {
    }

    /** The sport's name from the record's mode. */
    private int getModeName() {
        switch (deviceType) {
            case 0: return getModeName(0, sport.getMode());
            // Family 1 has three record classes: a swim record wins, then the GPS workout, then
            // the plain BLE workout.
            case 1: return bleSwim != null ? R.string.activity_swimming
                    : getModeName(1, bleGPSSport != null ? bleGPSSport.getMode() : bleSport.getMode());
            case 2: return getModeName(2, alphaSport.getMode());
            case 4: return getModeName(4, wdbSport.getMode());
            // The MTK2503 record keeps its sport type apart from mode, converted here to int
            // through Integer.valueOf.
            case 5: return getModeName(5, Integer.valueOf(sport2503.getSportType()));
            case 8: return getModeName(8, fitCloudSport.getMode());
        }
        // Reached when deviceType matches no case, including the -1 before any setter.
        return R.string.activity_walking;
    }

    /**
     * The name of a sport mode; each watch family numbers its modes its own way (as the list rows
     * show them). Unknown modes read as walking.
     */
    public static int getModeName(int deviceType, int mode) {
        // names and each family's codes are parallel: the code at index i maps to names[i].
        int[] names = {R.string.activity_walking, R.string.activity_running, R.string.activity_trail_run,
                R.string.activity_run_indoor, R.string.activity_hiking, R.string.activity_biking, R.string.activity_swimming};
        int[] codes;
        switch (deviceType) {
            // Family 0 indexes its own order directly: mode 2 is biking, any mode outside 0 to 5
            // is walking.
            case 0: return mode >= 0 && mode <= 5 ? new int[]{R.string.activity_walking, R.string.activity_running,
                    R.string.activity_biking, R.string.activity_hiking, R.string.activity_run_indoor, R.string.activity_trail_run}[mode]
                    : R.string.activity_walking;
            // For family 1, mode 5 sits at index 2, so it reads as trail running; mode 11 at index
            // 5 reads as biking.
            case 1: codes = new int[]{1, 2, 5, 3, 4, 11, 18}; break;
            // A code of -1 leaves that slot's name unmatched by any non-negative mode, so such a
            // family never shows it.
            case 2: codes = new int[]{3, 2, -1, 1, 6, 5, 4}; break;
            case 4: codes = new int[]{0, 1, -1, 18, 8, 2, 10}; break;
            case 5: codes = new int[]{1, 2, 5, 3, 4, 11, -1}; break;
            case 8: codes = new int[]{13, 5, -1, 9, 17, 1, 25}; break;
            default: return R.string.activity_walking;
        }
        // First match wins; a mode found in no slot falls through to walking.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == mode) return names[i];
        }
        return R.string.activity_walking;
    }

    @Override
    public boolean getMapState() {
        // The first call runs the database query; later calls reuse the cached track.
        return getTrack().size() > 0;
    }

    /** The record's track from its device family's table, in recorded order. */
    private List<double[]> getTrack() {
        // Cached for the presenter's life: a record set after the first call does not change the
        // track.
        if (track != null) return track;
        track = new ArrayList<>();
        DBHelper db = DBHelper.getInstance(UIUtils.getContext());
        // Family 0 joins on the record's GpsIndex, ordered by GPS timestamp; a null index yields
        // no track.
        if (deviceType == 0 && sport.getGpsIndex() != null) {
            for (SportGPS gps : db.getSportGPSDao().queryBuilder().where(SportGPSDao.Properties.GpsIndex.eq(sport.getGpsIndex()))
                    .orderAsc(SportGPSDao.Properties.GpsTimestamp).build().list()) {
                track.add(new double[]{gps.getLatitude(), gps.getLongitude(), gps.getGpsTimestamp()});
            }
        } else if (deviceType == 1 && bleGPSSport != null) {
            // BLE points are matched on GpsIndex equal to the workout's date-time, with no order
            // clause, so they come in the query's own order.
            for (BleGPS gps : db.getBleGPSDao().queryBuilder().where(BleGPSDao.Properties.GpsIndex.eq(bleGPSSport.getDateTime())).build().list()) {
                // A point time that fails to parse becomes 0, the epoch, through parseTime.
                track.add(new double[]{gps.getLat(), gps.getLon(), parseTime(gps.getDateTime())});
            }
        } else if (deviceType == 2) {
            // Alpha and WDB points are chosen by time window, from start to end of the workout,
            // oldest first, skipping points without both coordinates.
            for (AlphaSportGPS gps : db.getAlphaSportGPSDao().queryBuilder()
                    .where(AlphaSportGPSDao.Properties.Date.between(alphaSport.getStartTime(), alphaSport.getEndTime()))
                    .orderAsc(AlphaSportGPSDao.Properties.Date).build().list()) {
                if (gps.getLat() != null && gps.getLon() != null)
                    track.add(new double[]{gps.getLat(), gps.getLon(), gps.getDate().getTime()});
            }
        } else if (deviceType == 4) {
            for (WdbSportGPS gps : db.getwdbGpsSport().queryBuilder()
                    .where(WdbSportGPSDao.Properties.Date.between(wdbSport.getStartTime(), wdbSport.getEndTime()))
                    .orderAsc(WdbSportGPSDao.Properties.Date).build().list()) {
                if (gps.getLat() != null && gps.getLon() != null)
                    track.add(new double[]{gps.getLat(), gps.getLon(), gps.getDate().getTime()});
            }
        } else if (deviceType == 5 && !TextUtils.isEmpty(sport2503.getTragjectoryArray())) {
            // "lat|lon:lat|lon:..."; the watch writes no time per point, so the points share the
            // workout's time evenly from its start.
            List<double[]> points = new ArrayList<>();
            // Points are split on ':' and each point on '|'; both are in character classes, as '|'
            // is regex alternation.
            for (String point : sport2503.getTragjectoryArray().split("[:]")) {
                String[] latLon = point.split("[|]");
                // Drops fragments with fewer than two fields and those whose second value parses
                // to exactly 1.
                if (latLon.length >= 2 && Double.valueOf(latLon[1]) != 1) {
                    points.add(new double[]{Double.valueOf(latLon[0]), Double.valueOf(latLon[1]), 0});
                }
            }
            // Workout start from the record's date and time strings joined by a space; 0 if
            // unparsable.
            long start = parseTime(sport2503.getDate() + " " + sport2503.getDatetime());
            // The "0" prefix lets an empty time parse as 0; fractions are cut off, so "90.7" gives
            // 90 s.
            long seconds = sport2503.getTime() == null ? 0 : (long) Double.parseDouble("0" + sport2503.getTime().trim());
            for (int i = 0; i < points.size(); i++) {
                // Spreads the duration evenly: 90 s over 4 points gives offsets 0, 30000, 60000
                // and 90000 ms; one point gets the start, as the divisor is at least 1.
                points.get(i)[2] = start + seconds * 1000 * i / Math.max(1, points.size() - 1);
            }
            track = points;
        }
        return track;
    }

    private long parseTime(String dateTime) {
        try {
            return DateTools.parseDatetime(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A new Retrofit client per call, with Gson for bodies and RxJava2 for the returned streams.
     */
    private StravaService getStravaService() {
        // Strava's host; the system property points it elsewhere (a test's stand-in server).
        return new Retrofit.Builder().baseUrl(System.getProperty("strava.url", "https://www.strava.com"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(StravaService.class);
    }

    @Override
    public void createXMLByDOM() {
        try {
            // The same cache file is overwritten by every upload.
            File file = new File(UIUtils.getContext().getCacheDir(), "strava_track.gpx");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element gpx = doc.createElement("gpx");
            // GPX 1.1 namespace and version on the root, so readers treat the file as GPX 1.1.
            gpx.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1");
            gpx.setAttribute("version", "1.1");
            gpx.setAttribute("creator", UIUtils.getString(R.string.app_name));
            doc.appendChild(gpx);
            Element trk = doc.createElement("trk");
            gpx.appendChild(trk);
            Element name = doc.createElement("name");
            // Track name is the sport's name; the same text is later sent as the upload's name.
            name.setTextContent(UIUtils.getString(getModeName()));
            trk.appendChild(name);
            Element trkseg = doc.createElement("trkseg");
            trk.appendChild(trkseg);
            // GPX times are UTC with a Z suffix; the US locale keeps the digits ASCII whatever the
            // device language.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // An empty track still produces a valid file with an empty segment.
            for (double[] point : getTrack()) {
                Element trkpt = doc.createElement("trkpt");
                trkpt.setAttribute("lat", String.valueOf(point[0]));
                trkpt.setAttribute("lon", String.valueOf(point[1]));
                Element time = doc.createElement("time");
                // point[2] is milliseconds stored as double, cast back to long for Date.
                time.setTextContent(utc.format(new Date((long) point[2])));
                trkpt.appendChild(time);
                trkseg.appendChild(trkpt);
            }
            // Without an output stream set, nothing is written until transform serializes the DOM
            // into the file.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(file));

            // The file goes as multipart field "file" with the GPX media type.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/gpx+xml"), file));
            MediaType text = MediaType.parse("text/plain");
            // The token is read from preferences at call time; with none stored, an empty string
            // is sent. blockingFirst waits for the response, which is why this method must run off
            // the UI thread.
            getStravaService().upload(PreferencesUtils.getString(UIUtils.getContext(), "strava_token", ""), part,
                    RequestBody.create(text, "gpx"), RequestBody.create(text, name.getTextContent())).blockingFirst();
            // Called from the worker thread, which the view's toastMessage allows.
            mView.toastMessage(R.string.strava_upload_success);
        } catch (Exception e) {
            Log.d(TAG, "createXMLByDOM: " + e);
            mView.toastMessage(R.string.strava_upload_failed);
        }
    }

    @Override
    public void getStravaToken(String code) {
        // The client id and secret come from string resources; the call runs on the io scheduler
        // and this method returns at once.
        getStravaService().getToken(UIUtils.getString(R.string.strava_client_id), UIUtils.getString(R.string.strava_client_secret),
                code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<TokenRespone>() {
                    @Override
                    public void accept(TokenRespone tokenRespone) {
                        // Stored as "type token", so a token_type of Bearer and an access token of
                        // xyz give "Bearer xyz".
                        PreferencesHelper.getInstance().setStravaToken(tokenRespone.getToken_type() + " " + tokenRespone.getAccess_token());
                        PreferencesHelper.getInstance().setRefreshToken(tokenRespone.getRefresh_token());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed exchange is only logged; earlier stored tokens stay as they
                        // were.
                        Log.d(TAG, "getStravaToken: " + e);
                    }
                });
    }

    @Override
    public void setSport(Sport sport) {
        // Family code 0; the codes set here are the ones getModeName and getTrack switch on.
        deviceType = 0;
        this.sport = sport;
    }

    @Override
    public void setAlphaSport(AlphaSport alphaSport) {
        deviceType = 2;
        this.alphaSport = alphaSport;
    }

    @Override
    public void setBleSwim(BleSwim bleSwim) {
        // Swim, GPS and plain BLE workouts all use family 1; getModeName tells them apart by which
        // field is set.
        deviceType = 1;
        this.bleSwim = bleSwim;
    }

    @Override
    public void setBleGPSSport(BleGPSSport bleGPSSport) {
        deviceType = 1;
        this.bleGPSSport = bleGPSSport;
    }

    @Override
    public void setBleSport(BleSport bleSport) {
        deviceType = 1;
        this.bleSport = bleSport;
    }

    @Override
    public void setWdbSport(WdbSport wdbSport) {
        deviceType = 4;
        this.wdbSport = wdbSport;
    }

    @Override
    public void set2503Sport(Sport2503 sport2503) {
        // Family 5 is the only one whose track comes from the record's own text rather than a GPS
        // table.
        deviceType = 5;
        this.sport2503 = sport2503;
    }

    @Override
    public void setFitCloudSport(FitCloudSport fitCloudSport) {
        // Family 8 has a name mapping but no branch in getTrack, so its track is empty.
        deviceType = 8;
        this.fitCloudSport = fitCloudSport;
    }
}
