package com.valbelia.bluetooth.pkt;

import com.valbelia.bluetooth.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FunDo (KCT) frame, both ways, kept in this one place:
 * <pre>
 *   0xBA | flags | command | sequence (2) | payload length (2) | payload
 * </pre>
 * Numbers are little-endian. Flag 0x01: the sender waits for an answer. Flag 0x02: the answer
 * goes on in a further frame. An answer carries the sequence of the frame it answers.
 */
public class FunDo {
    public static final int MAGIC = 0xBA;
    public static final int FLAG_NEEDS_REPLY = 0x01;
    public static final int FLAG_CONTINUED = 0x02;
    private static final int HEADER = 7;

    /**
     * The length of the frame that data starts, -1 while its header is incomplete, 0 when data
     * does not start a frame.
     */
    public static int frameLength(byte[] data) {
        if (data.length == 0 || (data[0] & 0xFF) != MAGIC) return 0;
        return data.length < HEADER ? -1 : HEADER + ByteUtils.ByteIo.getInt16(data, 5);
    }

    /**
     * Null unless data is exactly one whole frame.
     */
    public static CommandPacket parse(byte[] data) {
        if (data == null || frameLength(data) != data.length) return null;
        return CommandPacket.create()
                .setFlags(data[1] & 0xFF)
                .setCommand(data[2] & 0xFF)
                .setSequence(ByteUtils.ByteIo.getInt16(data, 3))
                .setPayload(Arrays.copyOfRange(data, HEADER, data.length));
    }

    /**
     * Joins the pieces a link delivers into whole frames. Bytes that do not start a frame pass
     * through as they came.
     */
    public static class Assembler {
        private byte[] held = new byte[0];

        public List<byte[]> add(byte[] data) {
            byte[] all = Arrays.copyOf(held, held.length + data.length);
            System.arraycopy(data, 0, all, held.length, data.length);
            held = all;
            List<byte[]> out = new ArrayList<>();
            while (held.length > 0) {
                int n = frameLength(held);
                if (n == 0) n = held.length;
                else if (n < 0 || held.length < n) break;
                out.add(Arrays.copyOf(held, n));
                held = Arrays.copyOfRange(held, n, held.length);
            }
            return out;
        }
    }

    /**
     * A frame of the KCT protocol, answered by the frame that carries its sequence.
     */
    public static class ReplyPacket extends Packet {
        int flags;
        int command;
        int sequence;
        byte[] payload = new byte[0];

        public interface Payload {
            ReplyPacket build();
        }

        ReplyPacket() {
            super(null);
        }

        @Override
        public byte[] toBytes() {
            byte[] data = new byte[HEADER + payload.length];
            data[0] = (byte) MAGIC;
            data[1] = (byte) flags;
            data[2] = (byte) command;
            ByteUtils.ByteIo.putInt16(data, 3, sequence);
            ByteUtils.ByteIo.putInt16(data, 5, payload.length);
            System.arraycopy(payload, 0, data, HEADER, payload.length);
            return data;
        }

        @Override
        public boolean matches(Packet packet) {
            return packet instanceof ReplyPacket && ((ReplyPacket) packet).sequence == sequence;
        }

        @Override
        public boolean isReply() {
            return (flags & FLAG_CONTINUED) != 0;
        }

        @Override
        public boolean needsReply() {
            return (flags & FLAG_NEEDS_REPLY) != 0;
        }
    }

    public static class CommandPacket extends ReplyPacket {

        /**
         * A new frame waits for an answer unless its flags are set otherwise.
         */
        public static CommandPacket create() {
            CommandPacket packet = new CommandPacket();
            packet.flags = FLAG_NEEDS_REPLY;
            return packet;
        }

        public CommandPacket setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public CommandPacket setCommand(int command) {
            this.command = command;
            return this;
        }

        public CommandPacket setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public CommandPacket setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public int getCommand() {
            return command;
        }

        public int getSequence() {
            return sequence;
        }

        public byte[] getPayload() {
            return payload;
        }
    }
}
