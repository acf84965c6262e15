package com.fenririx;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's text encryption: AES/CBC/PKCS5, the key is the MD5 of the key text, the IV the MD5 of
 * the timestamp text, the result Base64 without line breaks.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String encrypt(String text, String key, String timestamp) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, timestamp, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String timestamp, String key, String data) {
        return new String(run(Cipher.DECRYPT_MODE, key, timestamp, Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, String timestamp, byte[] input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(md5.digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(md5.digest(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
