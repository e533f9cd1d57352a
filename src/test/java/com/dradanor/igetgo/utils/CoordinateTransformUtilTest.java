package com.dradanor.igetgo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradanor.igetgo.data.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import data.greendao.bean.WdbSportGPS;
import data.greendao.dao.WdbSportGPSDao;

/**
 * The map offset and the WDB workout distance the lists and the map page show in km.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateTransformUtilTest {

    @Test
    public void gcj02OffsetIsLonLatAndOnlyInChina() {
        // Beijing moves a few hundred metres, mostly east; the result is {lon, lat}.
        double[] d = CoordinateTransformUtil.wgs84togcj02(116.3913, 39.9074);
        assertTrue(d[0] - 116.3913 > 0.005 && d[0] - 116.3913 < 0.007);
        assertTrue(d[1] - 39.9074 > 0.001 && d[1] - 39.9074 < 0.002);
        assertArrayEquals(new double[]{-0.1276, 51.5072}, CoordinateTransformUtil.wgs84togcj02(-0.1276, 51.5072), 0);
    }

    @Test
    public void wdbDistanceFollowsTheTrackInKmElseTheSteps() {
        WdbSportGPSDao dao = DBHelper.getInstance(UIUtils.getContext()).getwdbGpsSport();
        long t = 1_700_000_000_000L;
        // Three points 0.01° of latitude apart (1.112 km each), one without a fix, one after the end.
        dao.insert(new WdbSportGPS(null, new Date(t), 22.50, 114.0));
        dao.insert(new WdbSportGPS(null, new Date(t + 60_000), null, null));
        dao.insert(new WdbSportGPS(null, new Date(t + 120_000), 22.51, 114.0));
        dao.insert(new WdbSportGPS(null, new Date(t + 180_000), 22.52, 114.0));
        dao.insert(new WdbSportGPS(null, new Date(t + 900_000), 23.00, 114.0));

        double km = CoordinateTransformUtil.getWdbDis(new Date(t), new Date(t + 600_000), 3000);
        assertEquals(2.224, km, 0.005);
        // No track in the span: 3000 steps of 0.7 m.
        assertEquals(2.1, CoordinateTransformUtil.getWdbDis(new Date(t - 600_000), new Date(t - 1), 3000), 1e-9);
    }
}
