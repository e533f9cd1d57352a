package com.valbelia.bluetooth;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Stands in for KCTLoadJNICommand over the KCT native library, which is not served: the members
 * the engine calls, written in Java. The library's hidden values (server URLs, JSON keys, signing
 * magic, flash data, DFU tables) are not reproduced. The update server is the one the system
 * property "kct.update.server" names (a stand-in server on this machine), and the JSON keys are
 * the plain names that server uses.
 */
public class KCTLoadJNICommand {
    public static final String UPDATE_SERVER = "kct.update.server";

    private static KCTLoadJNICommand instance;

    public static synchronized KCTLoadJNICommand getInstance() {
        if (instance == null) {
            instance = new KCTLoadJNICommand();
        }
        return instance;
    }

    private static String server() {
        return System.getProperty(UPDATE_SERVER, "");
    }

    /** The firmware query; the engine appends the platform code. */
    public String getDFUCommand() {
        return server() + "/dfu?id=";
    }

    public String getDFUVersion() {
        return "version";
    }

    public String getDFUData() {
        return "data";
    }

    public String getFlashData() {
        return "";
    }

    public String getAGPSDataUrl(int index) {
        return server() + "/agps?index=" + index;
    }

    public String getMagic() {
        return "";
    }

    public int[] getData0(int dfuId) {
        return new int[0];
    }

    public int[] getData1(int dfuId, int dfuVersion) {
        return new int[0];
    }

    public byte[] cmprs1(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    public byte[] dcmprs1(byte[] data, int uncompressedSize) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] out = new byte[uncompressedSize];
        int size = inflater.inflate(out);
        inflater.end();
        return size == out.length ? out : java.util.Arrays.copyOf(out, size);
    }
}
