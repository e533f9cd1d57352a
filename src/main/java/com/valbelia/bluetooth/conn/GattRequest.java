package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.pkt.FunDo.ReplyPacket;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * One outgoing packet plus its delivery rules: whether an ack is expected, timeout, repeat count,
 * and the packets received in reply.
 */
public class GattRequest {

    /**
     * Adapter with empty bodies so callers override only the events they need.
     */
    public static abstract class GattRequestCallback implements GattRequest.Listener {

        @Override
        public void onStart(GattConnection gattConnection, GattRequest gattRequest) {

        }

        @Override
        public void onPacket(GattConnection gattConnection, GattRequest gattRequest, Packet packet) {

        }

        @Override
        public void onError(GattConnection gattConnection, GattRequest gattRequest, Throwable throwable) {
            onRequestFailed(gattConnection, gattRequest, throwable);
        }

        @Override
        public void onComplete(GattConnection gattConnection, GattRequest gattRequest, List<Packet> list) {
            onRepliesReceived(gattConnection, gattRequest, list);
            onRequestDone(gattConnection, gattRequest, false);
        }

        public void onRequestDone(GattConnection connection, GattRequest request, boolean timeout) {
        }

        public void onRepliesReceived(GattConnection connection, GattRequest request, List<Packet> reply) {
        }

        public void onRequestFailed(GattConnection connection, GattRequest request, Throwable cause) {
        }

        @Override
        public void onTimeout(GattConnection gattConnection, GattRequest gattRequest, boolean b) {

        }
    }

    public interface Listener {
        public void onStart(GattConnection connection, GattRequest request);
        public void onPacket(GattConnection connection, GattRequest gattRequest, Packet packet);
        public void onError(GattConnection connection, GattRequest gattRequest, Throwable th);
        public void onComplete(GattConnection connection, GattRequest request, List<Packet> list);
        /**
         * The flag is true when the request had already been sent again (attempts not zero) before
         * this timeout.
         */
        public void onTimeout(GattConnection connection, GattRequest gattRequest, boolean z);
    }

    /**
     * Settings left unset stay null, and the GattRequest constructor then applies its defaults.
     */
    public static class GattRequestBuilder {

        private Boolean ackRequired;
        private Packet packet;
        private Long timeout;
        private Integer repeatCount;
        private Listener listener;

        public GattRequestBuilder(byte[] data) {
            this(Packet.Builder.parse(data));
        }

        public GattRequestBuilder(ReplyPacket.Payload payload){
            this(payload.build());
        }

        public GattRequestBuilder(ReplyPacket packet){
            this.packet = packet;
        }

        public GattRequestBuilder(Packet packet){
            this.packet = packet;
        }

        public GattRequestBuilder setAckRequired(Boolean ackRequired) {
            this.ackRequired = ackRequired;
            return this;
        }

        public GattRequestBuilder setTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        public GattRequestBuilder setRepeatCount(Integer repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public GattRequestBuilder setListener(GattRequestCallback callback) {
            this.listener = callback;
            return this;
        }

        public GattRequestBuilder setListener(Listener callback) {
            this.listener = callback;
            return this;
        }

        public GattRequest build() {
            return new GattRequest(this.packet, this.ackRequired, this.timeout, this.repeatCount, this.listener);
        }
    }

    public static GattRequestBuilder builder(ReplyPacket.Payload payload) {
        return new GattRequestBuilder(payload);
    }

    public static GattRequestBuilder builder(ReplyPacket request) {
        return new GattRequestBuilder(request);
    }

    public static GattRequestBuilder builder(Packet packet) {
        return new GattRequestBuilder(packet);
    }

    public static GattRequestBuilder builder(byte[] data) {
        return new GattRequestBuilder(data);
    }

    private static final int DEFAULT_REPEAT = 1;
    /**
     * Always used as initialDelay. It cannot be set per request.
     */
    private static final long ACK_TIMEOUT = 2000;
    /**
     * Timeout used when neither the caller nor the packet supplies one.
     */
    private static final long RETRY_TIMEOUT = 3000;
    private final boolean ackRequired;
    private final Packet packet;
    private final List<Packet> packets = new ArrayList<>();
    private GattConnection connection;
    private Listener listener;
    private int attempts;
    private long timestamp;
    private boolean expectingReply;
    private final int repeatCount;
    private int status;
    private Runnable callback;

    final long initialDelay;
    final long timeout;

    public enum State {INIT, SENT, END}

    ;
    public State state = State.INIT;

    public GattRequest(Packet packet, Boolean ackRequired, Long timeout, Listener listener) {
        this(packet, ackRequired, timeout,null, listener);
    }

    public GattRequest(Packet packet, Boolean ackRequired, Listener listener) {
        this(packet, ackRequired,null, null, listener);
    }

    public GattRequest(byte[] data, Boolean ackRequired, Long timeout, Listener listener) {
        this(data, ackRequired, timeout,null, listener);
    }

    public GattRequest(byte[] data, Boolean ackRequired, Listener listener) {
        this(data, ackRequired,null, null, listener);
    }

    public GattRequest(byte[] data, Listener listener) {
        this(data, null,null, null, listener);
    }

    public GattRequest(Packet packet, Boolean ackRequired, Long timeout, Integer repeatCount, Listener listener){
        this.packet = packet;
        // A null ackRequired means an ack is required.
        this.ackRequired = ackRequired == null || ackRequired;
        this.initialDelay = ACK_TIMEOUT;
        if (timeout == null) {
            // Timeout precedence: explicit value, then the packet's own timeout, then
            // RETRY_TIMEOUT. A null packet throws here when no timeout is given.
            timeout = packet.getTimeout();
        }
        this.timeout = timeout == null ? RETRY_TIMEOUT : timeout;
        // A request that needs an ack starts out waiting for a reply.
        this.expectingReply = this.ackRequired;
        this.listener = listener;
        this.repeatCount = repeatCount == null ? DEFAULT_REPEAT : repeatCount;
    }

    public GattRequest(byte[] data, Boolean ackRequired, Long timeout, Integer repeatCount, Listener listener){
        this(Packet.Builder.parse(data), ackRequired, timeout, repeatCount, listener);
    }

    public GattRequest(ReplyPacket.Payload payload, Boolean ackRequired, Long timeout, Integer repeatCount, Listener listener) {
        this(payload.build(),ackRequired,timeout,repeatCount,listener);
    }

    public GattRequest(ReplyPacket.Payload payload, Boolean ackRequired, Long timeout, Listener listener) {
        this(payload.build(),ackRequired,timeout,null, listener);
    }

    public GattRequest(ReplyPacket.Payload payload, Boolean ackRequired, Listener listener) {
        this(payload.build(),ackRequired,null, null, listener);
    }

    public GattRequest(ReplyPacket.Payload payload, Listener listener) {
        // Payload and ReplyPacket shortcuts always require an ack.
        this(payload, true, null, null, listener);
    }

    public GattRequest(ReplyPacket packet, Listener listener) {
        this(packet, true, null, null, listener);
    }

    public boolean isAckRequired(){
        return ackRequired;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public Listener getListener(){
        return listener;
    }

    public void setListener(GattRequestCallback callback){
        this.listener = callback;
    }

    public Listener getListenerOrNull(){
        return listener;
    }

    public Packet getPacket() {
        return packet;
    }

    public byte[] getPacketBytes() {
        return packet.getBytes();
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public Runnable getCallback() {
        return callback;
    }

    public void resetAttempts() {
        this.attempts = 0;
    }

    /**
     * Returns the count after incrementing, so the first call gives 1.
     */
    public int incrementAttempts() {
        this.attempts++;
        return attempts;
    }

    public int getRepeatCount(){
        return repeatCount;
    }

    public boolean matches(Packet packet) {
        // A request that needs no ack never claims an incoming packet.
        return ackRequired && this.packet.matches(packet);
    }

    public void addPacket(Packet packet) {
        // Only the most recently added packet decides whether more replies are expected. A packet
        // whose isReply() is false ends the wait.
        this.expectingReply = packet.isReply();
        this.packets.add(packet);
    }

    public boolean isComplete() {
        // With an ack, a packet that needs a reply completes once no reply is pending. Otherwise
        // the request completes as soon as it reaches SENT.
        if(ackRequired){
            return packet.needsReply() ? !expectingReply : state.ordinal() >= State.SENT.ordinal();
        }else{
            return state.ordinal() >= State.SENT.ordinal();
        }
    }

    public List<Packet> getPackets() {
        return packets;
    }

    void setConnection(GattConnection connection) {
        // Guarded by the same lock as setStatus, which reads connection under it.
        synchronized (this) {
            this.connection = connection;
        }
    }

    public GattConnection getConnection() {
        synchronized (this) {
            return connection;
        }
    }

    public void notifyConnection(){
        GattConnection connection = getConnection();
        // Does nothing until the request has been attached to a connection.
        if(connection == null){
            return;
        }
        connection.processRequest(this);
    }

    public synchronized void setStatus(int status){
        // Status starts at 0, and an unchanged value is ignored, so the connection hears only real
        // transitions. The callback runs while this request's lock is held.
        if(status != this.status) {
            this.status = status;
            if(this.connection != null){
                connection.onRequestStatusChanged(this);
            }
        }
    }

    public synchronized int getStatus(){
        return status;
    }

    void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    long getTimestamp(){
        return timestamp;
    }

    /* Sends notifications to listeners */

    void notifyStart(GattConnection connection){
        if(listener != null){
            listener.onStart(connection, this);
        }
    }

    void notifyTimeout(GattConnection connection){
        if(listener != null){
            listener.onTimeout(connection, this, attempts != 0 /* it was sent again */);
        }
    }

    void notifyPacket(GattConnection connection, Packet packet){
        if(listener != null){
            listener.onPacket(connection, this, packet);
        }
    }

    void notifyComplete(GattConnection connection){
        if(listener != null){
            // The listener gets the request's own packet list.
            listener.onComplete(connection, this, packets);
        }
    }

    void notifyError(GattConnection connection, Throwable err){
        if(listener != null){
            listener.onError(connection, this, err);
        }
    }
}
