// Stand-in for a FitCloud (htsmart) watch, device_type 8: it holds the records a run gives it
// and hands them over when the htsmart SDK stand-in syncs, and it stores what the app sends
// (user, 12/24 h, alarms, weather, camera state, find and reset requests, firmware packages) so
// that a run can read it back. Watches in range are put here by address.
package watchstub.fitcloud;

import com.htsmart.wristband2.bean.SyncData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandVersion;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitCloudWatch {

    private static final Map<String, FitCloudWatch> IN_RANGE = new HashMap<>();
    private static FitCloudWatch lastLinked;

    public static synchronized void put(FitCloudWatch watch) {
        IN_RANGE.put(watch.address, watch);
    }

    public static synchronized void remove(String address) {
        IN_RANGE.remove(address);
    }

    public static synchronized FitCloudWatch find(String address) {
        return IN_RANGE.get(address);
    }

    /** The watch a link was last made to: the one that takes a firmware update. */
    public static synchronized FitCloudWatch lastLinked() {
        return lastLinked;
    }

    public final String address;
    private final WristbandVersion version;
    private int battery;
    private SyncData records = new SyncData();

    private boolean linked;
    private String userId;
    private boolean sex;
    private int age, height, weight;
    private boolean is12Hour;
    private boolean cameraOpen;
    private Runnable shutter;
    private int findCount;
    private int resetCount;
    private List<WristbandAlarm> alarms = new ArrayList<>();
    private int[] weather;
    private final Map<Integer, int[]> timeSettings = new HashMap<>();
    private ByteArrayOutputStream dfuData;
    private boolean dfuFirmware;
    private final List<String> updates = new ArrayList<>();

    public FitCloudWatch(String address, WristbandVersion version, int battery) {
        this.address = address;
        this.version = version;
        this.battery = battery;
    }

    /* ---- records a run gives the watch ---- */

    public SyncData records() { return records; }

    /** The wearer presses the camera button: in camera mode a linked watch tells the phone to shoot. */
    public synchronized boolean pressCamera() {
        if (!linked || !cameraOpen || shutter == null) {
            return false;
        }
        shutter.run();
        return true;
    }

    /* ---- what the SDK asks ---- */

    public synchronized void setShutter(Runnable shutter) { this.shutter = shutter; }

    public synchronized boolean link(String userId, boolean bind) {
        // A bound watch only takes back the user it was bound to, unless a new binding is asked.
        if (!bind && this.userId != null && !this.userId.equals(userId)) {
            return false;
        }
        this.userId = userId;
        linked = true;
        synchronized (FitCloudWatch.class) {
            lastLinked = this;
        }
        return true;
    }

    public synchronized void unlink() { linked = false; }

    public synchronized boolean isLinked() { return linked; }

    public WristbandVersion getVersion() { return version; }

    public int getBattery() { return battery; }

    public synchronized SyncData sync() { return records; }

    public synchronized boolean setUserInfo(boolean sex, int age, int height, int weight) {
        this.sex = sex; this.age = age; this.height = height; this.weight = weight;
        return true;
    }

    public synchronized boolean setHourStyle(boolean is12Hour) {
        this.is12Hour = is12Hour;
        return true;
    }

    public synchronized boolean find() {
        findCount++;
        return true;
    }

    /** A factory reset forgets the records, the alarms and the bound user. */
    public synchronized boolean reset() {
        resetCount++;
        records = new SyncData();
        alarms = new ArrayList<>();
        userId = null;
        return true;
    }

    public synchronized boolean setCameraStatus(boolean open) {
        cameraOpen = open;
        return true;
    }

    public synchronized boolean setAlarms(List<WristbandAlarm> list) {
        alarms = new ArrayList<>(list);
        return true;
    }

    public synchronized boolean setWeather(int temperature, int max, int min, int code) {
        weather = new int[]{temperature, max, min, code};
        return true;
    }

    public synchronized void dfuBegin(boolean firmware) {
        dfuData = new ByteArrayOutputStream();
        dfuFirmware = firmware;
        linked = false;
    }

    public synchronized boolean dfuWrite(byte[] data, int off, int len) {
        if (dfuData == null) {
            return false;
        }
        dfuData.write(data, off, len);
        return true;
    }

    /** Ends an update; the package is kept as "firmware:" or "ui:" + name + ":" + size. */
    public synchronized boolean dfuEnd(String name) {
        if (dfuData == null) {
            return false;
        }
        updates.add((dfuFirmware ? "firmware:" : "ui:") + name + ":" + dfuData.size());
        dfuData = null;
        return true;
    }

    /* ---- what the app sent, for a run to read back ---- */

    public synchronized boolean getSex() { return sex; }

    public synchronized int[] getProfile() { return new int[]{age, height, weight}; }

    public synchronized boolean is12Hour() { return is12Hour; }

    public synchronized boolean isCameraOpen() { return cameraOpen; }

    public synchronized int getFindCount() { return findCount; }

    public synchronized int getResetCount() { return resetCount; }

    public synchronized List<WristbandAlarm> getAlarms() { return alarms; }

    public synchronized int[] getWeather() { return weather; }

    public synchronized List<String> getUpdates() { return updates; }

    public synchronized boolean setTimeSetting(int type, boolean open, int startHour, int endHour, int interval) {
        timeSettings.put(type, new int[]{open ? 1 : 0, startHour, endHour, interval});
        return linked;
    }

    /** on (1/0), start hour, end hour, interval minutes, or null when never set */
    public synchronized int[] getTimeSetting(int type) { return timeSettings.get(type); }
}
