/*
 * Fetches a URL's body as UTF-8 text with a blocking GET, and decodes Base64 text into bytes or
 * UTF-8 strings.
 */
package com.valbelia.bluetooth.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Text from the KCT servers: a GET's body, and Base64 fields inside it.
 */
public class StringCodec {

    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read give up after 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any code but 200 throws, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads until the stream ends, gathering every chunk before decoding, so a multi-byte
            // character split across chunks is decoded whole.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The connection is released on success and on failure alike.
            connection.disconnect();
        }
    }

    public static String decodeString(String data) {
        return new String(decodeBytes(data), StandardCharsets.UTF_8);
    }

    public static byte[] decodeBytes(String data) {
        // Android's Base64 decoder throws IllegalArgumentException on malformed input.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
