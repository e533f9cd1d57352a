package watchstub.alpha;

import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for an Alpha watch (device_type 2): holds the records a run gives it, answers the
 * app's GET frames with them in AlphaCodec's bytes, and keeps what the app sets.
 */
public class AlphaWatch {

    private final List<byte[]> steps = new ArrayList<>();
    private final List<byte[]> heartRates = new ArrayList<>();
    private final List<byte[]> sports = new ArrayList<>();

    public Date time;
    /** year, month, day, gender, height, weight */
    public int[] profile;
    public Boolean heartRateMonitor;
    /** current, highest, lowest temperature and weather code */
    public int[] weather;
    /** slot -> state (1 open, 2 close), hour, minute, repeat mask; deleted slots are removed */
    public final Map<Integer, int[]> alarms = new TreeMap<>();
    /** timed-setting type -> on (1/0), start hour, end hour, interval minutes */
    public final Map<Integer, int[]> timeSettings = new TreeMap<>();

    public void addSteps(Date time, int steps, float distanceKm, float calorie) {
        this.steps.add(AlphaCodec.steps(time, steps, distanceKm, calorie));
    }

    public void addHeartRate(Date time, int bpm) {
        heartRates.add(AlphaCodec.heartRate(time, bpm));
    }

    /**
     * a workout with one heart-rate and GPS sample a minute from its start; each GPS sample
     * {lon, lat, height (m), pace (s/km)}
     */
    public void addSport(Date start, Date end, int mode, int step, float distanceM, float calories,
                         int[] bpm, float[][] gps) {
        sports.add(AlphaCodec.sport(start, end, mode, step, distanceM, calories));
        for (int i = 0; i < bpm.length; i++) {
            sports.add(AlphaCodec.sportHeartRate(new Date(start.getTime() + i * 60000L), bpm[i]));
        }
        for (int i = 0; i < gps.length; i++) {
            sports.add(AlphaCodec.sportGps(new Date(start.getTime() + i * 60000L), gps[i][0], gps[i][1],
                    (int) gps[i][2], (int) gps[i][3]));
        }
    }

    /** a frame the app wrote; returns the frames the watch notifies back */
    public List<byte[]> receive(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        ByteBuffer b = AlphaCodec.body(frame);
        switch (frame[0]) {
            case AlphaCodec.SET_TIME:
                time = new Date(b.getInt() * 1000L);
                break;
            case AlphaCodec.SET_PERSON:
                profile = new int[]{b.getShort(), b.get(), b.get(), b.get(), b.get() & 0xff, b.get() & 0xff};
                break;
            case AlphaCodec.SET_HR_MONITOR:
                heartRateMonitor = b.get() == 1;
                break;
            case AlphaCodec.SET_REMIND:
                int state = b.get(), slot = b.get();
                if (state == 0) {
                    alarms.remove(slot);
                } else {
                    alarms.put(slot, new int[]{state, b.get(), b.get(), b.get()});
                }
                break;
            case AlphaCodec.SET_TIME_SET:
                timeSettings.put((int) b.get(), new int[]{b.get(), b.get(), b.get(), b.getShort()});
                break;
            case AlphaCodec.SET_WEATHER:
                weather = new int[]{b.get(), b.get(), b.get(), b.getShort()};
                break;
            case AlphaCodec.GET_STEPS:
                reply(out, steps, frame[0]);
                break;
            case AlphaCodec.GET_HR:
                reply(out, heartRates, frame[0]);
                break;
            case AlphaCodec.GET_SPORT:
                reply(out, sports, frame[0]);
                break;
        }
        return out;
    }

    private static void reply(List<byte[]> out, List<byte[]> records, int cmd) {
        out.addAll(records);
        out.add(AlphaCodec.request(cmd));
    }
}
