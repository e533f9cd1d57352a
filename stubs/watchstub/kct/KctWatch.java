package watchstub.kct;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.pkt.FunDo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a KCT (FunDo, device_type 1) watch: the logic behind its KCT GATT service. It
 * advertises the KCT service UUID, takes the app's writes piece by piece, keeps every whole frame
 * it receives, and answers each frame that asks for an answer under that frame's sequence: the
 * engine's handshake (command 0x14) with its MTU and AGPS index, any other command with the
 * payload a run gave it for that command (empty when none).
 */
public class KctWatch {
    public static final int HANDSHAKE = 0x14;

    public final String name;
    public final String address;
    /** What the watch tells the engine in its handshake answer. */
    public int mtu = 23;
    public int agpsIndex;

    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    private FunDo.Assembler assembler = new FunDo.Assembler();

    public KctWatch(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void setAnswer(int command, byte[] payload) {
        answers.put(command, payload);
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
            byte[] payload = command.getCommand() == HANDSHAKE
                    ? new byte[]{0, (byte) mtu, (byte) (mtu >> 8), (byte) agpsIndex}
                    : answers.containsKey(command.getCommand()) ? answers.get(command.getCommand()) : new byte[0];
            int replyCommand = command.getCommand() == HANDSHAKE ? HANDSHAKE + 1 : command.getCommand();
            replies.add(FunDo.CommandPacket.create().setFlags(0).setCommand(replyCommand)
                    .setSequence(command.getSequence()).setPayload(payload).toBytes());
        }
        return replies;
    }
}
