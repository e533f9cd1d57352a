package watchstub.kct;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.KCTBluetoothCommand;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a KCT (FunDo, device_type 1) watch: the logic behind its KCT GATT service. It
 * advertises the KCT service UUID, takes the app's writes piece by piece, keeps every whole frame
 * it receives, and answers each frame that asks for an answer under that frame's sequence: the
 * engine's handshake (command 0x14) with its MTU and AGPS index, the history request
 * (BLEBluetoothManager.KCT_HISTORY) with one frame per record it holds (all but the last flagged
 * as continued), the firmware request with its battery, type, platform code and version, any
 * other command with the payload a run gave it for that command (empty when none).
 * <p>
 * Records are laid out as KCTBluetoothCommand.d2a_command_Parse reads them; a run adds them with
 * the add* methods (dates "yyyy-MM-dd", times "HH:mm:ss").
 */
public class KctWatch {
    public static final int HANDSHAKE = 0x14;

    public final String name;
    public final String address;
    /** What the watch tells the engine in its handshake answer. */
    public int mtu = 23;
    public int agpsIndex;

    public int battery = 80;
    public int braceletType = 1;
    public int platformCode = 1234;
    public String version = "V1.2.9";

    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final List<byte[]> records = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();
    private FunDo.Assembler assembler = new FunDo.Assembler();

    public KctWatch(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void setAnswer(int command, byte[] payload) {
        answers.put(command, payload);
    }

    public void addDaySteps(String date, int steps, int distanceM, int kcal) {
        records.add(done(record(KCTBluetoothCommand.RECORD_DAY_STEPS, date, null).putInt(steps).putInt(distanceM).putInt(kcal)));
    }

    public void addHourSteps(String date, int hour, int steps, int distanceM, int kcal) {
        records.add(done(record(KCTBluetoothCommand.RECORD_HOUR_STEPS, date, null).put((byte) hour)
                .putShort((short) steps).putShort((short) distanceM).putShort((short) kcal)));
    }

    /** The night that ends on date: each change as {hour, minute, mode}. */
    public void addSleep(String date, int[]... changes) {
        ByteBuffer b = record(KCTBluetoothCommand.RECORD_SLEEP, date, null).put((byte) changes.length);
        for (int[] c : changes) {
            b.put((byte) c[0]).put((byte) c[1]).put((byte) c[2]);
        }
        records.add(done(b));
    }

    public void addHeartRate(String date, String time, int bpm) {
        records.add(done(record(KCTBluetoothCommand.RECORD_HEART_RATE, date, time).put((byte) bpm)));
    }

    /** A workout without a track; calories in cal (thousandths of a kcal). */
    public void addSport(String date, String time, int mode, int seconds, int distanceM, int calories,
                         int steps, int avgHeart, int maxHeart) {
        records.add(done(sport(KCTBluetoothCommand.RECORD_SPORT, date, time, mode, seconds, distanceM, calories,
                steps, avgHeart, maxHeart)));
    }

    /**
     * A GPS workout; each point {lat, lon, seconds since the start, pace (s/km), height (m)}. The
     * watch sends the fastest and slowest pace of its points with it.
     */
    public void addGpsSport(String date, String time, int mode, int seconds, int distanceM, int calories,
                            int steps, int avgHeart, int maxHeart, float[]... points) {
        int minPace = 0, maxPace = 0;
        for (float[] p : points) {
            if (p[3] <= 0) continue;
            minPace = minPace == 0 ? (int) p[3] : Math.min(minPace, (int) p[3]);
            maxPace = Math.max(maxPace, (int) p[3]);
        }
        ByteBuffer b = sport(KCTBluetoothCommand.RECORD_GPS_SPORT, date, time, mode, seconds, distanceM, calories,
                steps, avgHeart, maxHeart).putShort((short) minPace).putShort((short) maxPace)
                .putShort((short) points.length);
        for (float[] p : points) {
            b.putFloat(p[0]).putFloat(p[1]).putShort((short) p[2]).putShort((short) p[3]).putShort((short) p[4]);
        }
        records.add(done(b));
    }

    private ByteBuffer sport(int type, String date, String time, int mode, int seconds, int distanceM,
                             int calories, int steps, int avgHeart, int maxHeart) {
        return record(type, date, time).putInt(mode).putInt(seconds).putInt(distanceM).putInt(calories)
                .putInt(steps).put((byte) avgHeart).put((byte) maxHeart);
    }

    private ByteBuffer record(int type, String date, String time) {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        String[] d = date.split("-");
        b.put((byte) type).putShort(Short.valueOf(d[0])).put(Byte.valueOf(d[1])).put(Byte.valueOf(d[2]));
        if (time != null) {
            for (String t : time.split(":")) {
                b.put(Byte.valueOf(t));
            }
        }
        return b;
    }

    private static byte[] done(ByteBuffer b) {
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    /** Whole frames the app sent, in order. */
    public List<byte[]> getReceived() {
        return received;
    }

    /** A new link starts with no half-received frame. */
    public void onConnected() {
        assembler = new FunDo.Assembler();
    }

    /**
     * The advertisement: flags, the KCT service as a complete 16-bit UUID list, the name.
     */
    public byte[] getAdvertisement() {
        int uuid16 = (int) (BleUuids.KCT_SERVICE_UUID.getMostSignificantBits() >>> 32);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 7);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /**
     * One write from the app; returns the frames the watch notifies back.
     */
    public List<byte[]> onWrite(byte[] data) {
        List<byte[]> replies = new ArrayList<>();
        for (byte[] frame : assembler.add(data)) {
            received.add(frame);
            FunDo.CommandPacket command = FunDo.parse(frame);
            if (command == null || !command.needsReply()) continue;
            if (command.getCommand() == BLEBluetoothManager.KCT_HISTORY) {
                replies.addAll(history(command.getSequence()));
                continue;
            }
            if (command.getCommand() == BLEBluetoothManager.KCT_FIRMWARE) {
                ByteBuffer b = ByteBuffer.allocate(4 + version.length()).order(ByteOrder.LITTLE_ENDIAN)
                        .put((byte) battery).put((byte) braceletType).putShort((short) platformCode)
                        .put(version.getBytes(StandardCharsets.US_ASCII));
                setAnswer(command.getCommand(), b.array());
            }
            byte[] payload = command.getCommand() == HANDSHAKE
                    ? new byte[]{0, (byte) mtu, (byte) (mtu >> 8), (byte) agpsIndex}
                    : answers.containsKey(command.getCommand()) ? answers.get(command.getCommand()) : new byte[0];
            int replyCommand = command.getCommand() == HANDSHAKE ? HANDSHAKE + 1 : command.getCommand();
            replies.add(FunDo.CommandPacket.create().setFlags(0).setCommand(replyCommand)
                    .setSequence(command.getSequence()).setPayload(payload).toBytes());
        }
        return replies;
    }

    private List<byte[]> history(int sequence) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < Math.max(1, records.size()); i++) {
            byte[] payload = records.isEmpty() ? new byte[0] : records.get(i);
            boolean last = i >= records.size() - 1;
            frames.add(FunDo.CommandPacket.create().setFlags(last ? 0 : FunDo.FLAG_CONTINUED)
                    .setCommand(BLEBluetoothManager.KCT_HISTORY).setSequence(sequence).setPayload(payload).toBytes());
        }
        return frames;
    }
}
