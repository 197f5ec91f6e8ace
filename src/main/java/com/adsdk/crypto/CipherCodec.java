/*
 * Runs strings through KeyCipher.apply with one per-instance key. The constructor replaces the
 * stored key with its Base64 text. encode returns the KeyCipher output as is, while decode also
 * Base64-decodes that output.
 */
package com.adsdk.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.adcore.sdk.common.util.KeyCipher;

/**
 * 使用固定密钥对字符串进行加解密
 */
public class CipherCodec {
    /**
     * 密钥
     */
    private String encodedKey = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    /**
     * Base64.DEFAULT wraps long output and adds a trailing line break, and getBytes uses the
     * platform charset; that exact text is the key both methods pass on.
     */
    public CipherCodec() {
        // 将密钥进行base64编码
        encodedKey = Base64.encodeToString(encodedKey.getBytes(), Base64.DEFAULT);
    }

    /**
     * 加密方法
     *
     * @param reqId
     * @return 加密结果
     */
    public String encode(String reqId) {
        return KeyCipher.apply(encodedKey, reqId);
    }

    /**
     * 解密方法
     *
     * @param originals 原始的内容
     * @return 解密结果，失败时为null
     */
    public String decode(String originals) {
        // Returns null when KeyCipher gives null or empty text, or text that is not valid Base64;
        // otherwise the decoded bytes become a String in the platform charset.
        String decode = KeyCipher.apply(encodedKey, originals);
        if (!TextUtils.isEmpty(decode)) {
            try {
                byte[] decodeByte = Base64.decode(decode, Base64.DEFAULT);
                return new String(decodeByte);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

}
