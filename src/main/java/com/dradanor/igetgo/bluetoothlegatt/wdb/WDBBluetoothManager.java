/*
 * Gives the screens one shared object for sending WDB commands without holding the service. It
 * owns no connection itself: WDBBleService sets the GattLink when it is created and clears it when
 * it is destroyed. Every command is encoded with WdbCodec and passes through write, which drops it
 * while no link is set.
 */
package com.dradanor.igetgo.bluetoothlegatt.wdb;

import com.dradanor.igetgo.bluetoothlegatt.GattLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;

import java.nio.ByteBuffer;
import java.util.List;

import data.greendao.bean.BLERemind;
import data.greendao.dao.BLERemindDao;

/**
 * WDB 手表的连接与命令. WDBBleService opens the link; the screens send their commands here.
 */
public class WDBBluetoothManager {

    private static WDBBluetoothManager mInstance;
    private GattLink link;

    public static synchronized WDBBluetoothManager getInstance() {
        if (mInstance == null) {
            mInstance = new WDBBluetoothManager();
        }
        return mInstance;
    }

    /**
     * Package-private so only WDBBleService, in the same package, can set or clear the link.
     */
    void setLink(GattLink link) {
        this.link = link;
    }

    void write(byte[] frame) {
        if (link != null) {
            link.write(frame);
        }
    }

    /** BluetoothProfile state, 2 = connected */
    public int getConnectState() {
        // The link's raw BluetoothProfile state, not mapped to 0 or 1 as in the UET service.
        return link == null ? 0 : link.getState();
    }

    public void disconnectDevice() {
        // Stored even without a link, so the preference is set either way.
        PreferencesHelper.getInstance().setHandDisconnect(true);
        if (link != null) {
            link.disconnect();
        }
    }

    public void COMMAND_a2d_findDevice_pack(boolean start) {
        write(WdbCodec.find(start));
    }

    public void COMMAND_a2d_reset_pack() {
        write(WdbCodec.request(WdbCodec.RESET));
    }

    public void COMMAND_a2d_setTimeSet_pack(int type, boolean open, int startHour, int endHour, int interval) {
        write(WdbCodec.timeSet(type, open, startHour, endHour, interval));
    }

    /** The profile and goal from the preferences, and the watch's alarms stored for it. */
    public void COMMAND_a2d_setPersonal_pack() {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // Only the text before the first '-' is parsed, so "170" gives 170; text that is not a
        // number there throws NumberFormatException and nothing is sent.
        ByteBuffer b = WdbCodec.buf()
                .put((byte) Integer.parseInt(ph.getHeightStr().split("-")[0].trim()))
                .put((byte) Integer.parseInt(ph.getWeightStr().split("-")[0].trim()))
                .put((byte) ph.getGender()).put((byte) ph.getAge()).putInt(ph.getGoalSteps());
        // Alarms are the rows stored for the saved watch address whose Remind flag is false.
        List<BLERemind> alarms = DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().queryBuilder()
                .where(BLERemindDao.Properties.BleMac.eq(ph.getDeviceAddress()))
                .where(BLERemindDao.Properties.Remind.eq(false)).build().list();
        // Each alarm adds four bytes after the eight-byte header; the 64-byte buffer holds 14
        // alarms, and a 15th throws BufferOverflowException.
        for (BLERemind rem : alarms) {
            b.put((byte) (rem.getOpen() ? 1 : 0)).put(rem.getStartHour().byteValue())
                    .put(rem.getStartMinute().byteValue()).put((byte) WdbCodec.repeatMask(rem.getRepeat()));
        }
        write(WdbCodec.frame(WdbCodec.PERSONAL, b));
    }
}
