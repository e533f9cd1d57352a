package com.valbelia.bluetooth.pkt;

/**
 * Bytes written to the watch as the app built them. When they hold a FunDo frame, the frame's
 * flags and sequence say whether the watch answers it and which packet is the answer.
 */
public class Packet {
    private final byte[] bytes;

    public Packet(byte[] bytes) {
        this.bytes = bytes;
    }

    public static class Builder {
        public static Packet parse(byte[] data) {
            return new Packet(data);
        }
    }

    /**
     * Null: the request's own timeout applies.
     */
    public Long getTimeout() {
        return null;
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public byte[] toBytes() {
        return bytes;
    }

    public boolean matches(Packet packet) {
        FunDo.ReplyPacket frame = FunDo.parse(bytes);
        return frame != null && frame.matches(packet);
    }

    /**
     * True for an answer that goes on in a further packet.
     */
    public boolean isReply() {
        return false;
    }

    public boolean needsReply() {
        FunDo.ReplyPacket frame = FunDo.parse(bytes);
        return frame != null && frame.needsReply();
    }
}
