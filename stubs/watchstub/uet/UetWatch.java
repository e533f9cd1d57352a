package watchstub.uet;

import com.dradanor.igetgo.bluetoothlegatt.uet.UetCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a UET watch (device_type 3): keeps what the app sends in UetCodec's bytes.
 */
public class UetWatch {

    public int resets, lookups, historyRequests;
    public Boolean shake;
    /** the ten INFO values, flags as 0/1 */
    public int[] info;
    /** timed-setting type -> on (1/0), start hour, end hour, interval minutes */
    public final java.util.Map<Integer, int[]> timeSettings = new java.util.TreeMap<>();
    /** current, highest, lowest temperature and weather code */
    public int[] weather;
    /** alarm slot -> hour, minute, on (1/0), repeat days bits */
    public final java.util.Map<Integer, int[]> clocks = new java.util.TreeMap<>();

    public List<byte[]> receive(byte[] frame) {
        ByteBuffer b = UetCodec.body(frame);
        switch (frame[0]) {
            case UetCodec.RESET:
                resets++;
                break;
            case UetCodec.LOOKUP:
                lookups++;
                break;
            case UetCodec.SHAKE:
                shake = b.get() == 1;
                break;
            case UetCodec.INFO:
                info = new int[]{b.get() & 0xff, b.get() & 0xff, b.get() & 0xff, b.getInt(), b.get(), b.get(),
                        b.get() & 0xff, b.get(), b.get(), b.get()};
                break;
            case UetCodec.TIME_SET:
                timeSettings.put((int) b.get(), new int[]{b.get(), b.get(), b.get(), b.getShort()});
                break;
            case UetCodec.CLOCK:
                clocks.put((int) b.get(), new int[]{b.get(), b.get(), b.get(), b.get()});
                break;
            case UetCodec.WEATHER:
                weather = new int[]{b.get(), b.get(), b.get(), b.getShort()};
                break;
            case UetCodec.GET_HISTORY:
                historyRequests++;
                break;
        }
        return new ArrayList<>();
    }
}
