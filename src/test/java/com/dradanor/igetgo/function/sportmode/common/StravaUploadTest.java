/*
 * Tests sharing a KCT GPS workout to Strava against a stub Strava server. workout writes two track
 * points to the database and returns the unsaved workout that opens the workout screen. A menu
 * click starts the share, and waitFor idles the main looper until the server has seen enough
 * requests and the success toast shows. With a stored token, the token must be refreshed before
 * the track is sent as GPX; with an empty one, the login opens in a browser and nothing is sent.
 */
package com.dradanor.igetgo.function.sportmode.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import serverstub.StravaServer;

/** A workout with a track goes to Strava as GPX. */
@RunWith(RobolectricTestRunner.class)
public class StravaUploadTest {
    /**
     * A new stub in each test; tearDown stops it after each.
     */
    private StravaServer strava;

    @After
    public void tearDown() {
        strava.stop();
    }

    private static BleGPSSport workout() {
        DBHelper db = DBHelper.getInstance(UIUtils.getContext());
        // Two points five minutes apart. Each gets the workout's start time as its gpsIndex, the
        // same text as the workout's date and date-time below.
        String[][] points = {{"52.10", "4.30", "2024-05-06 18:00:00"}, {"52.11", "4.31", "2024-05-06 18:05:00"}};
        for (String[] p : points) {
            BleGPS gps = new BleGPS();
            gps.setGpsIndex("2024-05-06 18:00:00");
            gps.setLat(Float.valueOf(p[0]));
            gps.setLon(Float.valueOf(p[1]));
            gps.setDateTime(p[2]);
            gps.setDistance(700);
            gps.setHeight(12);
            gps.setPace(360);
            db.getBleGPSDao().insert(gps);
        }
        BleGPSSport sport = new BleGPSSport();
        sport.setMode(2);
        sport.setDate("2024-05-06 18:00:00");
        sport.setDateTime("2024-05-06 18:00:00");
        // 1400 m, shown as 1.40 on the map page.
        sport.setSportDistance(1400);
        sport.setSportTime(300);
        sport.setSportCalorie(90000);
        sport.setAvgPace(214);
        sport.setMaxPace(400);
        sport.setMinPace(200);
        return sport;
    }

    private static void waitFor(List<String> requests, int count) throws InterruptedException {
        // Loops until both the request count is reached and the success toast is the latest one,
        // for up to 200 rounds of 25 ms.
        for (int i = 0; i < 200 && (requests.size() < count || !UIUtils.getString(R.string.strava_upload_success).equals(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs main-thread work posted after the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshesTheTokenThenUploadsTheTrack() throws Exception {
        strava = new StravaServer();
        // The stub knows old-refresh as the runner's refresh token.
        strava.addAthlete("runner", "old-refresh");
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.setBleDeviceSupportGPS(true);
        // An access token is stored, yet the expected requests still begin with a token request.
        prefs.setStravaToken("Bearer old-access");
        prefs.setRefreshToken("old-refresh");
        Intent intent = new Intent(UIUtils.getContext(), SportModeActivity.class)
                .putExtra("deviceType", 1).putExtra("sport", workout());
        SportModeActivity activity = Robolectric.buildActivity(SportModeActivity.class, intent).setup().get();
        assertEquals("1.40", ((TextView) activity.findViewById(R.id.tv_sport_map_distance)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_sport_strava);
        waitFor(strava.asked, 2);

        // Exactly these two requests in this order; the latest toast is the failure message, so an
        // error toast appears in the report.
        assertEquals(ShadowToast.getTextOfLatestToast(), Arrays.asList("POST /oauth/token", "POST /api/v3/uploads"), strava.asked);
        // old-refresh was traded for a token of the runner, and that token sent the upload
        String token = PreferencesUtils.getString(UIUtils.getContext(), "strava_token", "");
        // The saved token keeps its Bearer prefix; without it, the stub maps the new access token
        // to the runner.
        assertEquals("runner", strava.accessTokens.get(token.substring("Bearer ".length())));
        String upload = strava.uploads.get(0);
        assertTrue(upload, upload.startsWith("runner "));
        // Splitting on the opening of a trkpt with latitude 52. counts those elements, one per
        // stored point.
        assertEquals(upload, 2, upload.split("<trkpt lat=\"52\\.").length - 1);
        // Point times are written in the ISO form with a T, and the upload carries a data_type
        // form field.
        assertTrue(upload, upload.contains("<time>2024-05-06T") && upload.contains("name=\"data_type\""));
        assertEquals(UIUtils.getString(R.string.strava_upload_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutATokenTheLoginOpensInTheBrowser() throws Exception {
        strava = new StravaServer();
        PreferencesHelper.getInstance().setBleDeviceSupportGPS(true);
        // With an empty token the share goes to the login instead of the server.
        PreferencesHelper.getInstance().setStravaToken("");
        Intent intent = new Intent(UIUtils.getContext(), SportModeActivity.class)
                .putExtra("deviceType", 1).putExtra("sport", workout());
        SportModeActivity activity = Robolectric.buildActivity(SportModeActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_sport_strava);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        // The login URL asks for the activity:write scope, percent-encoded.
        assertTrue(login.getDataString().contains("scope=activity%3Awrite"));
        // No request reaches the server before the user logs in.
        assertEquals(0, strava.asked.size());
    }
}
