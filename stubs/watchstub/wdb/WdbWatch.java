package watchstub.wdb;

import com.dradanor.igetgo.bluetoothlegatt.wdb.WdbCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for a WDB watch (device_type 4): holds the records a run gives it, answers the app's
 * GET frames with them in WdbCodec's bytes, and keeps what the app sends.
 */
public class WdbWatch {

    private final List<byte[]> today = new ArrayList<>();
    private final List<byte[]> sports = new ArrayList<>();

    /** height, weight, gender, age, goal steps */
    public int[] profile;
    /** each alarm: open, hour, minute, repeat mask */
    public final List<int[]> alarms = new ArrayList<>();
    public Boolean finding;
    /** timed-setting type -> on (1/0), start hour, end hour, interval minutes */
    public final java.util.Map<Integer, int[]> timeSettings = new java.util.TreeMap<>();
    public int resets;
    /** current, highest, lowest temperature and weather code */
    public int[] weather;

    public void setTodaySteps(Date day, int steps, float distance, float calorie) {
        today.add(WdbCodec.steps(day, steps, distance, calorie));
    }

    public void addHeartRate(Date time, int bpm) {
        today.add(WdbCodec.heartRate(time, bpm));
    }

    public void addSleep(Date start, int mode) {
        today.add(WdbCodec.sleep(start, mode));
    }

    /** a workout with a GPS point and a speed sample (km/h) a minute from its start for each {lon, lat, speed} */
    public void addSport(Date start, Date end, int mode, int step, float distanceKm, float calories, double[][] samples) {
        sports.add(WdbCodec.sport(start, end, mode, step, distanceKm, calories));
        for (int i = 0; i < samples.length; i++) {
            Date t = new Date(start.getTime() + i * 60000L);
            sports.add(WdbCodec.sportGps(t, samples[i][0], samples[i][1]));
            sports.add(WdbCodec.sportPace(t, samples[i][2]));
        }
    }

    public List<byte[]> receive(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        ByteBuffer b = WdbCodec.body(frame);
        switch (frame[0]) {
            case WdbCodec.FIND:
                finding = b.get() == 1;
                break;
            case WdbCodec.RESET:
                resets++;
                break;
            case WdbCodec.PERSONAL:
                profile = new int[]{b.get() & 0xff, b.get() & 0xff, b.get(), b.get(), b.getInt()};
                alarms.clear();
                while (b.remaining() >= 4) {
                    alarms.add(new int[]{b.get(), b.get(), b.get(), b.get()});
                }
                break;
            case WdbCodec.TIME_SET:
                timeSettings.put((int) b.get(), new int[]{b.get(), b.get(), b.get(), b.getShort()});
                break;
            case WdbCodec.WEATHER:
                weather = new int[]{b.get(), b.get(), b.get(), b.getShort()};
                break;
            case WdbCodec.GET_TODAY:
                out.addAll(today);
                out.add(WdbCodec.request(frame[0]));
                break;
            case WdbCodec.GET_SPORT:
                out.addAll(sports);
                out.add(WdbCodec.request(frame[0]));
                break;
        }
        return out;
    }
}
