/*
 * Groups six lists of records for the cloud: total and detailed steps, total and detailed sleep,
 * heart rate and sport sessions. Each setter stores the caller's list reference directly, with no
 * copy or check, so a list stays null until it is set. The ...Tostring helpers turn one list into
 * debug text by appending a newline, a label and each element's toString, in list order.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

import java.util.List;

public class IGetGoUploadData {
    private List<TotalStepData> TotalStep;
    private List<DetailStepData> DetailStep;
    private List<TotalSleepData> TotalSleep;
    private List<DetailSleepData> DetailSleep;
    private List<HeartListData> HeartList;
    private List<SportListData> SportList;

    public List<TotalStepData> getTotalStep() {
        return TotalStep;
    }

    public void setTotalStep(List<TotalStepData> totalStep) {
        TotalStep = totalStep;
    }

    public List<DetailStepData> getDetailStep() {
        return DetailStep;
    }

    public void setDetailStep(List<DetailStepData> detailStep) {
        DetailStep = detailStep;
    }

    public List<TotalSleepData> getTotalSleep() {
        return TotalSleep;
    }

    public void setTotalSleep(List<TotalSleepData> totalSleep) {
        TotalSleep = totalSleep;
    }

    public List<DetailSleepData> getDetailSleep() {
        return DetailSleep;
    }

    public void setDetailSleep(List<DetailSleepData> detailSleep) {
        DetailSleep = detailSleep;
    }

    public List<HeartListData> getHeartList() {
        return HeartList;
    }

    public void setHeartList(List<HeartListData> heartList) {
        HeartList = heartList;
    }

    public List<SportListData> getSportList() {
        return SportList;
    }

    public void setSportList(List<SportListData> sportList) {
        SportList = sportList;
    }

    /**
     * Example: a list holding records a and b gives "\n TotalStep  " + a + "\n TotalStep  " + b. A
     * null list returns "" at once, and an empty list also gives "" because the loop never runs.
     */
    public String totalStepDataTostring() {
        StringBuilder result = new StringBuilder();
        // Without this guard the for-each loop would throw NullPointerException on a list that was
        // never set.
        if (this.TotalStep == null) return result.toString();
        for (TotalStepData totalStepData : this.TotalStep) {
            result.append("\n TotalStep  " + totalStepData.toString());
        }
        return result.toString();
    }

    public String detailStepDataTostring() {
        StringBuilder result = new StringBuilder();
        if (this.DetailStep == null) return result.toString();
        for (DetailStepData detailStepData : this.DetailStep) {
            // Label spacing differs by helper: this label has no space after the newline, while
            // the TotalStep and HeartList labels have one.
            result.append("\nDetailStep  " + detailStepData.toString());
        }
        return result.toString();
    }


    public String totalSleepDataTostring() {
        StringBuilder result = new StringBuilder();
        if (this.TotalSleep == null) return result.toString();
        for (TotalSleepData totalSleepData : this.TotalSleep) {
            result.append("\nTotalSleep  " + totalSleepData.toString());
        }
        return result.toString();
    }

    public String heartListDataTostring() {
        StringBuilder result = new StringBuilder();
        if (this.HeartList == null) return result.toString();
        for (HeartListData heartListData : this.HeartList) {
            result.append("\n HeartList " + heartListData.toString());
        }
        return result.toString();
    }

    public String sportListDataTostring() {
        StringBuilder result = new StringBuilder();
        if (this.SportList == null) return result.toString();
        for (SportListData sportListData : this.SportList) {
            result.append("\n SportList " + sportListData.toString());
        }
        return result.toString();
    }
}
