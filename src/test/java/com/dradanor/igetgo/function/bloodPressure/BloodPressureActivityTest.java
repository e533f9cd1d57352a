/*
 * Checks that a blood pressure record and a temperature record saved today for the paired watch
 * both show on their screens. Both screens read the device address and the "7" mid string from
 * PreferencesHelper, so the rows are stored under that same MAC and mid before either activity is
 * built.
 */
package com.dradanor.igetgo.function.bloodPressure;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.temp.TempActivity;
import com.dradanor.igetgo.utils.DateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.greendao.bean.BleTemp;
import data.greendao.bean.FitCloudBP;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureActivityTest {
    private static final String MAC = "C0:11:22:33:44:99";

    @Test
    public void pressureAndTemperatureOfToday() {
        PreferencesHelper p = PreferencesHelper.getInstance();
        p.setDeviceAddress(MAC);
        p.setMidStr("7");
        String today = DateTools.getCurDateStr("yyyy-MM-dd");
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // The fourth and fifth values come back in reverse order in the record text, 121/80, with
        // the "8:15" time in front and mmHg after.
        FitCloudBP bp = new FitCloudBP(null, MAC, today, 80, 121, "7", "8:15");
        db.getFitCloudBPDao().insert(bp);
        BleTemp t = new BleTemp();
        t.setBleMac(MAC);
        t.setDate(today);
        t.setDateTime(today + " 09:05:00");
        t.setTemp(36.6f);
        db.getBleTempDao().insert(t);

        BloodPressureActivity a = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        assertEquals("8:15 121/80 mmHg", ((TextView) a.findViewById(R.id.tv_bp_records)).getText().toString());
        // Only today has a record, so stepping back one day leaves the no-data string in the same
        // text view.
        a.findViewById(R.id.img_bp_date_previous).performClick();
        assertEquals(a.getString(R.string.no_data), ((TextView) a.findViewById(R.id.tv_bp_records)).getText().toString());

        TempActivity b = Robolectric.buildActivity(TempActivity.class).setup().get();
        // The temperature line shows only the time part of the stored date-time, 09:05:00,
        // followed by the value and the unit.
        assertEquals("09:05:00 36.6 °C", ((TextView) b.findViewById(R.id.tv_temp_records)).getText().toString());
    }
}
