package com.dradanor.igetgo.utils;

import com.dradanor.igetgo.data.DBHelper;

import java.util.Date;
import java.util.List;

import data.greendao.bean.WdbSportGPS;
import data.greendao.dao.WdbSportGPSDao;

/**
 * WGS-84 to GCJ-02 (the offset grid Chinese maps use), and the WDB sport distance.
 */
public class CoordinateTransformUtil {

    private static final double PI = Math.PI;
    private static final double A = 6378245.0;               // Krasovsky semi-major axis
    private static final double EE = 0.00669342162296594323; // its eccentricity squared
    private static final double EARTH_RADIUS_KM = 6371.0;
    /** Stride used for a WDB sport with no track: 0.7 m, in km. */
    private static final double STEP_LENGTH_KM = 0.0007;

    /** WGS-84 lon, lat to GCJ-02, returned as {lon, lat}; points outside China are unchanged. */
    public static double[] wgs84togcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double dlat = transformlat(lng - 105.0, lat - 35.0);
        double dlng = transformlng(lng - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * PI;
        double magic = Math.sin(radlat);
        magic = 1 - EE * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((A * (1 - EE)) / (magic * sqrtmagic) * PI);
        dlng = (dlng * 180.0) / (A / sqrtmagic * Math.cos(radlat) * PI);
        return new double[]{lng + dlng, lat + dlat};
    }

    private static double transformlat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * PI) + 40.0 * Math.sin(lat / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * PI) + 320 * Math.sin(lat * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformlng(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * PI) + 40.0 * Math.sin(lng / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * PI) + 300.0 * Math.sin(lng / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** Great-circle distance in km between two points. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /**
     * Distance in km of a WDB sport: the length of its GPS track between start and end, or,
     * with no track, its steps times a 0.7 m stride.
     */
    public static double getWdbDis(Date start, Date end, Integer step) {
        List<WdbSportGPS> track = DBHelper.getInstance(UIUtils.getContext()).getwdbGpsSport().queryBuilder()
                .where(WdbSportGPSDao.Properties.Date.between(start, end))
                .orderAsc(WdbSportGPSDao.Properties.Date).build().list();
        double km = 0;
        WdbSportGPS last = null;
        for (WdbSportGPS gps : track) {
            if (gps.getLat() == null || gps.getLon() == null) {
                continue;
            }
            if (last != null) {
                km += getDistance(last.getLat(), last.getLon(), gps.getLat(), gps.getLon());
            }
            last = gps;
        }
        if (km == 0 && step != null) {
            km = step * STEP_LENGTH_KM;
        }
        return km;
    }
}
