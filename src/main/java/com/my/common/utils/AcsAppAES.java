/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, carries the ciphertext as lowercase
 * hex, and reverses the process. The one-argument overloads use the class key; the two-argument
 * ones take the key as text and use its getBytes bytes. A cipher failure inside encrypt or decrypt
 * is printed and replaced by a single zero byte, so the error shows up as output rather than as an
 * exception.
 */
package com.my.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AcsAppAES {

    private static final String Algorithm = "AES";
    private static final String Transformation = "AES/ECB/PKCS5Padding";
    /**
     * Its bytes must be 16, 24 or 32 long for AES, or init fails and the zero-byte fallback is
     * used.
     */
    public static final String key = "YOUR_AES_KEY_16B";

    /**
     * 加密
     */
    public static String encodeData(String data) {
        return encodeData(data, key);
    }

    /**
     * 解码
     */
    public static String decodeData(String data) {
        return decodeData(data, key);
    }

    /**
     * 加密
     */
    public static String encodeData(String data, String encryptKey) {//加密
        // Null data is encrypted as the empty string, which still yields one padded 16-byte block,
        // 32 hex characters.
        byte[] encryptData = encrypt(data == null ? "" : data, encryptKey.getBytes());//得到加密后的密文
        return byteToHexString(encryptData);
    }

    /**
     * 解码
     */
    public static String decodeData(String data, String encryptKey) {//解密
        // Empty or null input returns empty text without touching the cipher.
        if (data == null || "".equals(data)) {
            return "";
        }
        byte[] decryptData = decrypt(data, encryptKey.getBytes());//得到解密后的数据
        // After a failure the bytes are the single zero byte, so the result is a one-character
        // string of code point zero.
        return new String(decryptData);
    }

    /**
     * AES加密（内部调用），失败时返回单个0字节
     *
     * @return byte[]
     */
    public static byte[] encrypt(String data, byte[] encryptKey) {
        byte[] encrypt = new byte[]{0};
        try {
            SecretKeySpec secretKey = new SecretKeySpec(encryptKey, Algorithm);
            Cipher cipher = Cipher.getInstance(Transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            encrypt = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    /**
     * AES解密（内部调用），失败时返回单个0字节
     *
     * @return byte[]
     */
    public static byte[] decrypt(String data, byte[] encryptKey) {
        byte[] decrypt = new byte[]{0};
        try {
            SecretKeySpec secretKey = new SecretKeySpec(encryptKey, Algorithm);
            Cipher cipher = Cipher.getInstance(Transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            decrypt = cipher.doFinal(hexStringToBytes(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }


    /**
     * 将字节转换成16进制格式字符串
     */
    public static String byteToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // The mask makes the byte unsigned: byte -1 gives 255, hex "ff"; byte 10 gives "a",
            // which the step below pads to "0a".
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 将16进制格式字符串转换成字节
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Upper-casing lets this parse the lowercase output of byteToHexString; a trailing odd
        // character is ignored because the length rounds down.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
