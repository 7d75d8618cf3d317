/*
 * Holds the SDK's two kinds of string encryption. The one-argument encrypt is an MD5 digest
 * written as 32 lowercase hex characters. The two-argument pair uses AES in ECB mode with PKCS5
 * padding, with a 16-byte key taken from the MD5 of the key string. Failures print a stack trace
 * and return null.
 */
package com.android.js.online.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypt(String) is a one-way digest (what the server gets for a password, and the pay sign);
 * encrypt(String, key) and decrypt(String, key) are a reversible cipher for what is saved on the device.
 */
public class CryptUtils {

    /**
     * MD5摘要，小写十六进制
     */
    public static String encrypt(String text) {
        // The 16 digest bytes become 32 hex characters, and the same text always gives the same
        // result.
        return toHex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * AES加密，密钥由key的MD5得出，结果为十六进制
     */
    public static String encrypt(String text, String key) {
        try {
            // Padding rounds the output up to whole 16-byte blocks. A 5-byte text gives 16 bytes,
            // or 32 hex characters; a 16-byte text gives 32 bytes, or 64 characters.
            return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密encrypt(text, key)的结果；密文或密钥不对时返回null
     */
    public static String decrypt(String hex, String key) {
        try {
            // Two hex characters make one byte, so a 32-character string gives 16 bytes.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // parseInt reads the pair as 0 to 255, and the cast keeps the low 8 bits, so "ff"
                // becomes 255 and then the byte -1.
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // A wrong key or damaged data usually fails on padding here, which ends in the null
            // return.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 16-byte MD5 of the key string is the AES key, so keys of any length become a 128-bit
        // key.
        cipher.init(mode, new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm the Java platform must provide, so this is raised as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes being sign-extended, so -1 prints as "ff".
            // %02x pads single digits, so 10 prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
