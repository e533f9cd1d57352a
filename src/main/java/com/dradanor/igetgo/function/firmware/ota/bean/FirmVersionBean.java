/*
 * Holds the OTA version-check reply; its fields are only read here, through getters and toString,
 * and nothing in this class sets them.
 */
package com.dradanor.igetgo.function.firmware.ota.bean;

/**
 * The OTA server's version-check reply: data.needUpdate is "true" when a newer firmware exists,
 * with its id, version and download path.
 */
public class FirmVersionBean {
    /**
     * code and msg are exposed only through toString.
     */
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FirmVersionBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {
        /**
         * Kept as text, so callers compare against the string "true" instead of reading a boolean.
         */
        private String needUpdate;
        private String firmwareId;
        private String version;
        private String filePath;

        public String getNeedUpdate() {
            return needUpdate;
        }

        public String getFirmwareId() {
            return firmwareId;
        }

        public String getVersion() {
            return version;
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public String toString() {
            return "{needUpdate=" + needUpdate + ", firmwareId=" + firmwareId + ", version=" + version + ", filePath=" + filePath + "}";
        }
    }
}
