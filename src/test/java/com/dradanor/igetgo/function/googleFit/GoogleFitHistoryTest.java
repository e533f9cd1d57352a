/*
 * Checks that steps passed to BaseService's insertStep reach the Google Fit history only after the
 * Google Fit switch is on and access is granted. Stored data points are counted before and after,
 * so points stored earlier do not affect the result. The grant goes through GoogleFitActivity and
 * Google's sign-in hub, whose result code is handed back to the activity.
 */
package com.dradanor.igetgo.function.googleFit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitHistoryTest {

    /** A watch service: BaseService's step path as its subclasses call it. */
    public static class WatchService extends BaseService {
        void stepsFromWatch(int step) {
            insertStep(step);
        }
    }

    @Test
    public void stepsReachGoogleFitOnlyOnceTheSwitchIsOn() {
        WatchService service = Robolectric.buildService(WatchService.class).create().get();
        // Baseline count; the assertions compare against it rather than against zero.
        int before = HistoryClient.getStoredDataPoints().size();

        PreferencesHelper.getInstance().setGoogleFitIsOpen(false);
        // With the switch off, the step count is not written to history.
        service.stepsFromWatch(1200);
        assertEquals(before, HistoryClient.getStoredDataPoints().size());

        // The switch opens GoogleFitActivity; the user allows access on Google's consent screen.
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // GoogleFitActivity asks for consent by starting an activity for a result; the hub is
        // built from that same intent and its result code is fed back.
        ShadowActivity.IntentForResult consent = shadowOf(fit).getNextStartedActivityForResult();
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, consent.intent).setup().get();
        shadowOf(fit).receiveResult(consent.intent, shadowOf(hub).getResultCode(), null);
        // The consent result finishes the activity and turns the switch on in preferences.
        assertTrue(fit.isFinishing());
        assertTrue(PreferencesHelper.getInstance().isGoogleFitIsOpen());

        service.stepsFromWatch(3456);
        List<DataPoint> history = HistoryClient.getStoredDataPoints();
        // Exactly one new point: a step count delta holding the 3456 steps just passed in.
        assertEquals(before + 1, history.size());
        DataPoint steps = history.get(history.size() - 1);
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, steps.getDataType());
        assertEquals(3456, steps.getValue(Field.FIELD_STEPS).asInt());
    }
}
