package com.adcore.sdk.common.util;

import android.util.Base64;

/**
 * The request protocol's cipher, one apply for both ways: a plain text becomes "~" and the Base64
 * of its bytes XORed with the key; such a cipher text becomes the Base64 of the plain bytes again.
 * A cipher text that is not Base64 gives null.
 */
public class KeyCipher {
    private static final String MARK = "~";

    public static String apply(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            // A plain text that starts with "~" is taken as cipher text.
            if (text.startsWith(MARK)) {
                // Decoding gives Base64, not the text. For example, with key "B", "A" (0x41) XOR
                // 0x42 gives 0x03, so the cipher is "~Aw==", which decodes back to "QQ==".
                byte[] plain = xor(Base64.decode(text.substring(MARK.length()), Base64.NO_WRAP), key);
                return Base64.encodeToString(plain, Base64.NO_WRAP);
            }
            return MARK + Base64.encodeToString(xor(text.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] xor(byte[] bytes, String key) {
        // The key bytes are taken in the platform charset (UTF-8 on Android) and repeat over the
        // text. A null key throws, and apply then gives null.
        byte[] keyBytes = key.getBytes();
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
