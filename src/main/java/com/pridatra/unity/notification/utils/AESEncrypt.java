/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks. Both methods return null instead of throwing on any failure, so
 * callers must check for null.
 */
package com.pridatra.unity.notification.utils;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {

    public static String encrypt(String text, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    //读不出的内容返回null
    public static String decrypt(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    //key补齐或截成16字节
    private static Cipher cipher(int mode, String key) throws Exception {
        // Keys whose first 16 UTF-8 bytes match act as the same key. A multi-byte character at the
        // cut is split.
        byte[] k = Arrays.copyOf(key.getBytes(UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
