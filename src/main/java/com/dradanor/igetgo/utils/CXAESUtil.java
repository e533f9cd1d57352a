/*
 * Turns settings text into base64 AES ciphertext and back with one fixed key, and produces MD5 hex
 * digests. Every failure, including null input, is rethrown as an IllegalStateException that wraps
 * the cause.
 */
package com.dradanor.igetgo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values the app keeps in its settings, and the MD5 digest the update server checks.
 */
public class CXAESUtil {

    /**
     * These bytes are the raw AES key, so their UTF-8 length must stay a valid AES key size.
     * Changing them leaves values already stored unreadable.
     */
    private static final byte[] KEY = "iGetGo-settings!".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 padding rounds the text up to whole 16-byte blocks: a 5-byte text becomes 16
            // bytes, which encode to 24 base64 characters.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Expects text that encrypt produced with this same key. Anything else fails inside
            // the try and reaches the caller as IllegalStateException.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 32-character lower-case hex MD5 of the text. */
    public static String md5Decode32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives each byte as 0 to 255, and %02x pads it to two digits,
                // so byte 10 becomes "0a". The 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
