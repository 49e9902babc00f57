package com.drateno.android.sdk.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signing of the SDK's requests.
 */
public class YEncodeUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
