/*
 * Collects the string constants used by the account and cloud requests. These are device-type
 * identifiers, two policy page links, the cloud endpoint, JSON key names and the command names
 * sent under "command". server() lets a system property redirect these requests to another host
 * while keeping the path.
 */
package com.dradanor.igetgo.loginAndRegistered.volleyRequest;

public class RequestUrl {
    public static final String AERFA_WATCH = "aerfawatch";
    //手环
    public static final String MTK_BRACELET = "mtkbracelet";
    public static final String UTE_BRACELET = "utebracelet";
    //MTK的手表
    public static final String MTK_WATCH_106 = "mtkwatch106";
    public static final String MTK_WATCH_201 = "mtkwatch201";
    public static final String MTK_WATCH_2503 = "mtkwatch2503";
    //FitCloud的手表
    public static final String FITCLOUD_WATCH = "fitcloudwatch";
    public static final String PRIVACY_POLICY = "http://www.vendor.example/cs/privacy-policy-wearables";
    public static final String PRIVACY_POLICY_PROCESSING = "http://www.vendor.example/cs/gdpr-wearables";
    public static final String INTERFACE_TYPE = "INTERFACE_TYPE";
    /**
     * StringRequestVolley's image helpers post to this endpoint, and StringRequestPost passes it
     * through server() first.
     */
    public static final String Url = "https://cloud.vendor.example/blackbox/v1/index.php";
    public static final String COMMAND = "command";
    public static final String PAYLOAD = "payload";
    public static final String DATA = "data";
    public static final String STORE_IMAGE = "store_image";
    public static final String GET_IMAGE = "get_image";

    public static final String VALIDATE_ACCOUNT = "validate_account";
    public static final String CREATE_ACCOUNT = "create_account";
    public static final String RESET_PASSWORD_REQUEST = "reset_password_request";
    public static final String RESET_PASSWORD = "reset_password";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String STORE_DATA = "store_data";
    public static final String GET_DATA = "get_data";

    /**
     * The account and cloud requests go to the host in their URL, unless the system property
     * "igetgo.server" names another server (e.g. "http://127.0.0.1:8080"): then the URL's path is
     * sent there.
     */
    public static String server(String url) {
        String server = System.getProperty("igetgo.server");
        // Example: for Url, indexOf("//") is 6, so the search for '/' starts at 8 and finds the
        // slash after the host. The path "/blackbox/v1/index.php" is appended to the property
        // value as is, so a value ending in "/" gives a double slash. A url with no slash after
        // its host makes indexOf return -1, and substring then throws.
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
