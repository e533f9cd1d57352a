package com.dradanor.igetgo.function.watchface.fitcloud;

import java.util.List;

/**
 * Gson model of the FitCloud dial market's list reply: the faces that fit the watch's hardware,
 * screen and tool version.
 */
public class DialBean2 {

    private int errorCode;
    private String errorMsg;
    private List<DataBean> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** the face's number on the market */
        private int dialNum;
        /** preview picture */
        private String imgUrl;
        /** the face's package, pushed to the watch as a UI package */
        private String binUrl;

        public int getDialNum() {
            return dialNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBinUrl() {
            return binUrl;
        }

        @Override
        public String toString() {
            return "DataBean{dialNum=" + dialNum + ", imgUrl='" + imgUrl + "', binUrl='" + binUrl + "'}";
        }
    }
}
