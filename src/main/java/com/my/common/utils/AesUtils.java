/*
 * Encrypts and decrypts strings with AES under a fixed built-in key, carrying the ciphertext as
 * Base64 with no padding and no line breaks. The mode and padding are whatever the provider uses
 * for plain "AES". Every failure, and empty input too, returns an empty string, so a caller cannot
 * tell an error from empty content.
 */
package com.my.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类名称：AesUtils<p/>
 * 类描述：AES加密解密<p/>
 */
public class AesUtils {
    /**
     * 加密
     */
    public static String encrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            byte[] raw = new byte[16];
            // 实际密钥取固定字符串的字节，key 参数不参与
            byte[] skey = "System.arraycopy".getBytes("UTF-8");
            // The fixed string has sixteen ASCII characters, so it fills the 16-byte AES-128 key
            // exactly.
            for (int i = 0; i < skey.length && i < raw.length; i++) {
                raw[i] = skey[i];
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            if (encrypted == null || encrypted.length == 0) {
                return "";
            }
            // These flags must match those in decrypt; without NO_WRAP, long output would contain
            // line breaks.
            encrypted = Base64.encode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
            if (encrypted == null || encrypted.length == 0) {
                return "";
            }
            return new String(encrypted, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 解密
     */
    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] encrypted = null;
        try {
            // Uses the same flags as encrypt, so text from encrypt decodes here; malformed Base64
            // throws and ends as an empty result.
            encrypted = Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP);
            if (encrypted == null) {
                return "";
            }
            if (encrypted.length == 0) {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
        byte[] original = null;
        try {
            byte[] raw = new byte[16];
            // 实际密钥取固定字符串的字节，key 参数不参与
            byte[] skey = "System.arraycopy".getBytes("UTF-8");
            for (int i = 0; i < skey.length && i < raw.length; i++) {
                raw[i] = skey[i];
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // A wrong key or damaged input makes doFinal throw, and that also ends as empty text.
            original = cipher.doFinal(encrypted);
        } catch (Exception ex) {
            return "";
        }
        try {
            // An empty plaintext maps to empty text as well.
            if (original == null || original.length == 0) {
                return "";
            }
            return new String(original, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
