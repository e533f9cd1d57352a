/*
 * Syncs fitness records between the phone's local DAO tables and a remote sync service, in both
 * directions. uploadRequest sends one of two requests. The first is a store_data request built
 * from every stored row by getPayload and its five per-device collectors. The second is a get_data
 * request, whose GD001 reply downloadData restores on a pool thread. The collectors also load the
 * static row lists that the delete* checks scan, so getPayload must run before any check, and
 * downloadData calls it first. Downloaded records are routed by their type string to a table and
 * are mostly saved only when no equal row is found; some step tables instead overwrite a matching
 * row.
 */
package com.dradanor.igetgo.loginAndRegistered.settings;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportdetails.ThreadPoolProxyFactory;
import com.dradanor.igetgo.loginAndRegistered.uploadData.DetailSleepData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.DetailStepData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.GpsDetail;
import com.dradanor.igetgo.loginAndRegistered.uploadData.HeartListData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.IGetGoData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.IGetGoPayload;
import com.dradanor.igetgo.loginAndRegistered.uploadData.IGetGoResultData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.IGetGoUploadData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.SportDetailData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.SportListData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.TotalSleepData;
import com.dradanor.igetgo.loginAndRegistered.uploadData.TotalStepData;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.CallBackListener;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.StringRequestVolley;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.CoordinateTransformUtil;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSportHR;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.HR2503;
import data.greendao.bean.HeartrateC;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.SportDelta;
import data.greendao.bean.SportGPS;
import data.greendao.bean.Steps;
import data.greendao.bean.Steps2503;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.AlphaSportHRDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.SportDeltaDao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.Steps2503Dao;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 云端数据上传与下载：上传时从本地数据库收集各类设备的数据，下载时将云端数据保存到本地数据库
 */
public class UploadRequestUtil {
    private final static String TAG = "UploadRequestUtil";
    /**
     * Result object of the last getPayload call. getPayload replaces it with a new instance on
     * every call and then fills it with the six record lists below.
     */
    private static IGetGoUploadData uploadData = new IGetGoUploadData();
    // 总步数和详步数据
    private static List<TotalStepData> stepDataList = new ArrayList<>();
    /**
     * Hourly step records gathered by the collectors, kept apart from the daily totals in
     * stepDataList. getPayload replaces these lists instead of clearing them, so a payload built
     * earlier keeps its own lists.
     */
    private static List<DetailStepData> detailStepDataList = new ArrayList<>();
    // 总睡眠和详睡眠数据
    private static List<TotalSleepData> sleepDataList = new ArrayList<>();
    /**
     * Sleep segment records, one per stored segment row. They pair with the daily totals that the
     * collectors put in sleepDataList.
     */
    private static List<DetailSleepData> detailSleepDataList = new ArrayList<>();
    // 心率数据
    private static List<HeartListData> heartListDataList = new ArrayList<>();
    // 运动数据
    private static List<SportListData> sportListDataList = new ArrayList<>();
    /**
     * Set lazily by uploadRequest. downloadData and the checks that rewrite a matching row's photo
     * path use this field directly, so they depend on uploadRequest having run first. The
     * collectors call DBHelper.getInstance themselves instead.
     */
    private static  DBHelper dbHelper;

    // 数据查询集合
    private static List heartRateList = new ArrayList<>();
    /**
     * Sport rows as loaded by the last get2502DData. deleteSportDData scans them and may update
     * one of them in place. The element types of these raw lists are fixed only by the casts in
     * the methods that read them.
     */
    private static List sportListD = new ArrayList<>();
    /**
     * Steps rows of both kinds, daily totals with mode -1 and hourly rows, as loaded by
     * get2502DData. deleteStepsData reads them.
     */
    private static List stepListD = new ArrayList<>();
    /**
     * Loaded by downloadData just before its sport loop. No collector assigns this field, because
     * get2502DData declares a local list of the same name.
     */
    private static List sportDeltaList = new ArrayList<>();
    /**
     * SportGPS rows, loaded only by downloadData before the sport loop, for deleteSportGpsDData.
     */
    private static List sportGpsList = new ArrayList<>();
    /**
     * Sleep rows from get2502DData, including rows with a null mode that are not uploaded. Both
     * mtkwatch201 sleep checks scan them.
     */
    private static List sleepListD = new ArrayList<>();
    /**
     * AlphaSport rows. getAlphaData assigns the full query result before walking it, so this list
     * is complete even if that walk stops early.
     */
    private static List alphaSportList = new ArrayList<>();
    /**
     * AlphaHeartRate rows from getAlphaData, matched by deleteAlphaHeartRateData.
     */
    private static List alphaHeartList = new ArrayList<>();
    /**
     * AlphaSteps rows, totals and hourly rows alike, matched by deleteAlphaStepsData.
     */
    private static List alphaStepsList = new ArrayList<>();
    /**
     * BLESteps rows from getBleData. The order of this list also drives that method's running
     * count of hourly rows.
     */
    private static List bleStepsList = new ArrayList<>();
    /**
     * Plain bracelet sports, matched by deleteBleSportData, which may also rewrite a row's photo
     * path.
     */
    private static List bleSportList = new ArrayList<>();
    /**
     * Bracelet GPS sports, matched by deleteBleGpsSportData.
     */
    private static List bleGpsSportList = new ArrayList<>();
    /**
     * BLEHeartRate rows, matched by deleteBleHeartRetaData.
     */
    private static List bleHeartList = new ArrayList<>();
    /**
     * BLESleep rows, totals and segments. Both deleteBleSleepData overloads read this list.
     */
    private static List bleSleepList = new ArrayList<>();
    /**
     * BleGPS points, loaded only by downloadData before the sport loop.
     */
    private static List bleGpsList = new ArrayList<>();
    /**
     * AlphaSportHR points, loaded only by downloadData, so the heart check compares against every
     * stored sport's points.
     */
    private static List alphaSportHrList = new ArrayList<>();
    /**
     * AlphaSportGPS points, loaded only by downloadData for deleteAlphaSportGpsData.
     */
    private static List alphaSportGpsList = new ArrayList<>();
    /**
     * FitCloudSteps rows from getFitCloudData. The FitCloud step restore looks up rows with its
     * own query instead of scanning a list.
     */
    private static List fitcloudStepList = new ArrayList<>();
    private static List fitcloudSleepList = new ArrayList<>();

    /**
     * FitCloudHR rows from getFitCloudData, matched by deleteFitCloudHeartRetaData.
     */
    private static List fitcloudheartRateList = new ArrayList<>();
    /**
     * FitCloudSport rows from getFitCloudData, matched by deleteFitcloudSportData.
     */
    private static List fitcloudSportList = new ArrayList<>();

    /**
     * Steps2503 rows from get2503Data, scanned by delete2503StepsData.
     */
    private static List StepsList2503 = new ArrayList<>();
    /**
     * Sport2503 rows from get2503Data, matched by delete2503SportData on the bar-separated start
     * text.
     */
    private static List SportList2503 = new ArrayList<>();
    private static List GpsSportList2503 = new ArrayList<>();
    /**
     * HR2503 rows from get2503Data, matched by delete2503HeartRetaData.
     */
    private static List HeartList2503 = new ArrayList<>();
    /**
     * Sleep2503 rows from get2503Data. Both delete2503SleepData overloads read this list.
     */
    private static List SleepList2503 = new ArrayList<>();
    private static List GpsList2503 = new ArrayList<>();

    /**
     * FitCloudSleep rows as loaded by getFitCloudData, scanned by the deleteFitCloudSleepData
     * overloads.
     */
    private static List SleepListFitcloud = new ArrayList<>();
    private static List HeartListFitcloud = new ArrayList<>();

    private static List<FitCloudSleep> fitCloudSleepList = new ArrayList<>();


    /**
     * Callback through which uploadRequest tells its caller that the request is over. On the
     * restore path the call is posted through runOnUiThread, because downloadData runs on a pool
     * thread.
     */
    public interface OnCloudRequestListner {
        /**
         * Implementations close the progress dialog. uploadRequest calls it at the end of each
         * outcome it handles: a reply, a parse failure, a network error, or the end of a restore.
         */
        void disMissDialog();                                                   //关闭进度弹窗
    }


    /**
     * Sends one request to the sync service and handles the reply. When code equals code_upload,
     * the form holds the full local payload and the reply only chooses a toast. Otherwise the form
     * holds the credentials, and a GD001 reply starts a restore on a pool thread. The map is built
     * on the calling thread, so an upload queries every table synchronously before anything is
     * sent. context shows the toasts and must stay usable until the reply arrives.
     */
    public static void uploadRequest(final int code ,  final Activity context, final int code_upload ,final OnCloudRequestListner onCloudRequestListner) {


         // Gates the network call. When it is false, only a log line is written and the listener
         // is never called, so the caller's dialog stays open.
         boolean  shouldUpload = true;

        // Assigned once and kept for the life of the process. downloadData and the checks that
        // update rows read it without testing for null.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(context);
        }

        // Wraps the network call for this Activity; each request gets a new wrapper.
        StringRequestVolley volley = new StringRequestVolley(context);
        Map<String, String> map = null;
        // Any value of code other than code_upload is treated as a download request.
        if(code==code_upload){
            map = getMaps(context);
        }else{
            map = getDownloadMaps();
        }
        if (shouldUpload) {
            // Both kinds of request post to the same endpoint with one form field named data that
            // holds JSON. The command inside that JSON tells the two apart.
            volley.StringRequestPost("https://sync.example/blackbox/v1/index.php", map, new CallBackListener<String>() {
                @Override
                public void onSuccessResponse(String response) {
                    Slog.d("code_upload "+code_upload+"\n"+"code "+code);
                    if(code==code_upload){
                        // The status is read by splitting the raw reply on double quotes instead
                        // of parsing JSON, and piece 3 is the first quoted value. A reply that
                        // starts {"status":"SD001" splits into {, status, :, SD001, so piece 3 is
                        // SD001. This works only while the status is the reply's first key.
                        String[] resultCode = response.split("\"");
                        // SD001 means success, and SD002 and SD003 show the upload failure text.
                        // SD004 shows the same text as a network error. Any other status shows no
                        // toast, but the dialog is still closed at the end of this callback.
                        switch (resultCode[3]) {
                            case "SD001":
                                Toast.makeText(context, R.string.fragment_cloud_data_upload_success, Toast.LENGTH_SHORT).show();
                                break;
                            case "SD002":
                            case "SD003":
                                Toast.makeText(context, R.string.fragment_cloud_data_upload_fail, Toast.LENGTH_SHORT).show();
                                break;
                            case "SD004":
                                Toast.makeText(context, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }else{
                        final IGetGoResultData resultData;
                        try {
                           // Gson maps the whole reply onto IGetGoResultData, including the
                           // payload lists that downloadData walks.
                           resultData = new Gson().fromJson(response, IGetGoResultData.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON closes the dialog here and returns,
                            // so the shared close at the end of this callback is not reached a
                            // second time.
                            Toast.makeText(context, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                            onCloudRequestListner.disMissDialog();
                            return;
                        }
                        // Each status shows its own toast. Only GD001 leaves the dialog open,
                        // handing it to the restore.
                        switch (resultData.getStatus()) {
                            case "GD001":
                                //成功，下载数据；下载完成后再关闭进度框
                                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The restore queries and writes every table, so it runs
                                        // on the pool thread instead of the thread that delivered
                                        // the reply. downloadData closes the dialog itself when it
                                        // finishes.
                                        try {
                                            downloadData(resultData,context,onCloudRequestListner);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onCloudRequestListner.disMissDialog();
                                                    Toast.makeText(context, R.string.fragment_cloud_data_download_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                                // Returning here skips the shared close below, so the dialog stays
                                // up until downloadData or the catch above closes it.
                                return;

                            case "GD002":
                            case "GD003":
                                //失败
                                Toast.makeText(context, R.string.fragment_cloud_data_download_fail_hint, Toast.LENGTH_SHORT).show();
                                break;

                            // GD004 and GD005 show different texts but, like GD002 and GD003, fall
                            // through to the shared close below.
                            case "GD004":
                                Toast.makeText(context, R.string.fragment_cloud_data_download_fail, Toast.LENGTH_SHORT).show();
                                break;

                            case "GD005":
                                Toast.makeText(context, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    // 关闭进度显示框
                    onCloudRequestListner.disMissDialog();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure shows the same text as SD004 and GD005 and closes the
                    // dialog. Nothing is retried.
                    Toast.makeText(context, R.string.fragment_sign_up_register_fail, Toast.LENGTH_SHORT).show();
                    // 关闭进度显示框
                    onCloudRequestListner.disMissDialog();
                }
            });
        } else {
            Slog.d("测试中  停止上传数据");
        }
    }

    /**
     * Restores a downloaded payload into the local tables one record list at a time: step totals,
     * hourly steps, sleep totals, sleep segments, heart samples, then sports with their points.
     * Each record's type string picks the table, and unknown types are skipped. A parse failure
     * throws out of the method and leaves earlier rows saved. The success toast and the dialog
     * close are posted to the UI thread at the end, because this runs on a pool thread.
     */
    private static void downloadData(IGetGoResultData resultData,final Activity activity,final OnCloudRequestListner onCloudRequestListner) {
        //下载数据，并且保存到本地数据库，下载成功后，进行对话框销毁
        Slog.d("数据返回totalStepDataTostring " + resultData.getPayload().totalStepDataTostring());
        Slog.d("数据返回detailStepDataTostring  " + resultData.getPayload().detailStepDataTostring());
        Slog.d("数据返回totalSleepDataTostring  " + resultData.getPayload().totalSleepDataTostring());
        Slog.d("数据返回heartListDataTostring " + resultData.getPayload().heartListDataTostring());
        Slog.d("数据返回sportListDataTostring " + resultData.getPayload().sportListDataTostring());
        // The download reply reuses IGetGoUploadData, the same shape that getMaps uploads, so each
        // record carries the fields its collector wrote.
        IGetGoUploadData payload = resultData.getPayload();
        // The delete* checks below read the lists the upload collectors fill; filling them here
        // lets each restore see the rows the phone holds now, the last restore's included.
        getPayload(activity);
        // Scratch variables shared by all the loops below. Each record reassigns them, so nothing
        // carries over from one record to the next.
        String type;
        String date;
        String bleid;
        Integer dateYear, dateMonth, dateDay, hour, dateWeek;
        List<TotalStepData> stepDatas = payload.getTotalStep();
        // One record per device and day. Dates are expected as yyyy-MM-dd, and the dash-split
        // pieces fill the year, month and day columns.
        for (TotalStepData stepData : stepDatas) {
            Slog.d("=======================");
            Slog.d("下载数据  stepData  " + stepData.toString());
            TotalStepData totalStepData = stepData;
            date = totalStepData.getDate();
            bleid = totalStepData.getBleid();

            // trim tolerates spaces around each piece. A date with fewer than three dash pieces,
            // or a non-numeric piece, throws and ends the restore.
            int dateYear1 = Integer.valueOf(date.split("-")[0].trim());
            int dateMonth1 = Integer.valueOf(date.split("-")[1].trim());
            int dateDay1 = Integer.valueOf(date.split("-")[2].trim());
            // Step must be an integer string. Calorie may be fractional.
            int step1 = Integer.valueOf(totalStepData.getStep());
            float calorie1 = Float.valueOf(totalStepData.getCalorie());
            // The received distance is divided by 1000, which reverses the collectors that
            // multiply stored distance by 1000 before upload: 2500 becomes 2.5. The mtkwatch201
            // table keeps the raw value, because get2502DData uploads that distance unscaled.
            float distance1 = Float.valueOf(totalStepData.getDistance()) / 1000;
            type = totalStepData.getType();
            // The type strings match those the collectors write: mtkwatch201, mtkbracelet,
            // aerfawatch, mtkwatch2503 and fitcloudwatch. Any other value matches no case and is
            // ignored.
            switch (type) {
                case "mtkwatch201":
                    //手表
                    Steps steps = new Steps();
                    steps.setMid(getMidStr());
                    steps.setUpload(0);
                    // Mode -1 marks a daily total. get2502DData uses the same value to tell totals
                    // from hourly rows on the next upload.
                    steps.setMode(-1);
                    steps.setBleMac(bleid);
                    steps.setDate(date);
                    steps.setDistance(Float.valueOf(totalStepData.getDistance()));
                    steps.setCalorie(calorie1);
                    steps.setSteps(step1);
                    // An empty time leaves the column null. Any other value must be numeric.
                    steps.setTime(TextUtils.isEmpty(totalStepData.getTime()) ? null : Integer.valueOf(totalStepData.getTime()));
                    steps.setSubsection(false);
                    steps.setDateYear(dateYear1);
                    steps.setDateMonth(dateMonth1);
                    steps.setDateWeek(Utils.getYearToWeek(date));
                    steps.setDateDay(dateDay1);
                    // Hour -1 because a total covers the whole day.
                    steps.setDateHour(-1);

                    // The row is skipped when an equal row was loaded by getPayload. The match
                    // uses the unscaled distance, which is also the value stored in this row.
                    if (!deleteStepsData(date, step1, calorie1, Float.valueOf(totalStepData.getDistance()))) {
                        dbHelper.saveSteps(steps);
                    }
                    break;
                case "mtkbracelet":
                    //手环
                    BLESteps bleSteps = new BLESteps();
                    bleSteps.setBleMac(bleid);
                    bleSteps.setMid(getMidStr());
                    bleSteps.setUpload(0);
                    bleSteps.setDate(date);
                    // History false marks the daily total. getBleData sorts rows into totals and
                    // hourly records by this flag.
                    bleSteps.setHistory(false);
                    bleSteps.setDateYear(dateYear1);
                    bleSteps.setDateMonth(dateMonth1);
                    bleSteps.setDateWeek(Utils.getYearToWeek(date));
                    bleSteps.setDateDay(dateDay1);
                    bleSteps.setSteps(step1);
                    bleSteps.setCalorie(calorie1);
                    bleSteps.setDistance(distance1);
                    bleSteps.setHistory(false);
                    // Matched with the divided distance, the same value stored in this row.
                    if (!deleteBleStepsData(date, step1, calorie1, distance1)) {
                        dbHelper.saveBleSteps(bleSteps);
                    }
                    break;
                case "aerfawatch":
                    //阿尔法手表
                    AlphaSteps alphaSteps = new AlphaSteps();
                    alphaSteps.setBleMac(bleid);
                    alphaSteps.setMid(getMidStr());
                    alphaSteps.setUpload(0);
                    alphaSteps.setDate(date);
                    alphaSteps.setDateTime(null);
                    // Subsection false marks a total for getAlphaData. DateTime stays null; only
                    // hourly rows carry one.
                    alphaSteps.setSubsection(false);
                    alphaSteps.setDateYear(dateYear1);
                    alphaSteps.setDateMonth(dateMonth1);
                    alphaSteps.setDateWeek(Utils.getYearToWeek(date));
                    alphaSteps.setDateDay(dateDay1);
                    alphaSteps.setSteps(step1);
                    alphaSteps.setCalorie(calorie1);
                    alphaSteps.setDistance(distance1);
                    if (!deleteAlphaStepsData(date, step1, calorie1, distance1)) {
                        dbHelper.saveAlphaSteps(alphaSteps);
                    }
                    break;
                // This branch runs no duplicate check. It fetches the first stored total for the
                // same user, device and date with history false, overwrites every field and saves
                // it. With no match, a new row is built, so repeated restores do not pile up
                // totals for that day.
                case "mtkwatch2503":
                    //2503手表总步数，已存在时更新该条记录
                    List<Steps2503> hList = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                            .where(Steps2503Dao.Properties.Mid.eq(getMidStr()))
                            .where(Steps2503Dao.Properties.BleMac.eq(bleid))
                            .where(Steps2503Dao.Properties.Date.eq(date))
                            .where(Steps2503Dao.Properties.History.eq(false))
                            .limit(1).build().list();
                    Steps2503 historyRate2503 = null;
                    if (hList != null && !hList.isEmpty()) {
                        historyRate2503 = hList.get(0);
                    } else {
                        historyRate2503 = new Steps2503();
                    }


                    historyRate2503.setBleMac(bleid);
                    historyRate2503.setMid(getMidStr());
                    historyRate2503.setUpload(0);
                    historyRate2503.setDate(date);
                    historyRate2503.setHistory(false);
                    historyRate2503.setDateYear(dateYear1);
                    historyRate2503.setDateMonth(dateMonth1);
                    historyRate2503.setDateWeek(Utils.getYearToWeek(date));
                    historyRate2503.setDateDay(dateDay1);
                    historyRate2503.setSteps(step1);
                    historyRate2503.setCalorie(calorie1);
                    historyRate2503.setDistance(distance1);
                    // This branch has no empty check on time, so the field must be numeric here.
                    // Otherwise a NumberFormatException ends the restore and reaches the failure
                    // toast in uploadRequest.
                    historyRate2503.setTime(Integer.valueOf(totalStepData.getTime()));
                    historyRate2503.setSubsection(false);
                    // The reused entity is the one the query loaded, so it keeps its key when it
                    // is saved.
                    dbHelper.save2503Steps(historyRate2503);
                    Slog.d("保存恢复数据  " + historyRate2503.toString());
                    break;
                // Same lookup and overwrite as the 2503 branch, keyed by user, device, date and
                // history false in the FitCloud step table.
                case "fitcloudwatch":
                    List<FitCloudSteps> hsteps = DBHelper.getInstance(UIUtils.getContext()).getFitCloudStepsDao().queryBuilder()
                            .where(FitCloudStepsDao.Properties.Mid.eq(getMidStr()))
                            .where(FitCloudStepsDao.Properties.BleMac.eq(bleid))
                            .where(FitCloudStepsDao.Properties.Date.eq(date))
                            .where(FitCloudStepsDao.Properties.History.eq(false))
                            .limit(1).build().list();
                    FitCloudSteps historyfitcloudRateHr = null;
                    if (hsteps != null && !hsteps.isEmpty()) {
                        historyfitcloudRateHr = hsteps.get(0);
                    } else {
                        historyfitcloudRateHr = new FitCloudSteps();
                    }
                    historyfitcloudRateHr.setBleMac(bleid);
                    historyfitcloudRateHr.setMid(getMidStr());
                    historyfitcloudRateHr.setUpload(0);
                    historyfitcloudRateHr.setDate(date);
                    historyfitcloudRateHr.setHistory(false);
                    historyfitcloudRateHr.setDateYear(dateYear1);
                    historyfitcloudRateHr.setDateMonth(dateMonth1);
                    historyfitcloudRateHr.setDateWeek(Utils.getYearToWeek(date));
                    historyfitcloudRateHr.setDateDay(dateDay1);
                    historyfitcloudRateHr.setSteps(step1);
                    historyfitcloudRateHr.setCalorie(calorie1);
                    historyfitcloudRateHr.setDistance(distance1);
                    // Reserve1 is 0 for totals here and 1 for hourly rows in the branch below.
                    historyfitcloudRateHr.setReserve1("0");
                    dbHelper.saveFitCloudSteps(historyfitcloudRateHr);
                    break;
            }
        }

        List<DetailStepData> detailStepDatas = payload.getDetailStep();
        // Hourly step records. The hour is the first colon piece of startime, so startime 14:00
        // stores hour 14.
        for (DetailStepData stepData : detailStepDatas) {
            Slog.d("=======================");
            Slog.d("下载数据  detailStepData  " + stepData.toString());
            type = stepData.getType();
            DetailStepData detailStepData = stepData;
            // Calorie and distance are parsed before the empty-startime skip, so both must be
            // numeric even for records that are then dropped. Distance is again divided by 1000
            // for the tables other than mtkwatch201.
            Float calorie = Float.parseFloat(detailStepData.getCalorie());
            Float distance = Float.parseFloat(detailStepData.getDistance()) / 1000;
            // get2502DData uploads an empty startime when its data column cannot be split, so such
            // records are dropped here.
            if (detailStepData.getStartime().isEmpty()) {
                continue;
            }
            hour = Integer.valueOf(detailStepData.getStartime().split(":")[0]);
            date = detailStepData.getDate();
            dateDay = Integer.valueOf(date.split("-")[2]);
            dateYear = Integer.valueOf(date.split("-")[0]);
            dateMonth = Integer.valueOf(date.split("-")[1]);
            // Week number of the date, computed by Utils.getYearToWeek from the date string.
            dateWeek = Utils.getYearToWeek(date);
            bleid = detailStepData.getBleid();
            Integer step = Integer.valueOf(detailStepData.getStep());
            // Defaults to 0 when the record has no time. A non-numeric time is logged and also
            // leaves 0.
            String time = "0";

            try {
                time = TextUtils.isEmpty(detailStepData.getTime()) ? "0" : Integer.valueOf(detailStepData.getTime()) + "";
            } catch (Exception e) {
                e.printStackTrace();
                Slog.d("时间转换异常  e " + e.toString());
            }

            switch (type) {
                case "mtkwatch201":
                    //手表
                    Steps detailStep = new Steps();
                    detailStep.setBleMac(bleid);
                    detailStep.setMid(getMidStr());
                    detailStep.setUpload(0);
                    // Mode 0 marks an hourly row. get2502DData treats any mode other than -1 as
                    // hourly.
                    detailStep.setMode(0);
                    detailStep.setDate(date);
                    detailStep.setSubsection(true);
                    // Year, month, week and day are -1 for hourly rows of this table, so only the
                    // date text and the hour identify them.
                    detailStep.setDateYear(-1);
                    detailStep.setDateMonth(-1);
                    detailStep.setDateWeek(-1);
                    detailStep.setDateDay(-1);
                    detailStep.setDateHour(hour);
                    detailStep.setSteps(step);
                    detailStep.setCalorie(calorie);
                    detailStep.setDistance(Float.parseFloat(detailStepData.getDistance()));
                    detailStep.setTime(Integer.valueOf(time));

                    // An hourly record whose date, steps, calorie and raw distance equal those of
                    // any stored Steps row, total or hourly, is not saved.
                    if (!deleteStepsData(date, step, calorie, Float.parseFloat(detailStepData.getDistance()))) {
                        dbHelper.saveSteps(detailStep);
                    }
                    break;

                case "mtkbracelet":
                    //手环
                    BLESteps stepsBle = new BLESteps();
                    stepsBle.setBleMac(bleid);
                    stepsBle.setMid(getMidStr());
                    stepsBle.setUpload(0);
                    stepsBle.setDate(date);
                    // History true marks an hourly row. HistoryIntact is set only for dates other
                    // than today, as decided by dateIsToday.
                    stepsBle.setHistory(true);
                    stepsBle.setHistoryIntact(!dateIsToday(date));
                    stepsBle.setDateYear(dateYear);
                    stepsBle.setDateMonth(dateMonth);
                    stepsBle.setDateWeek(dateWeek);
                    stepsBle.setDateDay(dateDay);
                    stepsBle.setDateHour(hour);
                    stepsBle.setSteps(step);
                    stepsBle.setCalorie(calorie);
                    stepsBle.setDistance(distance);
                    if (!deleteBleStepsData(date, step, calorie, distance)) {
                        dbHelper.saveBleSteps(stepsBle);
                    }
                    break;
                case "aerfawatch":
                    //阿尔法手表
                    AlphaSteps alphaStepsDetail = new AlphaSteps();
                    alphaStepsDetail.setBleMac(bleid);
                    alphaStepsDetail.setMid(getMidStr());
                    alphaStepsDetail.setUpload(0);
                    alphaStepsDetail.setDate(date);
                    alphaStepsDetail.setSubsection(true);
                    alphaStepsDetail.setDateHour(hour);
                    alphaStepsDetail.setSteps(step);
                    alphaStepsDetail.setCalorie(calorie);
                    alphaStepsDetail.setDistance(distance);
                    // Built from the date, a space, the unpadded hour and :59:00, so hour 9 gives
                    // a time part of 9:59:00. getAlphaData later uploads 9:59 as startime, which
                    // this loop reads back as hour 9.
                    alphaStepsDetail.setDateTime(date + " " + hour + ":59:00");
                    if (!deleteAlphaStepsData(date, step, calorie, distance)) {
                        dbHelper.saveAlphaSteps(alphaStepsDetail);
                    }
                    break;

                // Like the totals lookup, but it adds the hour and history true. The first stored
                // row for that hour of that day is overwritten instead of adding another.
                case "mtkwatch2503":
                    //2503手表分段步数，已存在时更新该条记录
                    List<Steps2503> hList = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                            .where(Steps2503Dao.Properties.Mid.eq(getMidStr()))
                            .where(Steps2503Dao.Properties.BleMac.eq(bleid))
                            .where(Steps2503Dao.Properties.DateHour.eq(hour))
                            .where(Steps2503Dao.Properties.Date.eq(date))
                            .where(Steps2503Dao.Properties.History.eq(true))
                            .limit(1).build().list();
                    Steps2503 historyRate2503 = null;
                    if (hList != null && !hList.isEmpty()) {
                        historyRate2503 = hList.get(0);
                    } else {
                        historyRate2503 = new Steps2503();
                    }
                    historyRate2503.setBleMac(bleid);
                    historyRate2503.setMid(getMidStr());
                    historyRate2503.setUpload(0);
                    historyRate2503.setDate(date);
                    historyRate2503.setHistory(true);
                    historyRate2503.setDateYear(dateYear);
                    historyRate2503.setDateMonth(dateMonth);
                    historyRate2503.setDateWeek(dateWeek);
                    historyRate2503.setDateDay(dateDay);
                    historyRate2503.setDateHour(hour);
                    historyRate2503.setSteps(step);
                    historyRate2503.setCalorie(calorie);
                    historyRate2503.setDistance(distance);
                    historyRate2503.setSubsection(true);
                    dbHelper.save2503Steps(historyRate2503);
                    Slog.d("保存分段步数  " + historyRate2503.toString());
                    break;

                // Same hour-keyed lookup and overwrite as the 2503 branch, in the FitCloud step
                // table.
                case "fitcloudwatch":
                    //手表
                    List<FitCloudSteps> hsteps = DBHelper.getInstance(UIUtils.getContext()).getFitCloudStepsDao().queryBuilder()
                            .where(FitCloudStepsDao.Properties.Mid.eq(getMidStr()))
                            .where(FitCloudStepsDao.Properties.BleMac.eq(bleid))
                            .where(FitCloudStepsDao.Properties.DateHour.eq(hour))
                            .where(FitCloudStepsDao.Properties.Date.eq(date))
                            .where(FitCloudStepsDao.Properties.History.eq(true))
                            .limit(1).build().list();
                    FitCloudSteps historyfitcloudRateHr = null;
                    if (hsteps != null && !hsteps.isEmpty()) {
                        historyfitcloudRateHr = hsteps.get(0);
                    } else {
                        historyfitcloudRateHr = new FitCloudSteps();
                    }
                    historyfitcloudRateHr.setBleMac(bleid);
                    historyfitcloudRateHr.setMid(getMidStr());
                    historyfitcloudRateHr.setUpload(0);
                    historyfitcloudRateHr.setDate(date);
                    historyfitcloudRateHr.setHistory(true);
                    historyfitcloudRateHr.setDateYear(dateYear);
                    historyfitcloudRateHr.setDateMonth(dateMonth);
                    historyfitcloudRateHr.setDateWeek(dateWeek);
                    historyfitcloudRateHr.setDateDay(dateDay);
                    historyfitcloudRateHr.setDateHour(hour);
                    historyfitcloudRateHr.setSteps(step);
                    historyfitcloudRateHr.setCalorie(calorie);
                    historyfitcloudRateHr.setDistance(distance);
                    // 1 marks an hourly row, as opposed to the 0 written for totals.
                    historyfitcloudRateHr.setReserve1("1");
                    dbHelper.saveFitCloudSteps(historyfitcloudRateHr);
                    break;
            }

        }

        List<TotalSleepData> totalSleepDatas = payload.getTotalSleep();
        // Daily sleep totals, with light and deep sleep received as text.
        for (TotalSleepData data : totalSleepDatas) {
            Slog.d("=======================");
            Slog.d("下载数据  sleepData  " + data.toString());
            date = data.getDate();
            dateDay = Integer.valueOf(date.split("-")[2]);
            dateYear = Integer.valueOf(date.split("-")[0]);
            dateMonth = Integer.valueOf(date.split("-")[1]);
            dateWeek = Utils.getYearToWeek(date);
            bleid = data.getBleid();
            String lightsleep = data.getLightsleep();
            String deepsleep = data.getDeepsleep();
            type = data.getType();
            // mtkwatch201 stores light and deep as the received text. The other tables parse them
            // as integers, so there they must be numeric.
            switch (type) {
                case "mtkwatch201":

                    //手表下载需要存储数据到数据库
                    Sleep sleep1 = new Sleep();
                    sleep1.setMid(getMidStr());
                    sleep1.setBleMac(bleid);
                    sleep1.setUpload(0);
                    sleep1.setSubsection(false);
                    sleep1.setDate(date);
                    sleep1.setLight(lightsleep);
                    sleep1.setDeep(deepsleep);
                    sleep1.setDateYear(dateYear);
                    sleep1.setDateMonth(dateMonth);
                    sleep1.setDateWeek(dateWeek);
                    sleep1.setDateDay(dateDay);
                    // Compared as text, so 120 does not match 120.0.
                    if (!deleteSleepData(date, lightsleep, deepsleep)) {
                        dbHelper.saveSleep(sleep1);
                    }
                    break;

                case "mtkbracelet":
                    BLESleep sleep = new BLESleep();
                    sleep.setBleMac(bleid);
                    sleep.setMid(getMidStr());
                    sleep.setUpload(0);
                    sleep.setSubsection(false);
                    sleep.setDate(date);
                    sleep.setDateYear(dateYear);
                    sleep.setDateMonth(dateMonth);
                    sleep.setDateWeek(dateWeek);
                    sleep.setDateDay(dateDay);
                    sleep.setLight(Integer.valueOf(lightsleep));
                    sleep.setDeep(Integer.valueOf(deepsleep));

                    // Uses the three-field overload, matching date, light and deep. The segment
                    // loop below uses the date-only overload.
                    if (!deleteBleSleepData(date, Integer.valueOf(lightsleep), Integer.valueOf(deepsleep))) {
                        dbHelper.saveBleSleep(sleep);
                    }
                    break;

                case "mtkwatch2503":

                    Sleep2503 sleep2503 = new Sleep2503();
                    sleep2503.setBleMac(bleid);
                    sleep2503.setMid(getMidStr());
                    sleep2503.setUpload(0);
                    sleep2503.setSubsection(false);
                    sleep2503.setDate(date);
                    sleep2503.setDateYear(dateYear);
                    sleep2503.setDateMonth(dateMonth);
                    sleep2503.setDateWeek(dateWeek);
                    sleep2503.setDateDay(dateDay);
                    sleep2503.setLight(Integer.valueOf(lightsleep));
                    sleep2503.setDeep(Integer.valueOf(deepsleep));
                    // Three-field match against the 2503 sleep rows loaded by get2503Data.
                    if (!delete2503SleepData(date, Integer.valueOf(lightsleep), Integer.valueOf(deepsleep))) {
                        dbHelper.save2503SleepData(sleep2503);
                    }
                    break;

                case "fitcloudwatch":

                    FitCloudSleep sleepFitcolud = new FitCloudSleep();
                    sleepFitcolud.setBleMac(bleid);
                    sleepFitcolud.setMid(getMidStr());
                    sleepFitcolud.setUpload(0);
                    sleepFitcolud.setSubsection(false);
                    sleepFitcolud.setDate(date);
                    sleepFitcolud.setDateYear(dateYear);
                    sleepFitcolud.setDateMonth(dateMonth);
                    sleepFitcolud.setDateWeek(dateWeek);
                    sleepFitcolud.setDateDay(dateDay);
                    sleepFitcolud.setLight(Integer.valueOf(lightsleep));
                    sleepFitcolud.setDeep(Integer.valueOf(deepsleep));
                    Slog.d("下载的睡眠数据   " + sleepFitcolud.toString());
                    // Three-field match against SleepListFitcloud.
                    if (!deleteFitCloudSleepData(date, Integer.valueOf(lightsleep), Integer.valueOf(deepsleep))) {
                        dbHelper.saveFitCloudSleep(sleepFitcolud);
                    }
                    break;
            }


        }


        List<DetailSleepData> detailSleepDatas = payload.getDetailSleep();
        // Sleep segments. Time arrives as H:m, the way getBleData and get2503Data build it, so
        // 23:5 gives hour 23 and minute 5. A time without a colon throws and ends the restore.
        for (DetailSleepData sleepData : detailSleepDatas) {
            Slog.d("=======================");
            Slog.d("下载数据  detailSleepData  " + sleepData.toString());
            date = sleepData.getDate();
            dateDay = Integer.valueOf(date.split("-")[2]);
            dateYear = Integer.valueOf(date.split("-")[0]);
            dateMonth = Integer.valueOf(date.split("-")[1]);
            hour = Integer.valueOf(sleepData.getTime().split(":")[0]);
            Integer min = Integer.valueOf(sleepData.getTime().split(":")[1]);
            dateWeek = Utils.getYearToWeek(date);
            bleid = sleepData.getBleid();
            type = sleepData.getType();

            switch (type) {
                case "mtkwatch201":

                    //手表下载需要存储数据到数据库
                    Sleep sleep1 = new Sleep();
                    sleep1.setMid(getMidStr());
                    sleep1.setBleMac(bleid);
                    sleep1.setUpload(0);
                    sleep1.setSubsection(true);
                    sleep1.setDate(date);
                    sleep1.setDateYear(dateYear);
                    sleep1.setDateMonth(dateMonth);
                    sleep1.setDateWeek(dateWeek);
                    sleep1.setDateDay(dateDay);
                    sleep1.setDateHour(hour);
                    sleep1.setDateMin(min);
                    // Mode must be numeric; it stores the segment's sleep state as sent.
                    sleep1.setMode(Integer.valueOf(sleepData.getModel()));
                    // Matches on date alone, against rows loaded before the restore began. A
                    // single local Sleep row of that date, total or segment, blocks every segment
                    // of the day. Totals saved earlier in this same restore do not count.
                    if (!deleteSleepDData(date)) {
                        dbHelper.saveSleep(sleep1);
                    }
                    break;

                case "mtkbracelet":
                    //手环
                    BLESleep sleep = new BLESleep();
                    sleep.setBleMac(bleid);
                    sleep.setMid(getMidStr());
                    sleep.setUpload(0);
                    sleep.setSubsection(true);
                    sleep.setDate(date);
                    sleep.setDateYear(dateYear);
                    sleep.setDateMonth(dateMonth);
                    sleep.setDateWeek(dateWeek);
                    sleep.setDateDay(dateDay);
                    sleep.setDateHour(hour);
                    sleep.setDateMin(min);
                    sleep.setSleepMode(Integer.valueOf(sleepData.getModel()));
                    // Same date-only rule for bracelet sleep, against bleSleepList.
                    if (!deleteBleSleepData(date)) {
                        dbHelper.saveBleSleep(sleep);
                    }
                    break;

                case "mtkwatch2503":
                    Sleep2503 sleepdetail = new Sleep2503();
                    sleepdetail.setBleMac(bleid);
                    sleepdetail.setMid(getMidStr());
                    sleepdetail.setUpload(0);
                    sleepdetail.setSubsection(true);
                    sleepdetail.setDate(date);
                    sleepdetail.setDateYear(dateYear);
                    sleepdetail.setDateMonth(dateMonth);
                    sleepdetail.setDateWeek(dateWeek);
                    sleepdetail.setDateDay(dateDay);
                    sleepdetail.setDateHour(hour);
                    sleepdetail.setDateMin(min);
                    sleepdetail.setSleepMode(Integer.valueOf(sleepData.getModel()));
                    // Same date-only rule for 2503 sleep, against SleepList2503.
                    if (!delete2503SleepData(date)) {
                        dbHelper.save2503SleepData(sleepdetail);
                    }
                    break;

                // FitCloud and utebracelet segments are logged above but not stored.
                case "fitcloudwatch":

                    break;


                case "utebracelet":

                    break;
            }


        }

        List<HeartListData> heartListDatas = payload.getHeartList();
        // Heart samples. The time is the clock part that the collectors cut from their dateTime
        // column.
        for (HeartListData heartListData : heartListDatas) {
            Slog.d("=======================");
            Slog.d("下载数据  heartListData  " + heartListData.toString());

            date = heartListData.getDate();
            dateDay = Integer.valueOf(date.split("-")[2]);
            dateYear = Integer.valueOf(date.split("-")[0]);
            dateMonth = Integer.valueOf(date.split("-")[1]);
            // A sample whose hour is not numeric is skipped instead of ending the restore.
            try {
                hour = Integer.valueOf(heartListData.getTime().split(":")[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            dateWeek = Utils.getYearToWeek(date);
            bleid = heartListData.getBleid();
            // Rebuilt as date, a space and the time, the shape the collectors split. It is both
            // stored and used as the key for the duplicate check.
            String dateTime = date + " " + heartListData.getTime();
            Integer heartRate = Integer.valueOf(heartListData.getHeartbpm());
            type = heartListData.getType();
            switch (type) {
                case "mtkwatch201":
                    //手表
                    HeartrateC d = new HeartrateC();
                    d.setMid(getMidStr());
                    d.setUpload(0);
                    d.setProtocolVersion(0);
                    d.setBleMac(bleid);
                    d.setDateTime(dateTime);
                    d.setDate(date);
                    d.setDateYear(dateYear);
                    d.setDateMonth(dateMonth);
                    d.setDateDay(dateDay);
                    d.setDateWeek(dateWeek);
                    d.setDateHour(hour);
                    d.setBmp(heartRate);
                    // Matches on dateTime and bpm only. Device and user are not compared.
                    if (!deleteHeartRateData(dateTime, heartRate)) {
                        dbHelper.saveHeartrateC(d);
                    }
                    break;

                case "mtkbracelet":
                    //手环
                    BLEHeartRate heartRate1 = new BLEHeartRate();
                    heartRate1.setBleMac(bleid);
                    heartRate1.setMid(getMidStr());
                    heartRate1.setUpload(0);
                    heartRate1.setDate(date);
                    heartRate1.setDateTime(dateTime);
                    heartRate1.setHistory(true);
                    heartRate1.setHistoryIntact(!dateIsToday(date));
                    heartRate1.setDateYear(dateYear);
                    heartRate1.setDateMonth(dateMonth);
                    heartRate1.setDateWeek(dateWeek);
                    heartRate1.setDateDay(dateDay);
                    heartRate1.setDateHour(hour);
                    heartRate1.setHeartRate(heartRate);
                    if (!deleteBleHeartRetaData(dateTime, heartRate)) {
                        dbHelper.saveBleHeartRate(heartRate1);
                    }
                    break;

                case "aerfawatch":
                    //阿尔法手表
                    AlphaHeartRate heartR = new AlphaHeartRate();
                    heartR.setBleMac(bleid);
                    heartR.setMid(getMidStr());
                    heartR.setUpload(0);
                    heartR.setDate(date);
                    heartR.setDateYear(dateYear);
                    heartR.setDateMonth(dateMonth);
                    heartR.setDateWeek(dateWeek);
                    heartR.setDateDay(dateDay);
                    heartR.setDateHour(hour);
                    heartR.setDateTime(dateTime);
                    heartR.setHeartRate(heartRate);
                    if (!deleteAlphaHeartRateData(dateTime, heartRate)) {
                        dbHelper.saveAlphaHeartRate(heartR);
                    }
                    break;

                case "mtkwatch2503":
                    //2503手表
                    HR2503 historyRate2503 = new HR2503();
                    historyRate2503.setBleMac(bleid);
                    historyRate2503.setMid(getMidStr());
                    historyRate2503.setUpload(0);
                    historyRate2503.setDate(date);
                    historyRate2503.setDateTime(dateTime);
                    historyRate2503.setHistory(true);
                    historyRate2503.setHistoryIntact(!dateIsToday(date));
                    historyRate2503.setDateYear(dateYear);
                    historyRate2503.setDateMonth(dateMonth);
                    historyRate2503.setDateWeek(dateWeek);
                    historyRate2503.setDateDay(dateDay);
                    historyRate2503.setDateHour(hour);
                    historyRate2503.setHeartRate(heartRate);
                    if (!delete2503HeartRetaData(dateTime, heartRate)) {
                        dbHelper.save2503HeartRate(historyRate2503);
                    }
                    break;

                case "fitcloudwatch":
                    //FitCloud手表
                    FitCloudHR fitCloudHR = new FitCloudHR();
                    fitCloudHR.setBleMac(bleid);
                    fitCloudHR.setMid(getMidStr());
                    fitCloudHR.setUpload(0);
                    fitCloudHR.setDate(date);
                    fitCloudHR.setDateTime(dateTime);
                    fitCloudHR.setHistory(true);
                    fitCloudHR.setHistoryIntact(!dateIsToday(date));
                    fitCloudHR.setDateYear(dateYear);
                    fitCloudHR.setDateMonth(dateMonth);
                    fitCloudHR.setDateWeek(dateWeek);
                    fitCloudHR.setDateDay(dateDay);
                    fitCloudHR.setDateHour(hour);
                    fitCloudHR.setHeartRate(heartRate);
                    if (!deleteFitCloudHeartRetaData(dateTime, heartRate)) {
                        dbHelper.saveFitCloudHR(fitCloudHR);
                    }
                    break;
            }
        }

        // 查询本地已有的运动详情数据，用于判断下载数据是否重复
        sportDeltaList = DBHelper.getInstance(activity).getSportDeltaDao().queryBuilder().build().list();
        // None of these five lists is filled by the collectors, so they are loaded here, once.
        // Points saved during the loop below are not added to them, so two equal points in one
        // download are both saved.
        sportGpsList = DBHelper.getInstance(activity).getSportGPSDao().queryBuilder().build().list();
        alphaSportHrList = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportHRDao().queryBuilder().build().list();
        alphaSportGpsList = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder().build().list();
        bleGpsList = DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder().build().list();
        List<SportListData> sportListDatas = payload.getSportList();
        // Sports with their detail and GPS points.
        for (SportListData data : sportListDatas) {
            // startime is in seconds, and appending 000 turns it into milliseconds for DateTools.
            // The result is then split as yyyy-MM-dd HH:mm:ss below.
            String dateTime = DateTools.conventDate(data.getStartime() + "000");
            date = dateTime.split(" ")[0];
            dateYear = Integer.valueOf(date.split("-")[0]);
            dateMonth = Integer.valueOf(date.split("-")[1]);
            dateDay = Integer.valueOf(date.split("-")[2]);
            hour = Integer.valueOf(dateTime.split(" ")[1].split(":")[0]);
            Integer min = Integer.valueOf(dateTime.split(" ")[1].split(":")[1]);
            Integer second = Integer.valueOf(dateTime.split(" ")[1].split(":")[2]);
            // Sport type as the server numbers it; the switch converts it to local mode numbers.
            Integer type2 = Integer.valueOf(data.getSporttype());

            // 与后台模式适配
            switch (type2) {
                // Server types map to local modes: 0 becomes 1, 1 becomes 2, 2 becomes 11, 3
                // becomes 4, 4 becomes 3, 5 stays 5 and 6 becomes 18. This reverses the
                // collectors' mapping. Any other number is kept as received.
                case 0:
                    type2 = 1;
                    break;
                case 1:
                    type2 = 2;
                    break;
                case 2:
                    type2 = 11;
                    break;
                case 3:
                    type2 = 4;
                    break;
                case 4:
                    type2 = 3;
                    break;
                case 5:
                    type2 = 5;

                    break;

                case 6:
                    type2 = 18;
                    break;
            }

            // Sport time must be numeric.
            Integer time = Integer.valueOf(data.getSporttime());
            Integer step = null;
            // The collectors write step as the value plus an empty string, so a missing step is
            // uploaded as the text null. That text fails to parse here and step stays null.
            try {
                step = Integer.valueOf(data.getStep());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Distance must be an integer string here, although distances below parses the same
            // text as a float.
            Integer distance = Integer.valueOf(data.getDistance());
            // Average speed may use a comma as decimal mark. It is normalized and truncated, so
            // 5,75 becomes 5.
            Integer averpace = Integer.valueOf((int) (Float.parseFloat(data.getAverspeed().replace(",", "."))));

            // An empty average heart rate leaves null. Any other value must be numeric.
            Integer averheart = null;
            if (!TextUtils.isEmpty(data.getAverheart())) {
                averheart = Integer.valueOf(data.getAverheart());
            }
            // maxheart may hold several values joined by ':', as when get2503Data uploads a heart
            // array. The largest numeric value among the pieces is taken. An empty field
            // splits to a single empty piece and gives null.
            String[] maxHeartStr = data.getMaxheart().split("[:]");
            Integer maxheart = null;
            for (String heartStr : maxHeartStr) {
                if (!TextUtils.isEmpty(heartStr) && (maxheart == null || Integer.valueOf(heartStr) > maxheart)) {
                    maxheart = Integer.valueOf(heartStr);
                }
            }
            Float calories = Float.valueOf(data.getCalorie());
            Float distances = Float.valueOf(data.getDistance());
            type = data.getType();
            switch (type) {
                case "mtkwatch201":
                    //手表
                    Sport sport1 = new Sport();
                    sport1.setMid(getMidStr());
                    sport1.setUpload(0);
                    sport1.setDate(dateTime);
                    sport1.setDateYear(dateYear);
                    sport1.setDateMonth(dateMonth);
                    sport1.setDateDay(dateDay);
                    sport1.setMode(type2);
                    // Seconds become milliseconds. The start value also serves as this sport's
                    // delta and GPS index, the keys get2502DData uses to find the points again.
                    Long startTime = Long.valueOf(data.getStartime() + "000");
                    sport1.setStartTime(startTime);
                    Long endTime = Long.valueOf(data.getEndtime() + "000");
                    sport1.setEndTime(endTime);
                    sport1.setTimes(time);
                    sport1.setStep(step);
                    sport1.setDistance(distance);
                    // Calorie is parsed as an integer for this table, so a fractional value throws
                    // and ends the restore.
                    Integer calories2 = Integer.valueOf(data.getCalorie());
                    sport1.setCalories(calories2);
                    sport1.setAvgPace(averpace);
                    sport1.setAvgHeartRate(averheart);
                    sport1.setMaxHeartRate(maxheart);
                    sport1.setAvgAltitude(Integer.valueOf(data.getAverelevation()));
                    sport1.setDeltaIndex(startTime);
                    sport1.setGpsIndex(startTime);
                    sport1.setPictureFilePath(data.getPhoto());
                    // When an existing sport matches on date, start, end, steps, distance and
                    // calories, the downloaded photo path is written to it and the new row is not
                    // saved.
                    if (!deleteSportDData(dateTime, step, distance, startTime, endTime, calories2, data.getPhoto())) {
                        dbHelper.saveSport(sport1);
                    }

                    //保存运动分解数据
                    List<SportDetailData> sportdetail2 = data.getSportdetail();
                    // Detail points, each tagged with the sport's index and mode.
                    for (int i = 0; i < sportdetail2.size(); i++) {
                        SportDetailData detailData = sportdetail2.get(i);
                        SportDelta delta2 = new SportDelta();
                        delta2.setDeltaIndex(sport1.getDeltaIndex());
                        delta2.setDeltaMode(type2);
                        // An empty time gives 000, which parses to 0 without error, and the check
                        // below then skips the point.
                        delta2.setDeltaTimestamp(Long.valueOf(detailData.getTime() + "000"));
                        if (detailData.getTime().isEmpty()) {
                            continue;
                        }
                        delta2.setDate(DateTools.stampToDate(detailData.getTime() + "000"));
                        // Hour and minute come from the sport's start, not from the point's own
                        // time.
                        delta2.setDateHour(hour);
                        delta2.setDateMin(min);
                        Integer deltaStep = Integer.valueOf(detailData.getStep());
                        delta2.setDeltaStep(deltaStep);
                        Integer deltaDistance = Integer.valueOf(detailData.getDistance());
                        delta2.setDeltaDistance(deltaDistance);
                        Integer deltaCalorie = Integer.valueOf(detailData.getCalorie());
                        delta2.setDeltaCalorie(deltaCalorie);
                        delta2.setDeltaPace(Integer.valueOf(detailData.getPace()));
                        delta2.setHeartRate(Integer.valueOf(detailData.getHeart()));
                        delta2.setAltitude(Integer.valueOf(detailData.getAltitude()));
                        // Compared with the sport's GPS index, which holds the same start value as
                        // its delta index.
                        if (!deleteSportDeltaDData(DateTools.stampToDate(detailData.getTime() + "000"), type2, sport1.getGpsIndex(), deltaStep, deltaDistance, deltaCalorie)) {
                            dbHelper.saveSportDelta(delta2);
                        }
                    }

                    List<GpsDetail> gpsdetail1 = data.getGpsdetail();
                    // GPS points, linked to the sport by the same start-millisecond index.
                    for (int i = 0; i < gpsdetail1.size(); i++) {
                        GpsDetail detailData = gpsdetail1.get(i);

                        SportGPS gps = new SportGPS();
                        gps.setGpsIndex(sport1.getGpsIndex());
                        gps.setGpsMode(type2);
                        gps.setGpsTimestamp(Long.valueOf(detailData.getTime() + "000"));
                        if (detailData.getTime().isEmpty()) {
                            continue;
                        }
                        gps.setDate(DateTools.stampToDate(detailData.getTime() + "000"));
                        // Coordinates are parsed as doubles and matched exactly in
                        // deleteSportGpsDData.
                        Double latitude = Double.valueOf(detailData.getLatitude());
                        gps.setLatitude(latitude);
                        Double longitude = Double.valueOf(detailData.getLongitude());
                        gps.setLongitude(longitude);
                        if (!deleteSportGpsDData(type2, sport1, latitude, longitude)) {
                            dbHelper.saveSportGPS(gps);
                        }
                    }


                    break;
                case "mtkbracelet":
                    // A bracelet sport with detail points is restored as a GPS sport, and one
                    // without is restored as a BleSport. getBleData uploads plain sports, and GPS
                    // sports that have no stored points, with an empty detail list.
                    if (data.getSportdetail().size() > 0) {
                        // Set before the duplicate check, so the flag is raised even when the
                        // sport already exists locally.
                        PreferencesHelper.getInstance().setBleDeviceSupportGPS(true);
                        BleGPSSport bleGPSSport = new BleGPSSport();
                        bleGPSSport.setMid(getMidStr());
                        bleGPSSport.setBleMac(data.getBleid());
                        bleGPSSport.setUpload(0);
                        bleGPSSport.setDate(dateTime.split(" ")[0]);
                        bleGPSSport.setDateTime(dateTime);
                        bleGPSSport.setDateYear(dateYear);
                        bleGPSSport.setDateMonth(dateMonth);
                        bleGPSSport.setDateDay(dateDay);
                        // Ble运动表字段
                        bleGPSSport.setHour(hour);
                        bleGPSSport.setMinute(min);
                        bleGPSSport.setSecond(second);
                        bleGPSSport.setMode(type2);
                        bleGPSSport.setSportTime(time);
                        bleGPSSport.setSportDistance(distance);
                        // Calories are stored as the received value times 1000, truncated, so 12.5
                        // becomes 12500. getBleData divides by 1000f on upload.
                        Integer calories3 = (int) (calories * 1000);
                        bleGPSSport.setSportCalorie(calories3);
                        bleGPSSport.setSportStep(step);
                        bleGPSSport.setMaxHeart(maxheart);
                        bleGPSSport.setAvgHeart(averheart);
                        // Fields that the payload does not carry are stored as 0.
                        bleGPSSport.setMinHeart(0);
                        bleGPSSport.setMaxFrequency(0);
                        bleGPSSport.setAvgFrequency(0);
                        bleGPSSport.setMinFrequency(0);
                        bleGPSSport.setMaxPace(0);
                        bleGPSSport.setAvgPace(averpace);
                        bleGPSSport.setMinPace(0);
                        bleGPSSport.setPictureFilePath(data.getPhoto());

                        if (!deleteBleGpsSportData(data, dateTime, time, step, distance, calories3)) {
                            dbHelper.saveBleGPSSport(bleGPSSport);
                        }
                        List<SportDetailData> sportdetail1 = data.getSportdetail();
                        // Detail and GPS entries are read in pairs by index, so gpsdetail must
                        // hold at least as many entries as sportdetail. getBleData builds both
                        // from the same BleGPS rows, one entry each.
                        for (int i = 0; i < sportdetail1.size(); i++) {
                            SportDetailData detailData = sportdetail1.get(i);
                            GpsDetail gpsDetail1 = data.getGpsdetail().get(i);

                            BleGPS bleGPS1 = new BleGPS();
                            // GpsIndex is the sport's dateTime text, the key getBleData uses to
                            // find these points again.
                            bleGPS1.setGpsIndex(dateTime);
                            bleGPS1.setDateTime(DateTools.conventDate(detailData.getTime() + "000"));
                            // The point's own time supplies its date and clock columns.
                            String[] s = DateTools.conventDate(detailData.getTime() + "000").split(" ");
                            String date1 = s[0];
                            String time1 = s[1];
                            bleGPS1.setDateYear(Integer.valueOf(date1.split("-")[0]));
                            bleGPS1.setDateMonth(Integer.valueOf(date1.split("-")[1]));
                            bleGPS1.setDateDay(Integer.valueOf(date1.split("-")[2]));
                            bleGPS1.setHour(Integer.valueOf(time1.split(":")[0]));
                            bleGPS1.setMinute(Integer.valueOf(time1.split(":")[1]));
                            bleGPS1.setSecond(Integer.valueOf(time1.split(":")[2]));
                            bleGPS1.setHeight(Integer.valueOf(detailData.getAltitude()));
                            Float lat = Float.valueOf(gpsDetail1.getLatitude());
                            bleGPS1.setLat(lat);
                            Float lon = Float.valueOf(gpsDetail1.getLongitude());
                            bleGPS1.setLon(lon);
                            bleGPS1.setDistance(Integer.valueOf(detailData.getDistance()));
                            bleGPS1.setPace(Integer.valueOf(detailData.getPace()));
                            if (!deleteBleGpsData(dateTime, detailData, lat, lon)) {
                                dbHelper.saveBleGPS(bleGPS1);
                            }
                        }
                    } else {
                        // A plain bracelet sport keeps only start and end hours and minutes, so
                        // seconds are dropped.
                        BleSport bleSport = new BleSport();
                        bleSport.setMid(getMidStr());
                        bleSport.setBleMac(data.getBleid());
                        bleSport.setUpload(0);
                        bleSport.setDate(date);
                        String endtime = DateTools.conventDate(data.getEndtime());
                        if (data.getStartime().isEmpty()) {
                            continue;
                        }
                        // starttime is computed from the same seconds value as dateTime, through a
                        // different DateTools method. starttime is what is stored and matched.
                        String starttime = DateTools.stampToDate(data.getStartime() + "000");
                        bleSport.setDateTime(starttime);
                        bleSport.setDateYear(dateYear);
                        bleSport.setDateMonth(dateMonth);
                        bleSport.setDateDay(dateDay);
                        bleSport.setMode(type2);
                        bleSport.setStartHour(Integer.valueOf(dateTime.split(" ")[1].split(":")[0]));
                        bleSport.setStartMin(Integer.valueOf(dateTime.split(" ")[1].split(":")[1]));
                        bleSport.setEndHour(Integer.valueOf(endtime.split(" ")[1].split(":")[0]));
                        bleSport.setEndMin(Integer.valueOf(endtime.split(" ")[1].split(":")[1]));
                        bleSport.setTimes(time);
                        bleSport.setStep(step);
                        bleSport.setCalories(calories);
                        // Divided by 1000 like the step distances; getBleData multiplies it back
                        // on upload.
                        bleSport.setDistance(distances / 1000);
                        bleSport.setReserve0(data.getPhoto());
                        if (!deleteBleSportData(data, time, step, calories, starttime, distances / 1000)) {
                            dbHelper.saveBleSport(bleSport);
                        }
                    }

                    break;
                case "aerfawatch":
                    //阿尔法手表 存储数据到数据库
                    AlphaSport sportA = new AlphaSport();
                    sportA.setBleMac(data.getBleid());
                    sportA.setMid(getMidStr());
                    sportA.setUpload(0);
                    sportA.setDate(date);
                    sportA.setDateYear(dateYear);
                    sportA.setDateMonth(dateMonth);
                    sportA.setDateDay(dateDay);
                    sportA.setMode(type2);
                    // AlphaSport keeps the received distance and calories unscaled. getAlphaData
                    // uploads distance through convert without scaling.
                    sportA.setDistance(distances);
                    sportA.setCalories(calories);
                    sportA.setPictureFilePath(data.getPhoto());

                    try {
                        sportA.setStep(step);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sportA.setStep(null);
                    }

                    // Start and end become Date values. If either fails to parse, both are
                    // cleared.
                    try {
                        sportA.setStartTime(DateTools.getDate(data.getStartime() + "000"));
                        sportA.setEndTime(DateTools.getDate(data.getEndtime() + "000"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sportA.setStartTime(null);
                        sportA.setEndTime(null);
                    }
                    sportA.setPictureFilePath(data.getPhoto());
                    // A match updates the stored row's picture path, and the downloaded row is
                    // then not saved.
                    if (!deleteAlphaSportData(data, date, type2, calories, distances)) {
                        dbHelper.saveAlphaSport(sportA);
                    }
                    //阿尔法手表需要同时存储心率和轨迹数据
                    List<SportDetailData> sportdetail = data.getSportdetail();
                    // Heart points store only their time and rate, with no link to this sport.
                    // getAlphaData finds them again by the sport's time window.
                    for (int i = 0; i < sportdetail.size(); i++) {

                        SportDetailData detailData = sportdetail.get(i);
                        AlphaSportHR sportHR2 = new AlphaSportHR();

                        // A time that fails to parse leaves the point's date null.
                        Date dateP = null;
                        try {
                            dateP = DateTools.getDate(detailData.getTime() + "000");
                            sportHR2.setDate(dateP);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            sportHR2.setDate(null);
                        }

                        Integer heart = Integer.valueOf(detailData.getHeart());
                        sportHR2.setHeartRate(heart);
                        // Matched by time and rate across every stored sport heart point, not only
                        // this sport's.
                        if (!deleteAlphaSportHrData(i, dateP, heart)) {
                            dbHelper.saveAlphaSportHR(sportHR2);
                        }
                    }

                    List<GpsDetail> gpsdetail = data.getGpsdetail();
                    // GPS points also read sportdetail at the same index for altitude and pace, so
                    // sportdetail must be at least as long as gpsdetail.
                    for (int i = 0; i < gpsdetail.size(); i++) {
                        GpsDetail detailData = gpsdetail.get(i);
                        SportDetailData sportDetailData = sportdetail.get(i);
                        AlphaSportGPS gps1 = new AlphaSportGPS();
                        Date date1 = null;
                        try {
                            date1 = DateTools.getDate(detailData.getTime() + "000");
                            gps1.setDate(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Float lon = Float.valueOf(detailData.getLongitude());
                        gps1.setLon(lon);
                        Float lat = Float.valueOf(detailData.getLatitude());
                        gps1.setLat(lat);
                        // An empty altitude gives a null height. Pace must be numeric.
                        gps1.setHeight(TextUtils.isEmpty(sportDetailData.getAltitude()) ? null : Integer.valueOf(sportDetailData.getAltitude()));
                        gps1.setSpeed(Integer.valueOf(sportDetailData.getPace()));
                        if (!deleteAlphaSportGpsData(date1, lon, lat)) {
                            dbHelper.saveAlphaSportGPS(gps1);
                        }
                    }
                    break;
                case "mtkwatch2503":
                    //2503手表历史数据 存储数据到数据库
                    Sport2503 sport25031 = new Sport2503();
                    sport25031.setBleMac(data.getBleid());
                    sport25031.setMid(getMidStr());
                    sport25031.setUpload(0);
                    // Stored as the text of the local mode. get2503Data parses it back with
                    // Integer.valueOf and maps it again for upload.
                    sport25031.setSportType(type2 + "");


                    Slog.d("");
                    // Sport time, calorie, speed, step and average heart rate are stored as the
                    // received text.
                    sport25031.setTime(data.getSporttime());
                    sport25031.setDate(date);
                    sport25031.setDateyear(dateYear);

                    sport25031.setDatemonth(dateMonth);
                    sport25031.setDateday(dateDay);

                    // As the watch stores them: the time of day, and the start as yyyy|MM|dd|HH|mm|ss.
                    sport25031.setDatetime(dateTime.split(" ")[1]);
                    // Every dash, space and colon becomes a bar. get2503Data parses that text with
                    // a SimpleDateFormat of the same pattern, and it is also the duplicate key.
                    sport25031.setStartTime(dateTime.replaceAll("[- :]", "|"));
                    // Distance is the integer parsed above, stored back as text.
                    sport25031.setDistance("" + distance);

                    sport25031.setCalorie(data.getCalorie());
                    sport25031.setPace(data.getAverspeed());

                    // The received average speed fills both pace and speed.
                    sport25031.setSpeed(data.getAverspeed());
                    sport25031.setStep(data.getStep());

                    sport25031.setHeart(data.getAverheart());


                    StringBuilder builder = new StringBuilder();
                    // The number of points and their coordinates both come from the GPS list.
                    for (int i = 0; i < data.getGpsdetail().size(); i++) {
                        GpsDetail gpsDetail1 = data.getGpsdetail().get(i);
                        // 与2503轨迹格式保持一致：纬度|经度:
                        Float lat = Float.valueOf(gpsDetail1.getLatitude());
                        Float lon = Float.valueOf(gpsDetail1.getLongitude());
                        // Each point adds lat|lon and a colon, so two points give a|b:c|d:. When
                        // get2503Data splits that text on colons, String.split drops the trailing
                        // empty piece.
                        builder.append(lat).append("|").append(lon).append(":");

                    }

                    sport25031.setTragjectoryArray(builder.toString());
                    // Matched on the start text, time, distance and calorie.
                    if (!delete2503SportData(sport25031.getStartTime(), data.getSporttime(), "" + distance, data.getCalorie())) {
                        dbHelper.save2503SportData(sport25031);
                    }
                    break;
                // Built like the plain bracelet sport, in the FitCloud table. sportdetail is not
                // consulted here.
                case "fitcloudwatch":
                    //FitCloud手表保存数据
                    FitCloudSport sportFitCloud = new FitCloudSport();
                    sportFitCloud.setMid(getMidStr());
                    sportFitCloud.setBleMac(data.getBleid());
                    sportFitCloud.setUpload(0);
                    sportFitCloud.setDate(date);
                    String endtime = DateTools.conventDate(data.getEndtime());
                    if (data.getStartime().isEmpty()) {
                        continue;
                    }
                    String starttime = DateTools.stampToDate(data.getStartime() + "000");
                    sportFitCloud.setDateTime(starttime);
                    sportFitCloud.setDateYear(dateYear);
                    sportFitCloud.setDateMonth(dateMonth);
                    sportFitCloud.setDateDay(dateDay);
                    sportFitCloud.setMode(type2);
                    sportFitCloud.setStartHour(Integer.valueOf(dateTime.split(" ")[1].split(":")[0]));
                    sportFitCloud.setStartMin(Integer.valueOf(dateTime.split(" ")[1].split(":")[1]));
                    sportFitCloud.setEndHour(Integer.valueOf(endtime.split(" ")[1].split(":")[0]));
                    sportFitCloud.setEndMin(Integer.valueOf(endtime.split(" ")[1].split(":")[1]));
                    sportFitCloud.setTimes(time);
                    sportFitCloud.setStep(step);
                    sportFitCloud.setCalories(calories);
                    sportFitCloud.setDistance(distances / 1000);
                    sportFitCloud.setReserve0(data.getPhoto());
                    if (!deleteFitcloudSportData(data, time, step, calories, starttime, distances / 1000)) {
                        dbHelper.saveFitCloudSport(sportFitCloud);
                    }
                    break;
            }
        }
        // Posted to the UI thread because this method runs on the pool thread; the dialog and the
        // toast need the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCloudRequestListner.disMissDialog();
                Toast.makeText(activity, R.string.fragment_cloud_data_download_success, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads fitCloudSleepList entries together with the next entry but stores nothing, and returns
     * null.
     */
    private static FitCloudSleep saveCloudFitcloudSleep() {

        for (int i = 0; i < fitCloudSleepList.size(); i++) {
            FitCloudSleep sleep1 = fitCloudSleepList.get(i);
            FitCloudSleep sleep2 = fitCloudSleepList.get(i + 1);
        }

        return null;
    }

    /**
     * Span between two millisecond times in whole seconds, truncated: times 5,400,500 ms apart
     * give 5400. The value is logged before it is returned.
     */
    private long getSubsectionDuration(long beginTime, long endTime) {
        long duration = (endTime - beginTime) / 1000;
        Slog.d("本次分段睡眠时长    " + duration);
        return duration;
    }


    /**
     * User id from preferences. It is written into every restored row and serves as a key in the
     * 2503 and FitCloud step lookups.
     */
    private static String getMidStr() {
        return PreferencesHelper.getInstance().getMidStr();
    }


    /**
     * 判断下载的手表步数数据是否在本地库中存在
     **/
    private static boolean deleteStepsData(String date, Integer step, Float calorie, Float distance) {

        // This is a linear scan of the list getPayload last filled. Float and Integer equals
        // compare exactly, so 3.5f matches only 3.5f. A true result makes the caller skip its
        // save, and nothing is removed.
        for (int i = 0; i < stepListD.size(); i++) {
            // stepListD holds totals and hourly rows alike, so the four values are matched against
            // both kinds.
            Steps steps = (Steps) stepListD.get(i);
            if (date.equals(steps.getDate()) && step.equals(steps.getSteps())
                    && distance.equals(steps.getDistance()) && calorie.equals(steps.getCalorie())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的手环步数数据是否在本地库中存在
     **/
    private static boolean deleteBleStepsData(String date, Integer step, Float calorie, Float distance) {

        // Same scan over bleStepsList. The caller passes the distance already divided by 1000,
        // matching the stored value.
        for (int i = 0; i < bleStepsList.size(); i++) {
            BLESteps steps = (BLESteps) bleStepsList.get(i);
            if (date.equals(steps.getDate()) && step.equals(steps.getSteps())
                    && calorie.equals(steps.getCalorie()) && distance.equals(steps.getDistance())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2503手表步数数据是否在本地库中存在
     **/
    private static boolean delete2503StepsData(String date, Integer step, Float calorie, Float distance) {

        // Scans StepsList2503 as loaded by get2503Data, with the same four-field match.
        for (int i = 0; i < StepsList2503.size(); i++) {
            Steps2503 steps = (Steps2503) StepsList2503.get(i);
            if (date.equals(steps.getDate()) && step.equals(steps.getSteps())
                    && calorie.equals(steps.getCalorie()) && distance.equals(steps.getDistance())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的阿尔法手表步数数据是否在本地库中存在
     **/
    private static boolean deleteAlphaStepsData(String date, Integer step, Float calorie, Float distance) {

        // Scans AlphaSteps rows from getAlphaData; totals and hourly rows are both candidates.
        for (int i = 0; i < alphaStepsList.size(); i++) {
            AlphaSteps steps = (AlphaSteps) alphaStepsList.get(i);
            if (date.equals(steps.getDate()) && step.equals(steps.getSteps())
                    && calorie.equals(steps.getCalorie()) && distance.equals(steps.getDistance())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断日期是否为当天
     */
    private static boolean dateIsToday(String date) {
        // Compares with today's date formatted as yyyy-MM-dd, so only a zero-padded date in that
        // exact form counts as today.
        String curDateStr = DateTools.getCurDateStr("yyyy-MM-dd");
        if (curDateStr.equals(date)) {
            return true;
        }

        return false;
    }

    /**
     * 判断下载的阿尔法手表轨迹数据是否在本地中存在
     **/
    private static boolean deleteAlphaSportGpsData(Date date, Float lon, Float lat) {
        // Time is compared through DateTools.isEqual and the coordinates by exact Float equality.
        for (int i = 0; i < alphaSportGpsList.size(); i++) {
            AlphaSportGPS gps = (AlphaSportGPS) alphaSportGpsList.get(i);
            Date dateDb = gps.getDate();
            if (DateTools.isEqual(date, dateDb) && lon.equals(gps.getLon()) && lat.equals(gps.getLat())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的阿尔法手表运动心率数据是否在本地中存在
     **/
    private static boolean deleteAlphaSportHrData(int i, Date date, Integer heart) {
        // Matched by time and rate over every stored sport heart point.
        for (i = 0; i < alphaSportHrList.size(); i++) {
            AlphaSportHR sportHR1 = (AlphaSportHR) alphaSportHrList.get(i);
            Date dateDb = sportHR1.getDate();
            if (DateTools.isEqual(date, dateDb) && heart.equals(sportHR1.getHeartRate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的阿尔法手表运动数据是否在本地中存在，存在时更新图片路径
     **/
    private static boolean deleteAlphaSportData(SportListData data, String date, Integer type2, Float calories, Float distances) {
        // Date, mode, distance and calories must all match. Date is compared as the stored text,
        // so two sports with equal mode, distance and calories under the same date text count as
        // one.
        for (int i = 0; i < alphaSportList.size(); i++) {
            AlphaSport sport = (AlphaSport) alphaSportList.get(i);
            if (date.equals(sport.getDate()) && type2.equals(sport.getMode())
                    && distances.equals(sport.getDistance()) && calories.equals(sport.getCalories())) {
                // Updates both the cached entity and its database row.
                sport.setPictureFilePath(data.getPhoto());
                dbHelper.getAlphaSportDao().update(sport);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2502手表睡眠，是否在本地中存在
     **/
    private static boolean deleteSleepData(String date, String lightsleep, String deepsleep) {
        // Light and deep sleep are compared as text against the Sleep rows from get2502DData.
        for (int i = 0; i < sleepListD.size(); i++) {
            Sleep sleepD = (Sleep) sleepListD.get(i);
            if (date.equals(sleepD.getDate()) && lightsleep.equals(sleepD.getLight()) && deepsleep.equals(sleepD.getDeep())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的手环运动数据是否在本地中存在，存在时更新图片路径
     **/
    private static boolean deleteBleSportData(SportListData data, Integer time, Integer step, Float calories, String starttime, float dis) {
        // step uses Objects.equals because the restore passes null when step fails to parse. dis
        // is compared with ==, so the distance after the divide by 1000 must be exactly equal.
        for (int i = 0; i < bleSportList.size(); i++) {
            BleSport bleSport = (BleSport) bleSportList.get(i);
            if (starttime.equals(bleSport.getDateTime()) && time.equals(bleSport.getTimes())
                    && Objects.equals(step, bleSport.getStep())
                    && calories.equals(bleSport.getCalories())
                    && dis == bleSport.getDistance()) {
                bleSport.setReserve0(data.getPhoto());
                dbHelper.getBleSportDao().update(bleSport);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的FitCloud手表运动数据是否在本地中存在，存在时更新图片路径
     **/
    private static boolean deleteFitcloudSportData(SportListData data, Integer time, Integer step, Float calories, String starttime, float dis) {
        // Same rules as deleteBleSportData, applied to fitcloudSportList.
        for (int i = 0; i < fitcloudSportList.size(); i++) {
            FitCloudSport sportFitCloud = (FitCloudSport) fitcloudSportList.get(i);
            if (starttime.equals(sportFitCloud.getDateTime()) && time.equals(sportFitCloud.getTimes())
                    && Objects.equals(step, sportFitCloud.getStep())
                    && calories.equals(sportFitCloud.getCalories())
                    && dis == sportFitCloud.getDistance()) {
                sportFitCloud.setReserve0(data.getPhoto());
                dbHelper.getFitCloudSportDao().update(sportFitCloud);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2503手表运动数据是否在本地中存在
     **/
    private static boolean delete2503SportData(String startTime, String time, String distance, String calorie) {
        // Time and calorie use Objects.equals since stored values may be null. startTime is the
        // bar-separated text.
        for (int i = 0; i < SportList2503.size(); i++) {
            Sport2503 sport2503 = (Sport2503) SportList2503.get(i);
            if (startTime.equals(sport2503.getStartTime()) && Objects.equals(time, sport2503.getTime())
                    && distance.equals(sport2503.getDistance()) && Objects.equals(calorie, sport2503.getCalorie())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的手环轨迹数据是否在本地中存在
     **/
    private static boolean deleteBleGpsData(String starttime, SportDetailData detailData, Float lat, Float lon) {
        // The point's time is reformatted once per stored row. A match needs the time, the parent
        // sport's dateTime and both coordinates.
        for (int i = 0; i < bleGpsList.size(); i++) {
            BleGPS bleGPS = (BleGPS) bleGpsList.get(i);
            if (DateTools.conventDate(detailData.getTime() + "000").equals(bleGPS.getDateTime())
                    && starttime.equals(bleGPS.getGpsIndex())
                    && lat.equals(bleGPS.getLat())
                    && lon.equals(bleGPS.getLon())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的手环GPS运动数据是否在本地中存在，存在时更新图片路径
     **/
    private static boolean deleteBleGpsSportData(SportListData data, String dateTime, Integer time, Integer step, Integer distance, Integer calories) {
        // calories arrive already multiplied by 1000, the scale stored in BleGPSSport.
        for (int i = 0; i < bleGpsSportList.size(); i++) {
            BleGPSSport gpsSport = (BleGPSSport) bleGpsSportList.get(i);
            if (dateTime.equals(gpsSport.getDateTime()) && time.equals(gpsSport.getSportTime())
                    && distance.equals(gpsSport.getSportDistance())
                    && calories.equals(gpsSport.getSportCalorie())
                    && Objects.equals(step, gpsSport.getSportStep())) {
                gpsSport.setPictureFilePath(data.getPhoto());
                dbHelper.getBleGPSSportDao().update(gpsSport);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2502手表轨迹数据，是否在本地中存在
     **/
    private static boolean deleteSportGpsDData(Integer type2, Sport sport1, Double latitude, Double longitude) {
        // Scans sportGpsList as loaded just before the sport loop.
        for (int i = 0; i < sportGpsList.size(); i++) {
            SportGPS sportGPS = (SportGPS) sportGpsList.get(i);
            if (sport1.getGpsIndex().equals(sportGPS.getGpsIndex()) && type2.equals(sportGPS.getGpsMode()) && latitude.equals(sportGPS.getLatitude()) && longitude.equals(sportGPS.getLongitude())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2502手表运动分解数据，是否在本地中存在
     **/
    private static boolean deleteSportDeltaDData(String data, Integer type2, Long gpsIndex, Integer deltaStep, Integer deltaDistance, Integer deltaCalorie) {
        // data is the point's date text from stampToDate. gpsIndex is compared with the delta
        // index, since both hold the sport start.
        for (int i = 0; i < sportDeltaList.size(); i++) {
            SportDelta sportDelta = (SportDelta) sportDeltaList.get(i);
            if (data.equals(sportDelta.getDate()) && gpsIndex.equals(sportDelta.getDeltaIndex()) && type2.equals(sportDelta.getDeltaMode()) && deltaStep.equals(sportDelta.getDeltaStep()) && deltaDistance.equals(sportDelta.getDeltaDistance()) && deltaCalorie.equals(sportDelta.getDeltaCalorie())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2502手表运动数据，是否在本地中存在，存在时更新图片路径
     **/
    private static boolean deleteSportDData(String date, Integer step, Integer distance, Long startTime, Long endTime, Integer calories, String path) {

        // Matches sportListD from get2502DData on date text, start, end, steps, distance and
        // calories.
        for (int i = 0; i < sportListD.size(); i++) {
            Sport sport1 = (Sport) sportListD.get(i);
            if (date.equals(sport1.getDate()) && startTime.equals(sport1.getStartTime()) && endTime.equals(sport1.getEndTime())
                    && Objects.equals(step, sport1.getStep()) && distance.equals(sport1.getDistance()) && calories.equals(sport1.getCalories())) {
                // Writes the downloaded photo path onto the existing row.
                sport1.setPictureFilePath(path);
                dbHelper.getSportDao().update(sport1);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的阿尔法手表心率数据，是否在本地中存在
     **/
    private static boolean deleteAlphaHeartRateData(String dateTime, Integer bmp) {

        // Heart samples match on the dateTime text and the value, so 08:00:00 and 8:00:00 count as
        // different times.
        for (int i = 0; i < alphaHeartList.size(); i++) {
            AlphaHeartRate rateD = (AlphaHeartRate) alphaHeartList.get(i);
            if (dateTime.equals(rateD.getDateTime()) && bmp.equals(rateD.getHeartRate())) {
                return true;
            }
        }
        return false;

    }

    /**
     * 判断下载的手环心率数据，是否在本地中存在
     **/
    private static boolean deleteBleHeartRetaData(String dateTime, Integer bmp) {
        // Same text-and-value match against the bracelet rows from getBleData.
        for (int i = 0; i < bleHeartList.size(); i++) {
            BLEHeartRate rateD = (BLEHeartRate) bleHeartList.get(i);
            if (dateTime.equals(rateD.getDateTime()) && bmp.equals(rateD.getHeartRate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2503心率数据，是否在本地中存在
     **/
    private static boolean delete2503HeartRetaData(String dateTime, Integer bmp) {
        // Same text-and-value match against the 2503 rows from get2503Data.
        for (int i = 0; i < HeartList2503.size(); i++) {
            HR2503 rateD = (HR2503) HeartList2503.get(i);
            if (dateTime.equals(rateD.getDateTime()) && bmp.equals(rateD.getHeartRate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的FitCloud手表心率数据，是否在本地中存在
     **/
    private static boolean deleteFitCloudHeartRetaData(String dateTime, Integer bmp) {
        // Same text-and-value match against the FitCloud rows from getFitCloudData.
        for (int i = 0; i < fitcloudheartRateList.size(); i++) {
            FitCloudHR rateD = (FitCloudHR) fitcloudheartRateList.get(i);
            if (dateTime.equals(rateD.getDateTime()) && bmp.equals(rateD.getHeartRate())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断下载的心率数据，是否在本地中存在
     **/
    private static boolean deleteHeartRateData(String dateTime, Integer bmp) {
        // Same text-and-value match against the mtkwatch201 rows, whose rate column is bmp.
        for (int i = 0; i < heartRateList.size(); i++) {
            HeartrateC rateD = (HeartrateC) heartRateList.get(i);
            if (dateTime.equals(rateD.getDateTime()) && bmp.equals(rateD.getBmp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的手环睡眠数据日期是否存在于本地数据库
     **/
    private static boolean deleteBleSleepData(String date) {
        // Date-only overload, used for bracelet segments. A total row of that date also matches.
        for (int i = 0; i < bleSleepList.size(); i++) {
            BLESleep bleSleep = (BLESleep) bleSleepList.get(i);
            if (date.equals(bleSleep.getDate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的2503睡眠数据日期是否存在于本地数据库
     **/
    private static boolean delete2503SleepData(String date) {

        // Date-only: any 2503 sleep row of that date, total or segment, matches.
        for (int i = 0; i < SleepList2503.size(); i++) {
            Sleep2503 sleepD = (Sleep2503) SleepList2503.get(i);
            if (date.equals(sleepD.getDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断下载的FitCloud睡眠数据日期是否存在于本地数据库
     **/
    private static boolean deleteFitCloudSleepData(String date) {

        // Date-only match over SleepListFitcloud.
        for (int i = 0; i < SleepListFitcloud.size(); i++) {
            FitCloudSleep sleepD = (FitCloudSleep) SleepListFitcloud.get(i);
            if (date.equals(sleepD.getDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断下载的2502手表睡眠数据日期是否存在于本地数据库
     **/
    private static boolean deleteSleepDData(String date) {

        // Date-only, used for mtkwatch201 segments; any Sleep row of that date matches.
        for (int i = 0; i < sleepListD.size(); i++) {
            Sleep sleep1 = (Sleep) sleepListD.get(i);
            if (date.equals(sleep1.getDate())) {
                return true;
            }

        }
        return false;
    }

    /**
     * 判断下载的手环睡眠数据的日期、浅睡和深睡时间是否与本地数据一致
     **/
    private static boolean deleteBleSleepData(String date, Integer lightsleep, Integer deepsleep) {
        // Three-field overload for bracelet totals. Light and deep are Integers and are compared
        // with equals.
        for (int i = 0; i < bleSleepList.size(); i++) {
            BLESleep bleSleep = (BLESleep) bleSleepList.get(i);
            if (date.equals(bleSleep.getDate()) && lightsleep.equals(bleSleep.getLight()) && deepsleep.equals(bleSleep.getDeep())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断下载的2503睡眠数据，是否在本地中存在
     **/
    private static boolean delete2503SleepData(String date, Integer lightsleep, Integer deepsleep) {

        // Three-field match for 2503 totals.
        for (int i = 0; i < SleepList2503.size(); i++) {
            Sleep2503 sleepD = (Sleep2503) SleepList2503.get(i);
            if (date.equals(sleepD.getDate()) && lightsleep.equals(sleepD.getLight()) && deepsleep.equals(sleepD.getDeep())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载的FitCloud睡眠数据，是否在本地中存在
     **/
    private static boolean deleteFitCloudSleepData(String date, Integer lightsleep, Integer deepsleep) {

        // Three-field match for FitCloud totals.
        for (int i = 0; i < SleepListFitcloud.size(); i++) {
            FitCloudSleep sleepD = (FitCloudSleep) SleepListFitcloud.get(i);
            if (date.equals(sleepD.getDate()) && lightsleep.equals(sleepD.getLight()) && deepsleep.equals(sleepD.getDeep())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 构建上传数据的请求参数
     */
    public static Map<String, String> getMaps(Activity activity) {

        // The credentials travel inside the request body together with the device fields.
        IGetGoData iGetGoData = new IGetGoData();
        iGetGoData.setUsername(PreferencesHelper.getInstance().getiGetGoUserName());
        iGetGoData.setPassword(PreferencesHelper.getInstance().getiGetGoPassword());


        // MTK watch and 2503 devices report version and name from the MTK preference keys. Every
        // other device type uses the BLE keys.
        int deviceType = PreferencesHelper.getInstance().getDeviceType();
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            iGetGoData.setFwversion(String.valueOf(PreferencesHelper.getInstance().getDeviceVersionMTK()));
            iGetGoData.setDevicename(PreferencesHelper.getInstance().getDeviceNameMTK());
        } else {
            iGetGoData.setFwversion(PreferencesHelper.getInstance().getBleVersion());
            iGetGoData.setDevicename(PreferencesHelper.getInstance().getDeviceName());
        }


        Slog.d("上传用户信息  "+iGetGoData.toString());

        IGetGoPayload iGetGoPayload = new IGetGoPayload();
        // store_data is the upload command; getDownloadMaps sends get_data instead.
        iGetGoPayload.setCommand("store_data");
        iGetGoPayload.setData(iGetGoData);
        // Queries every local table now, on the calling thread, and refreshes the static lists
        // that the download checks read.
        IGetGoUploadData payload = getPayload(activity);
        iGetGoPayload.setPayload(payload);
        Map<String, String> parames = new LinkedHashMap<>();
        // The whole request becomes one JSON string under the single key data, which is posted as
        // a form field.
        parames.put("data", new Gson().toJson(iGetGoPayload));
        Slog.d("getMaps: "+parames.toString());
        return parames;
    }

    /**
     * 构建下载数据的请求参数
     */
    public static Map<String, String> getDownloadMaps() {
        // Builds data holding {"command":"get_data","data":{"username":..,"password":..}}.
        // org.json turns the nested map into a JSON object.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("username", PreferencesHelper.getInstance().getiGetGoUserName());
        data.put("password", PreferencesHelper.getInstance().getiGetGoPassword());

        Map<String, Object> parames = new LinkedHashMap<>();
        parames.put("command", "get_data");
        parames.put("data", data);
        JSONObject jsonObject = new JSONObject(parames);
        Map<String, String> paramess = new LinkedHashMap<>();
        paramess.put("data", jsonObject.toString());
        return paramess;
    }



    /**
     * Collects mtkwatch201 steps, sleep, heart and sports into the upload lists, and leaves the
     * raw rows in stepListD, sleepListD, heartRateList and sportListD for the checks. Step and
     * sleep rows with mode -1 are totals; other modes are hourly rows or segments. Each sport's
     * points are found by its GPS and delta index.
     */
    private static void get2502DData(Activity mActivity) {
        stepListD = DBHelper.getInstance(mActivity).getStepsDao().queryBuilder().build().list();
        if (stepListD != null && stepListD.size() > 0) {
            for (int i = 0; i < stepListD.size(); i++) {
                Steps steps1 = (Steps) stepListD.get(i);
                // Mode -1 is a daily total, the value downloadData writes; anything else is
                // hourly.
                if (steps1.getMode() == -1) {
                    TotalStepData totalStepData = new TotalStepData();
                    totalStepData.setType("mtkwatch201");
                    totalStepData.setDate(steps1.getDate());
                    // convert truncates, so distance 2.75 is uploaded as 2. This table's distance
                    // is sent unscaled.
                    totalStepData.setDistance(convert(steps1.getDistance()) + "");
                    totalStepData.setCalorie(convert(steps1.getCalorie()) + "");
                    totalStepData.setStep(steps1.getSteps() + "");
                    totalStepData.setBleid(steps1.getBleMac());
                    // A null time is sent as the text null.
                    totalStepData.setTime(steps1.getTime() + "");
                    stepDataList.add(totalStepData);
                } else {
                    DetailStepData detailStepData = new DetailStepData();
                    detailStepData.setType("mtkwatch201");
                    detailStepData.setDate(steps1.getDate());
                    detailStepData.setDistance(convert(steps1.getDistance()) + "");
                    detailStepData.setCalorie(convert(steps1.getCalorie()) + "");
                    detailStepData.setStep(steps1.getSteps() + "");
                    detailStepData.setBleid(steps1.getBleMac());
                    detailStepData.setTime(steps1.getTime() + "");


                    try {
                        // startime is the second bar-separated field of the data column. A missing
                        // field sends an empty startime, which downloadData skips.
                        detailStepData.setStartime(steps1.getData().split("\\|")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        detailStepData.setStartime("");
                    }
                    detailStepDataList.add(detailStepData);

                }
            }
        }
        sleepListD = DBHelper.getInstance(mActivity).getSleepDao().queryBuilder().build().list();
        if (sleepListD != null && sleepListD.size() > 0) {
            for (int i = 0; i < sleepListD.size(); i++) {
                Sleep sleep1 = (Sleep) sleepListD.get(i);
                // Rows with no mode are neither totals nor segments and are not uploaded, though
                // they stay in sleepListD for the checks.
                if (sleep1.getMode() != null) {
                    if (sleep1.getMode() == -1) {
                        TotalSleepData totalSleepData = new TotalSleepData();
                        totalSleepData.setType("mtkwatch201");
                        totalSleepData.setBleid(sleep1.getBleMac());
                        totalSleepData.setDate(sleep1.getDate());
                        totalSleepData.setDeepsleep(sleep1.getDeep());
                        totalSleepData.setLightsleep(sleep1.getLight());
                        sleepDataList.add(totalSleepData);
                    } else {
                        DetailSleepData detailSleepData = new DetailSleepData();
                        detailSleepData.setType("mtkwatch201");
                        detailSleepData.setBleid(sleep1.getBleMac());
                        detailSleepData.setDate(sleep1.getDate());
                        detailSleepData.setModel(sleep1.getMode() + "");

                        try {
                            // The segment time is the third bar-separated field of data.
                            detailSleepData.setTime(sleep1.getData().split("\\|")[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            detailSleepData.setTime("");
                        }
                        detailSleepDataList.add(detailSleepData);

                    }
                }

            }
        }
        heartRateList = DBHelper.getInstance(mActivity).getHeartrateCDao().queryBuilder().build().list();
        if (heartRateList != null && heartRateList.size() > 0) {
            for (int i = 0; i < heartRateList.size(); i++) {
                HeartrateC heartrate = (HeartrateC) heartRateList.get(i);
                HeartListData heartListData = new HeartListData();
                heartListData.setType("mtkwatch201");
                heartListData.setBleid(heartrate.getBleMac());
                heartListData.setDate(heartrate.getDate());
                heartListData.setHeartbpm(heartrate.getBmp() + "");
                // dateTime must contain a space, since the clock part after it becomes the time.
                heartListData.setTime(heartrate.getDateTime().split(" ")[1]);
                heartListDataList.add(heartListData);
            }
        }
        sportListD = DBHelper.getInstance(mActivity).getSportDao().queryBuilder().build().list();
        if (sportListD != null && sportListD.size() > 0) {
            for (int i = 0; i < sportListD.size(); i++) {
                Sport sport1 = (Sport) sportListD.get(i);
                SportListData sportListData = new SportListData();
                sportListData.setType("mtkwatch201");

                Integer sportType = sport1.getMode();
                // 与后台模式适配
                switch (sportType) {
                    // Local modes map to server types: 1 becomes 0, 2 becomes 1, 11 becomes 2, 4
                    // becomes 3, 3 becomes 4, 5 stays 5 and 18 becomes 6. Other modes are sent
                    // unchanged. A null mode throws on unboxing and ends this collector, which
                    // getPayload catches.
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");
                try {
                    // The millisecond start and end are formatted through parseDatetime and
                    // reduced to seconds. A ParseException leaves both empty.
                    sportListData.setStartime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("" + sport1.getStartTime())) + "");
                    sportListData.setEndtime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("" + sport1.getEndTime())) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                    sportListData.setStartime("");
                    sportListData.setEndtime("");
                }
                sportListData.setSporttime(sport1.getTimes() + "");
                // A null step becomes the text null, which downloadData turns back into null.
                sportListData.setStep(sport1.getStep() + "");
                sportListData.setDistance(sport1.getDistance() + "");
                sportListData.setCalorie(sport1.getCalories() + "");
                sportListData.setAverspeed(sport1.getAvgPace() + "");
                sportListData.setAverheart(sport1.getAvgHeartRate() + "");
                sportListData.setAverelevation(sport1.getAvgAltitude() + "");
                // Max heart rate is a single value here; the restore also accepts colon-joined
                // lists.
                sportListData.setMaxheart(sport1.getMaxHeartRate() + "");
                sportListData.setPhoto(sport1.getPictureFilePath());
                ArrayList<SportDetailData> sportDetailDatas = new ArrayList<>();
                ArrayList<GpsDetail> gpsDetailList = new ArrayList<>();
                // GPS points share the sport's GpsIndex, the start value that downloadData also
                // writes.
                List<SportGPS> sportGPSList = DBHelper.getInstance(mActivity).getSportGPSDao().queryBuilder().where(SportGPSDao.Properties.GpsIndex.eq(sport1.getGpsIndex())).build().list();
                if (sportGPSList != null && sportGPSList.size() > 0) {
                    for (int i1 = 0; i1 < sportGPSList.size(); i1++) {
                        SportGPS sportGPS = sportGPSList.get(i1);
                        GpsDetail gpsDetail = new GpsDetail();
                        gpsDetail.setLatitude(sportGPS.getLatitude() + "");
                        gpsDetail.setLongitude(sportGPS.getLongitude() + "");
                        try {
                            gpsDetail.setTime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("" + sportGPS.getGpsTimestamp())) + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            gpsDetail.setTime("");
                        }
                        gpsDetailList.add(gpsDetail);

                    }
                }
                // This local list hides the static sportDeltaList, which keeps what downloadData
                // last loaded.
                List<SportDelta> sportDeltaList = DBHelper.getInstance(mActivity).getSportDeltaDao().queryBuilder().where(SportDeltaDao.Properties.DeltaIndex.eq(sport1.getDeltaIndex())).build().list();
                if (sportDeltaList != null && sportDeltaList.size() > 0) {
                    for (int i1 = 0; i1 < sportDeltaList.size(); i1++) {
                        SportDelta sportDelta = sportDeltaList.get(i1);
                        SportDetailData sportDetailData = new SportDetailData();
                        try {
                            sportDetailData.setTime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("" + sportDelta.getDeltaTimestamp())) + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            sportDetailData.setTime("");
                        }
                        sportDetailData.setAltitude(sportDelta.getAltitude() + "");
                        sportDetailData.setCalorie(sportDelta.getDeltaCalorie() + "");
                        sportDetailData.setHeart(sportDelta.getHeartRate() + "");
                        sportDetailData.setStep(sportDelta.getDeltaStep() + "");
                        sportDetailData.setPace(sportDelta.getDeltaPace() + "");
                        sportDetailData.setDistance(sportDelta.getDeltaDistance() + "");
                        sportDetailDatas.add(sportDetailData);
                    }

                }


                sportListData.setGpsdetail(gpsDetailList);
                sportListData.setSportdetail(sportDetailDatas);
                sportListDataList.add(sportListData);
            }
        }
    }

    // 取整数部分
    private static int convert(Float value) {
        // Truncates toward zero through a round trip via text: 2.75f gives 2 and -1.5f gives -1. A
        // null value throws.
        int i = (int) Float.parseFloat(Float.valueOf(value) + "");
        return i;
    }

    /**
     * Collects aerfawatch steps, heart samples and sports. Sports get their heart and GPS points
     * by time window, since those rows carry no link to a sport. Average and max heart rate,
     * average elevation, sport time and pace are computed here instead of read.
     */
    private static void getAlphaData(Activity mActivity) {
        alphaStepsList = DBHelper.getInstance(mActivity).getAlphaStepsDao().queryBuilder().build().list();
        if (alphaStepsList != null && alphaStepsList.size() > 0) {
            for (int i = 0; i < alphaStepsList.size(); i++) {
                AlphaSteps steps1 = (AlphaSteps) alphaStepsList.get(i);
                // Subsection true marks an hourly row; otherwise the row is a total.
                if (steps1.getSubsection()) {
                    DetailStepData detailStepData = new DetailStepData();
                    detailStepData.setType("aerfawatch");
                    detailStepData.setDate(steps1.getDate());
                    // Stored distance times 1000, truncated, so 2.5 is uploaded as 2500.
                    detailStepData.setDistance(convert(steps1.getDistance() * 1000) + "");
                    detailStepData.setCalorie(convert(steps1.getCalorie()) + "");
                    detailStepData.setStep(steps1.getSteps() + "");
                    detailStepData.setBleid(steps1.getBleMac());
                    detailStepData.setTime("");

                    // Hourly rows need a DateTime with a space. Its first two colon pieces form
                    // startime, so a time part of 9:59:00 gives 9:59.
                    String dateTime = steps1.getDateTime().split(" ")[1];
                    detailStepData.setStartime(dateTime.split(":")[0] + ":" + dateTime.split(":")[1]);
                    detailStepDataList.add(detailStepData);
                } else {
                    TotalStepData totalStepData = new TotalStepData();
                    totalStepData.setType("aerfawatch");
                    totalStepData.setDate(steps1.getDate());
                    totalStepData.setDistance(convert(steps1.getDistance() * 1000) + "");
                    totalStepData.setCalorie(convert(steps1.getCalorie()) + "");
                    totalStepData.setStep(steps1.getSteps() + "");
                    totalStepData.setBleid(steps1.getBleMac());
                    totalStepData.setTime("");
                    stepDataList.add(totalStepData);
                }
            }
        }
        alphaHeartList = DBHelper.getInstance(mActivity).getAlphaHeartRateDao().queryBuilder().build().list();
        if (alphaHeartList != null && alphaHeartList.size() > 0) {
            for (int i = 0; i < alphaHeartList.size(); i++) {
                AlphaHeartRate alphaHeartRate = (AlphaHeartRate) alphaHeartList.get(i);
                HeartListData heartListData = new HeartListData();
                heartListData.setType("aerfawatch");
                heartListData.setBleid(alphaHeartRate.getBleMac());
                heartListData.setDate(alphaHeartRate.getDate());
                heartListData.setHeartbpm(alphaHeartRate.getHeartRate() + "");
                heartListData.setTime(alphaHeartRate.getDateTime().split(" ")[1]);
                heartListDataList.add(heartListData);


            }
        }

        alphaSportList = DBHelper.getInstance(mActivity).getAlphaSportDao().queryBuilder().build().list();
        if (alphaSportList != null && alphaSportList.size() > 0) {
            for (int i = 0; i < alphaSportList.size(); i++) {
                AlphaSport sport1 = (AlphaSport) alphaSportList.get(i);
                // A null row ends the whole collector, and the sports after it are not uploaded.
                if (sport1 == null) {
                    return;
                }
                SportListData sportListData = new SportListData();
                sportListData.setType("aerfawatch");
                sportListData.setBleid(sport1.getBleMac());
                Integer sportType = sport1.getMode();
                // 与后台模式适配
                switch (sportType) {
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");

                Date startTime = sport1.getStartTime();
                long startMi = startTime.getTime();
                String start = String.valueOf(startMi);
                Date endTime = sport1.getEndTime();
                long endMi = endTime.getTime();
                String end = String.valueOf(endMi);
                // Sport time is derived from the start and end Dates instead of being read from a
                // column.
                int times = (int) ((DateTools.getTwoTimeStampSpaceS(start, end)));

                sportListData.setStartime(DateTools.getSecondTimestampTwo(sport1.getStartTime()) + "");
                sportListData.setEndtime(DateTools.getSecondTimestampTwo(sport1.getEndTime()) + "");
                sportListData.setSporttime(times + "");
                sportListData.setStep(sport1.getStep() + "");
                // If distance cannot be converted, the field stays unset and the in-memory row
                // gets distance 0, so the pace below is 0. The database row is not changed.
                try {
                    sportListData.setDistance(convert(sport1.getDistance()) + "");
                } catch (Exception e) {
                    Slog.d(" 上传数据错误  e  " + e.toString());
                    sport1.setDistance(0f);
                }

                sportListData.setCalorie(convert(sport1.getCalories()) + "");
                sportListData.setPhoto(sport1.getPictureFilePath());
                float distance1 = sport1.getDistance();

                //平均配速，单位为秒/公里
                int avgPace = 0;
                if (distance1 != 0) {
                    // Distance is divided by 1000 first, so 1800 over 5000 gives 1800 / 5 = 360.
                    avgPace = (int) (times / (distance1 / 1000));
                }
                sportListData.setAverspeed(avgPace + "");


                ArrayList<SportDetailData> sportDetailList = new ArrayList<>();
                ArrayList<GpsDetail> gpsDetailList = new ArrayList<>();
                // 查询运动时间段内的心率和轨迹数据
                List<AlphaSportHR> sportHRList = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportHRDao().queryBuilder()
                        .where(AlphaSportHRDao.Properties.Date.between(startMi, endMi))
                        .build().list();
                // Both queries select points whose time lies between the sport's start and end
                // milliseconds, bounds included, so a point inside two overlapping sports is sent
                // with each.
                List<AlphaSportGPS> sportGPSList = DBHelper.getInstance(UIUtils.getContext()).getAlphaSportGPSDao().queryBuilder()
                        .where(AlphaSportGPSDao.Properties.Date.between(startMi, endMi))
                        .build().list();
                // Without GPS points the average elevation is sent empty.
                if (sportGPSList == null || sportGPSList.size() == 0) {
                    sportListData.setAverelevation("");
                } else {
                    int height1 = 0;
                    for (int i1 = 0; i1 < sportGPSList.size(); i1++) {
                        AlphaSportGPS gps = sportGPSList.get(i1);
                        String sportTime = "" + DateTools.getSecondTimestampTwo(gps.getDate());
                        height1 += gps.getHeight();

                        GpsDetail detail = new GpsDetail();
                        detail.setTime(sportTime);
                        detail.setLongitude(gps.getLon() + "");
                        detail.setLatitude(gps.getLat() + "");
                        gpsDetailList.add(detail);
                    }
                    // Mean height as a double, so heights 10, 20 and 30 give 20.0.
                    double height2 = (double) height1 / sportGPSList.size();
                    sportListData.setAverelevation(height2 + "");
                }
                int totalPressure = 0;
                int maxHrValue = 0;
                if (sportHRList == null || sportHRList.size() == 0) {
                    sportListData.setMaxheart("");
                    sportListData.setAverheart("");
                } else {
                    // Sums the rates and tracks the maximum. The average below uses integer
                    // division, so 70 and 71 give 70.
                    for (int i1 = 0; i1 < sportHRList.size(); i1++) {
                        AlphaSportHR sportHr = sportHRList.get(i1);
                        int heartRate1 = sportHr.getHeartRate();
                        totalPressure += heartRate1;
                        if (i1 == 0) {
                            maxHrValue = heartRate1;
                        } else {
                            if (maxHrValue < heartRate1) {
                                maxHrValue = heartRate1;
                            }
                        }
                        String time = "" + DateTools.getSecondTimestampTwo(sportHr.getDate());


                        SportDetailData data = new SportDetailData();
                        data.setHeart(sportHr.getHeartRate() + "");
                        data.setPace("");
                        data.setTime(time);
                        data.setStep("");
                        data.setDistance("");
                        data.setCalorie("");
                        data.setAltitude("");
                        // GPS altitude and pace are attached to the heart point with the same
                        // index; extra heart points keep empty text.
                        if (sportGPSList != null && sportGPSList.size() != 0) {
                            if (i1 < sportGPSList.size()) {
                                AlphaSportGPS gps = sportGPSList.get(i1);
                                data.setAltitude(gps.getHeight() + "");
                                data.setPace(gps.getSpeed() + "");
                            }
                        }
                        sportDetailList.add(data);
                    }

                    sportListData.setAverheart((totalPressure / sportHRList.size()) + "");
                    sportListData.setMaxheart(maxHrValue + "");

                }
                sportListData.setGpsdetail(gpsDetailList);
                sportListData.setSportdetail(sportDetailList);
                sportListDataList.add(sportListData);
            }
        }
    }


    /**
     * Collects bracelet steps, sleep, heart samples, GPS sports and plain sports. Hourly step rows
     * are counted, and the next total carries that count times 60 as its time. GPS sports send one
     * detail entry and one GPS entry per stored BleGPS point. Plain sports send an empty detail
     * list, which is how downloadData tells the two apart.
     */
    private static void getBleData(Activity mActivity) {
        bleStepsList = DBHelper.getInstance(mActivity).getBleStepsDao().queryBuilder().build().list();
        if (bleStepsList != null && bleStepsList.size() > 0) {
            // Counts hourly rows since the last total, so three hourly rows followed by a total
            // give time 180. The count depends on the order in which the query returns rows.
            int historyMins = 0;
            for (int i = 0; i < bleStepsList.size(); i++) {
                BLESteps bleSteps = (BLESteps) bleStepsList.get(i);
                Slog.d("查询 BLESteps  " + bleSteps.toString());
                if (bleSteps.getHistory()) {
                    DetailStepData detailStepData = new DetailStepData();
                    detailStepData.setType("mtkbracelet");
                    detailStepData.setDate(bleSteps.getDate());
                    detailStepData.setDistance(convert(bleSteps.getDistance() * 1000) + "");
                    detailStepData.setCalorie(convert(bleSteps.getCalorie()) + "");
                    detailStepData.setStep(bleSteps.getSteps() + "");
                    detailStepData.setBleid(bleSteps.getBleMac());
                    detailStepData.setTime("");
                    // startime is the stored hour, unpadded, followed by :00.
                    detailStepData.setStartime(bleSteps.getDateHour() + ":00");
                    detailStepDataList.add(detailStepData);
                    historyMins++;
                } else {
                    TotalStepData totalStepData = new TotalStepData();
                    totalStepData.setType("mtkbracelet");
                    totalStepData.setDate(bleSteps.getDate());
                    totalStepData.setDistance(convert(bleSteps.getDistance() * 1000) + "");
                    totalStepData.setCalorie(convert(bleSteps.getCalorie()) + "");
                    totalStepData.setStep(bleSteps.getSteps() + "");
                    totalStepData.setBleid(bleSteps.getBleMac());
                    totalStepData.setTime((historyMins * 60) + "");
                    stepDataList.add(totalStepData);
                    historyMins = 0;
                }
            }
        }
        bleSleepList = DBHelper.getInstance(mActivity).getBleSleepDao().queryBuilder().build().list();
        if (bleSleepList != null && bleSleepList.size() > 0) {
            for (int i = 0; i < bleSleepList.size(); i++) {
                BLESleep sleep = (BLESleep) bleSleepList.get(i);
                if (sleep.getSubsection()) {
                    DetailSleepData data = new DetailSleepData();
                    data.setType("mtkbracelet");
                    data.setBleid(sleep.getBleMac());
                    data.setDate(sleep.getDate());
                    data.setModel(sleep.getSleepMode() + "");
                    // Segment time as H:m without padding, the shape downloadData parses.
                    data.setTime(sleep.getDateHour() + ":" + sleep.getDateMin());
                    detailSleepDataList.add(data);
                } else {
                    TotalSleepData totalSleepData = new TotalSleepData();
                    totalSleepData.setType("mtkbracelet");
                    totalSleepData.setBleid(sleep.getBleMac());
                    totalSleepData.setDate(sleep.getDate());
                    totalSleepData.setDeepsleep(sleep.getDeep() + "");
                    totalSleepData.setLightsleep(sleep.getLight() + "");
                    sleepDataList.add(totalSleepData);
                }
            }
        }

        bleHeartList = DBHelper.getInstance(mActivity).getBleHeartRateDao().queryBuilder().build().list();
        if (bleHeartList != null && bleHeartList.size() > 0) {
            for (int i = 0; i < bleHeartList.size(); i++) {
                BLEHeartRate heartrate = (BLEHeartRate) bleHeartList.get(i);
                HeartListData heartListData = new HeartListData();
                heartListData.setType("mtkbracelet");
                heartListData.setBleid(heartrate.getBleMac());
                heartListData.setDate(heartrate.getDate());
                heartListData.setHeartbpm(heartrate.getHeartRate() + "");
                heartListData.setTime(heartrate.getDateTime().split(" ")[1]);
                heartListDataList.add(heartListData);
            }

        }
        bleGpsSportList = DBHelper.getInstance(mActivity).getBleGPSSportDao().queryBuilder().build().list();
        if (bleGpsSportList != null && bleGpsSportList.size() > 0) {
            for (int i = 0; i < bleGpsSportList.size(); i++) {
                BleGPSSport gpsSport = (BleGPSSport) bleGpsSportList.get(i);
                SportListData sportListData = new SportListData();
                sportListData.setType("mtkbracelet");
                Integer sportType = gpsSport.getMode();

                // 与后台模式适配
                switch (sportType) {
                    // Same local-to-server mapping as in get2502DData.
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");
                sportListData.setBleid(gpsSport.getBleMac());
                try {
                    sportListData.setStartime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(gpsSport.getDateTime())) + "");
                    // The end is the start plus sportTime seconds. The start is parsed, sportTime
                    // times 1000 is added, getMillon formats the result, and it is parsed again
                    // and reduced to seconds. A parse failure leaves both times unset.
                    sportListData.setEndtime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(
                            DateTools.getMillon(DateTools.parseDatetime(gpsSport.getDateTime()).getTime()
                                    + gpsSport.getSportTime() * 1000))) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sportListData.setSporttime(gpsSport.getSportTime() + "");
                sportListData.setStep(gpsSport.getSportStep() + "");
                sportListData.setDistance(gpsSport.getSportDistance() + "");
                // Calories stored times 1000 go back to their received scale, so 12500 is sent as
                // 12.5.
                sportListData.setCalorie((gpsSport.getSportCalorie() / 1000f) + "");
                sportListData.setAverspeed(gpsSport.getAvgPace() + "");
                sportListData.setAverheart(gpsSport.getAvgHeart() + "");
                sportListData.setAverelevation("");
                sportListData.setMaxheart(gpsSport.getMaxHeart() + "");
                ArrayList<GpsDetail> gpsDetailList = new ArrayList<>();
                ArrayList<SportDetailData> sportDetailDatas = new ArrayList<>();
                // Points whose GpsIndex equals this sport's dateTime, the key downloadData writes.
                List<BleGPS> bleGPSList = DBHelper.getInstance(UIUtils.getContext()).getBleGPSDao().queryBuilder()
                        .where(BleGPSDao.Properties.GpsIndex.eq(gpsSport.getDateTime()))
                        .build().list();
                if (!bleGPSList.isEmpty()) {
                    for (int i1 = 0; i1 < bleGPSList.size(); i1++) {
                        BleGPS sportGPS = bleGPSList.get(i1);
                        GpsDetail gpsDetail = new GpsDetail();
                        // Each point fills one GPS entry and one detail entry, so both lists have
                        // equal length, which the restore relies on when it reads them in pairs.
                        SportDetailData sportDetailData = new SportDetailData();

                        gpsDetail.setLatitude(sportGPS.getLat() + "");
                        gpsDetail.setLongitude(sportGPS.getLon() + "");

                        try {
                            gpsDetail.setTime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(sportGPS.getDateTime())) + "");
                            sportDetailData.setTime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(sportGPS.getDateTime())) + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            gpsDetail.setTime("");
                            sportDetailData.setTime("");
                        }
                        gpsDetailList.add(gpsDetail);
                        sportDetailData.setAltitude(sportGPS.getHeight() + "");
                        sportDetailData.setCalorie("");
                        sportDetailData.setDistance(sportGPS.getDistance() + "");
                        sportDetailData.setHeart("");
                        sportDetailData.setPace(sportGPS.getPace() + "");
                        sportDetailData.setStep("");
                        sportDetailDatas.add(sportDetailData);
                    }
                }

                sportListData.setGpsdetail(gpsDetailList);
                sportListData.setSportdetail(sportDetailDatas);
                sportListDataList.add(sportListData);
            }
        }

        bleSportList = DBHelper.getInstance(mActivity).getBleSportDao().queryBuilder().build().list();
        if (bleSportList != null && bleSportList.size() > 0) {
            for (int i = 0; i < bleSportList.size(); i++) {
                BleSport bleSport = (BleSport) bleSportList.get(i);
                SportListData sportListData = new SportListData();
                sportListData.setType("mtkbracelet");
                Integer sportType = bleSport.getMode();

                // 与后台模式适配
                switch (sportType) {
                    // Same local-to-server mapping as in get2502DData.
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");
                sportListData.setBleid(bleSport.getBleMac());
                try {
                    // Start and end are rebuilt from the date, hour and minute with seconds 00.
                    sportListData.setStartime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(bleSport.getDate() + " " + bleSport.getStartHour() + ":" + bleSport.getStartMin() + ":00")) + "");
                    sportListData.setEndtime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(bleSport.getDate() + " " + bleSport.getEndHour() + ":" + bleSport.getEndMin() + ":00")) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sportListData.setSporttime(bleSport.getTimes() + "");
                sportListData.setStep(bleSport.getStep() + "");
                // Distance times 1000 and calories truncated, both through convert.
                sportListData.setDistance(convert(bleSport.getDistance() * 1000) + "");
                sportListData.setCalorie(convert(bleSport.getCalories()) + "");
                DecimalFormat df = new DecimalFormat("0.00");

                // Pace modes send times times 60 divided by distance, truncated, so times 30 and
                // distance 5 give 360. Other modes send distance over times, times 60, with two
                // decimals, so 5 over 30 gives 10.00.
                if (Utils.isPaceModeBle(bleSport.getMode())) {
                    // 配速模式上传配速，否则上传速度
                    sportListData.setAverspeed((int) Arith.div((bleSport.getTimes() * 60), bleSport.getDistance()) + "");
                } else {
                    sportListData.setAverspeed(df.format(Arith.div(bleSport.getDistance(), bleSport.getTimes()) * 60) + "");
                }
                sportListData.setAverheart("");
                sportListData.setAverelevation("");
                sportListData.setMaxheart("");
                // An empty detail list sends this sport down the BleSport branch on restore.
                sportListData.setSportdetail(new ArrayList<SportDetailData>());
                sportListDataList.add(sportListData);
            }
        }
    }


    /**
     * Collects 2503 steps, sleep, heart samples and sports. History false marks step totals, and
     * subsection marks sleep segments. Sport GPS entries come from the stored trajectory text
     * instead of a point table and are converted by CoordinateTransformUtil as they are read.
     */
    private static void get2503Data(Activity mActivity) {
        StepsList2503 = DBHelper.getInstance(mActivity).get2503StepsDao().queryBuilder().build().list();
        if (StepsList2503 != null && StepsList2503.size() > 0) {
            for (int i = 0; i < StepsList2503.size(); i++) {
                Steps2503 steps2503 = (Steps2503) StepsList2503.get(i);
                Slog.d("get2503Data   " + steps2503.toString());
                // History false rows are totals, the same flag the download lookups key on.
                if (!steps2503.getHistory()) {
                    TotalStepData totalStepData = new TotalStepData();
                    totalStepData.setType("mtkwatch2503");
                    totalStepData.setDate(steps2503.getDate());
                    totalStepData.setDistance(convert(steps2503.getDistance() * 1000) + "");
                    totalStepData.setCalorie(convert(steps2503.getCalorie()) + "");
                    totalStepData.setStep(steps2503.getSteps() + "");
                    totalStepData.setBleid(steps2503.getBleMac());
                    totalStepData.setTime(steps2503.getTime() + "");
                    stepDataList.add(totalStepData);
                    Slog.d("上传2503 总步数  \n " + totalStepData.toString());
                } else {
                    DetailStepData detailStepData = new DetailStepData();
                    Slog.d("分段的步数数据  " + steps2503.toString());
                    detailStepData.setType("mtkwatch2503");
                    detailStepData.setDate(steps2503.getDate());
                    detailStepData.setDistance(convert(steps2503.getDistance() * 1000) + "");
                    detailStepData.setCalorie(convert(steps2503.getCalorie()) + "");
                    detailStepData.setStep(steps2503.getSteps() + "");
                    detailStepData.setBleid(steps2503.getBleMac());
                    detailStepData.setTime(steps2503.getTime() + "");

                    try {
                        // startime is the stored hour followed by :00.
                        detailStepData.setStartime(steps2503.getDateHour() + ":00");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Slog.d("时间格式化错误  " + e.toString());
                        detailStepData.setStartime("");
                    }
                    Slog.d("上传2503 分段步数  \n " + detailStepData.toString());
                    detailStepDataList.add(detailStepData);
                }
            }
        }
        SleepList2503 = DBHelper.getInstance(mActivity).get2503SleepDao().queryBuilder().build().list();
        if (SleepList2503 != null && SleepList2503.size() > 0) {
            for (int i = 0; i < SleepList2503.size(); i++) {
                Sleep2503 sleep = (Sleep2503) SleepList2503.get(i);
                if (sleep.getSubsection()) {
                    DetailSleepData data = new DetailSleepData();
                    data.setType("mtkwatch2503");
                    data.setBleid(sleep.getBleMac());
                    data.setDate(sleep.getDate());
                    data.setModel(sleep.getSleepMode() + "");
                    data.setTime(sleep.getDateHour() + ":" + sleep.getDateMin());
                    Slog.d("  上传总睡眠      " + data.toString());
                    detailSleepDataList.add(data);
                } else {
                    TotalSleepData totalSleepData = new TotalSleepData();
                    totalSleepData.setType("mtkwatch2503");
                    totalSleepData.setBleid(sleep.getBleMac());
                    totalSleepData.setDate(sleep.getDate());
                    totalSleepData.setDeepsleep(sleep.getDeep() + "");
                    totalSleepData.setLightsleep(sleep.getLight() + "");
                    Slog.d("  上传分段       " + totalSleepData.toString());
                    sleepDataList.add(totalSleepData);
                }
            }
        }
        HeartList2503 = DBHelper.getInstance(mActivity).get2503HrDao().queryBuilder().build().list();
        if (HeartList2503 != null && HeartList2503.size() > 0) {
            for (int i = 0; i < HeartList2503.size(); i++) {
                HR2503 hR2503 = (HR2503) HeartList2503.get(i);
                HeartListData heartListData = new HeartListData();
                heartListData.setType("mtkwatch2503");
                heartListData.setBleid(hR2503.getBleMac());
                heartListData.setDate(hR2503.getDate());
                heartListData.setHeartbpm(hR2503.getHeartRate() + "");
                heartListData.setTime(hR2503.getDateTime().split(" ")[1]);
                Slog.d("  上传心率数据         " + heartListData.toString());
                heartListDataList.add(heartListData);
            }
        }

        SportList2503 = DBHelper.getInstance(mActivity).getSport2503Dao().queryBuilder().build().list();
        if (SportList2503 != null && SportList2503.size() > 0) {
            for (int i = 0; i < SportList2503.size(); i++) {
                Sport2503 sport2503 = (Sport2503) SportList2503.get(i);
                SportListData sportListData = new SportListData();
                sportListData.setType("mtkwatch2503");
                sportListData.setBleid(sport2503.getBleMac());
                // The stored sport type is text. It is parsed, then mapped with the same table as
                // in get2502DData.
                Integer sportType = Integer.valueOf(sport2503.getSportType());
                // 与后台模式适配
                switch (sportType) {
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");
                // Parses the bar-separated start text written on restore. A failure sends empty
                // start and end.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy|MM|dd|HH|mm|ss");
                Date date1 = new Date();
                try {
                    sportListData.setStartime(DateTools.getSecondTimestampTwo(sdf.parse(sport2503.getStartTime())) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    sportListData.setStartime("");
                    sportListData.setEndtime("");
                }
                sportListData.setSporttime(sport2503.getTime() + "");
                sportListData.setStep(sport2503.getStep() + "");
                sportListData.setDistance(sport2503.getDistance() + "");
                sportListData.setCalorie(sport2503.getCalorie() + "");
                sportListData.setAverspeed(sport2503.getPace() + "");
                sportListData.setAverheart(sport2503.getHeart() + "");
                sportListData.setAverelevation(sport2503.getAltitude() + "");
                // The heart array text is sent as maxheart, and downloadData takes the largest
                // piece of it.
                sportListData.setMaxheart(sport2503.getHeartArray() + "");
                sportListData.setPhoto(sport2503.getPictureFilePath());
                ArrayList<SportDetailData> sportDetailDatas = new ArrayList<>();
                ArrayList<GpsDetail> gpsDetailList = new ArrayList<>();


                List<LatLng> list = new ArrayList<>();
                // 轨迹格式：纬度|经度:
                String[] trajectoryStr = sport2503.getTragjectoryArray().split("[:]");
                // Each piece should be lat|lon. A piece with fewer than two parts, such as the
                // single empty piece that an empty trajectory yields, is skipped.
                for (String trajectory : trajectoryStr) {
                    String[] split = trajectory.split("[|]");
                    if (split.length >= 2) {
                        double lat = Double.valueOf(split[0]);
                        double lon = Double.valueOf(split[1]);

                        //过滤与上一个点跳变较大的坐标点
                        if (list.size() > 0) {
                            // Differences are taken as the previous kept point minus the current
                            // one for each coordinate. A point where either difference exceeds 10
                            // is dropped, and the next point is compared with the same kept point.
                            LatLng posLt = list.get(list.size() - 1);
                            double longitudes = posLt.longitude - lon;
                            double latitudes = posLt.latitude - lat;
                            if (longitudes > 10 || latitudes > 10) {
                                continue;
                            }
                        }

                        try {
                            // 将WGS84坐标转换为GCJ02坐标
                            double[] doubles = CoordinateTransformUtil.wgs84togcj02(lon, lat);
                            // The converted pair is read with longitude at index 0 and latitude at
                            // index 1.
                            list.add(new LatLng(doubles[1], doubles[0]));

                            GpsDetail detail = new GpsDetail();
                            detail.setLatitude(doubles[1] + "");
                            detail.setLongitude(doubles[0] + "");
                            try {
                                // Every point gets the same time, derived from the sport's start
                                // text; a parse failure gives an empty time.
                                detail.setTime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime("" + sport2503.getStartTime())) + "");
                            } catch (ParseException e) {
                                e.printStackTrace();
                                detail.setTime("");
                            }
                            gpsDetailList.add(detail);
                        } catch (Exception e) {
                            // A conversion failure drops only that point.
                            Slog.d("经纬度转换异常 e " + e.toString());
                        }
                    }
                }

                sportListData.setGpsdetail(gpsDetailList);
                sportListData.setSportdetail(sportDetailDatas);
                Slog.d("  上传运动数据         " + sportListData.toString());
                sportListDataList.add(sportListData);
            }
        }
    }

    /**
     * Collects FitCloud steps, sleep, heart samples and sports with the same rules as getBleData.
     * Hourly steps are counted into the next total's time, hour and minute texts are unpadded, and
     * sports are sent without detail or GPS entries.
     */
    private static void getFitCloudData(Activity mActivity) {
        fitcloudStepList = DBHelper.getInstance(mActivity).getFitCloudStepsDao().queryBuilder().build().list();
        if (fitcloudStepList != null && fitcloudStepList.size() > 0) {
            // Same running count of hourly rows as in getBleData, reset at each total.
            int historyMins = 0;
            for (int i = 0; i < fitcloudStepList.size(); i++) {
                FitCloudSteps bleSteps = (FitCloudSteps) fitcloudStepList.get(i);
                Slog.d("查询 和唐步数 数据   " + bleSteps.toString());
                if (bleSteps.getHistory()) {
                    DetailStepData detailStepData = new DetailStepData();
                    detailStepData.setType("fitcloudwatch");
                    detailStepData.setDate(bleSteps.getDate());
                    detailStepData.setDistance(convert(bleSteps.getDistance() * 1000) + "");
                    detailStepData.setCalorie(convert(bleSteps.getCalorie()) + "");
                    detailStepData.setStep(bleSteps.getSteps() + "");
                    detailStepData.setBleid(bleSteps.getBleMac());
                    detailStepData.setTime("");
                    detailStepData.setStartime(bleSteps.getDateHour() + ":00");
                    detailStepDataList.add(detailStepData);
                    historyMins++;
                } else {
                    TotalStepData totalStepData = new TotalStepData();
                    totalStepData.setType("fitcloudwatch");
                    totalStepData.setDate(bleSteps.getDate());
                    totalStepData.setDistance(convert(bleSteps.getDistance() * 1000) + "");
                    totalStepData.setCalorie(convert(bleSteps.getCalorie()) + "");
                    totalStepData.setStep(bleSteps.getSteps() + "");
                    totalStepData.setBleid(bleSteps.getBleMac());
                    totalStepData.setTime((historyMins * 60) + "");
                    stepDataList.add(totalStepData);
                    historyMins = 0;
                }
            }
        }

        // The raw rows stay in SleepListFitcloud for deleteFitCloudSleepData.
        SleepListFitcloud = DBHelper.getInstance(mActivity).getFitCloudSleepDao().queryBuilder().build().list();
        if (SleepListFitcloud != null && SleepListFitcloud.size() > 0) {
            for (int i = 0; i < SleepListFitcloud.size(); i++) {
                FitCloudSleep sleep = (FitCloudSleep) SleepListFitcloud.get(i);
                if (sleep.getSubsection()) {
                    DetailSleepData data = new DetailSleepData();
                    data.setType("fitcloudwatch");
                    data.setBleid(sleep.getBleMac());
                    data.setDate(sleep.getDate());
                    data.setModel(sleep.getSleepMode() + "");
                    data.setTime(sleep.getDateHour() + ":" + sleep.getDateMin());
                    detailSleepDataList.add(data);
                } else {
                    TotalSleepData totalSleepData = new TotalSleepData();
                    totalSleepData.setType("fitcloudwatch");
                    totalSleepData.setBleid(sleep.getBleMac());
                    totalSleepData.setDate(sleep.getDate());
                    totalSleepData.setDeepsleep(sleep.getDeep() + "");
                    totalSleepData.setLightsleep(sleep.getLight() + "");
                    sleepDataList.add(totalSleepData);
                }
            }
        }

        fitcloudheartRateList = DBHelper.getInstance(mActivity).getFitCloudHRDao().queryBuilder().build().list();
        if (fitcloudheartRateList != null && fitcloudheartRateList.size() > 0) {
            for (int i = 0; i < fitcloudheartRateList.size(); i++) {
                FitCloudHR bleHeartRate = (FitCloudHR) fitcloudheartRateList.get(i);
                Slog.d("查询和唐 心率数据 " + bleHeartRate.toString());
                HeartListData heartListData = new HeartListData();
                heartListData.setType("fitcloudwatch");
                heartListData.setBleid(bleHeartRate.getBleMac());
                heartListData.setDate(bleHeartRate.getDate());
                heartListData.setHeartbpm(bleHeartRate.getHeartRate() + "");
                heartListData.setTime(bleHeartRate.getDateTime().split(" ")[1]);
                heartListDataList.add(heartListData);
            }
        }
        fitcloudSportList = DBHelper.getInstance(mActivity).getFitCloudSportDao().queryBuilder().build().list();
        if (fitcloudSportList != null && fitcloudSportList.size() > 0) {
            for (int i = 0; i < fitcloudSportList.size(); i++) {
                FitCloudSport bleSport = (FitCloudSport) fitcloudSportList.get(i);
                Slog.d("查询和唐 运动数据 " + bleSport.toString());
                SportListData sportListData = new SportListData();
                sportListData.setType("fitcloudwatch");
                Integer sportType = bleSport.getMode();
                // 与后台模式适配
                switch (sportType) {
                    // Same local-to-server mapping as in get2502DData.
                    case 1:
                        sportType = 0;
                        break;
                    case 2:
                        sportType = 1;
                        break;
                    case 11:
                        sportType = 2;
                        break;
                    case 4:
                        sportType = 3;
                        break;
                    case 3:
                        sportType = 4;
                        break;
                    case 5:
                        sportType = 5;
                        break;
                    case 18:
                        sportType = 6;
                        break;
                }
                sportListData.setSporttype(sportType + "");
                sportListData.setBleid(bleSport.getBleMac());
                try {
                    sportListData.setStartime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(bleSport.getDate() + " " + bleSport.getStartHour() + ":" + bleSport.getStartMin() + ":00")) + "");
                    sportListData.setEndtime(DateTools.getSecondTimestampTwo(DateTools.parseDatetime(bleSport.getDate() + " " + bleSport.getEndHour() + ":" + bleSport.getEndMin() + ":00")) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sportListData.setSporttime(bleSport.getTimes() + "");
                sportListData.setStep(bleSport.getStep() + "");
                sportListData.setDistance(convert(bleSport.getDistance() * 1000) + "");
                sportListData.setCalorie(convert(bleSport.getCalories()) + "");
                DecimalFormat df = new DecimalFormat("0.00");

                // Same pace-or-speed rule as for plain bracelet sports.
                if (Utils.isPaceModeBle(bleSport.getMode())) {
                    sportListData.setAverspeed((int) Arith.div((bleSport.getTimes() * 60), bleSport.getDistance()) + "");
                } else {
                    sportListData.setAverspeed(df.format(Arith.div(bleSport.getDistance(), bleSport.getTimes()) * 60) + "");
                }
                sportListData.setAverheart("");
                sportListData.setAverelevation("");
                sportListData.setMaxheart("");
                sportListData.setSportdetail(new ArrayList<SportDetailData>());
                sportListDataList.add(sportListData);
            }
        }

    }



    /**
     * 从本地数据库收集所有设备的数据，组装成上传数据
     */
    private static IGetGoUploadData getPayload(Activity activity) {

        // 置空参数
        // 总步数和详步数据
        uploadData = new IGetGoUploadData();
        // Fresh lists on every call, so a second upload in the same process does not send any
        // record twice.
        stepDataList = new ArrayList<>();
        detailStepDataList = new ArrayList<>();
        // 总睡眠和详睡眠数据
        sleepDataList = new ArrayList<>();
        detailSleepDataList = new ArrayList<>();
        // 心率数据
        heartListDataList = new ArrayList<>();
        // 运动数据
        sportListDataList = new ArrayList<>();
        // The collectors run in order, and each also refreshes the static lists the download
        // checks read. An exception stops only the collector it occurs in; the others still run,
        // and whatever was gathered is sent.
        try {
            get2502DData(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Slog.d("数据上传 收集数据异常 \n  e  " + e.toString());
        }
        try {
            getAlphaData(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Slog.d("数据上传 收集数据异常 \n  e  " + e.toString());
        }
        try {
            getBleData(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Slog.d("数据上传 收集数据异常 \n  e  " + e.toString());
        }
        try {
            get2503Data(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Slog.d("数据上传 收集数据异常 \n  e  " + e.toString());
        }
        try {
            getFitCloudData(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Slog.d("数据上传 收集数据异常 \n  e  " + e.toString());
        }

        // Hands the six lists to the new payload. getMaps serializes it, while downloadData calls
        // getPayload only for the raw lists it refreshes.
        uploadData.setSportList(sportListDataList);
        uploadData.setTotalStep(stepDataList);
        uploadData.setDetailSleep(detailSleepDataList);
        uploadData.setHeartList(heartListDataList);
        uploadData.setTotalSleep(sleepDataList);
        uploadData.setDetailStep(detailStepDataList);
        return uploadData;
    }

}
