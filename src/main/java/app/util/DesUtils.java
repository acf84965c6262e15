/*
 * Decrypts Base64 text with DES in CBC mode with PKCS5 padding, using the first eight UTF-8 bytes
 * of the key and an IV built from a fixed string. A key shorter than eight characters throws, and
 * null or empty data returns null. If decryption fails in any way, the input is returned as it
 * came in.
 */
package app.util;

import android.os.Build;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesUtils {
    public static String decrypt(String key, String data) {
        if (key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        } else if (data != null && !data.isEmpty()) {
            try {
                DESKeySpec keySpec = new DESKeySpec(key.getBytes("utf-8"));
                SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, secretKey, new IvParameterSpec("12345678".getBytes("utf-8")));
                // java.util.Base64 is only available from API 26.
                return Build.VERSION.SDK_INT >= 26 ? new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes("utf-8"))), "utf-8") : new String(cipher.doFinal(Base64Utils.decode(data)), "utf-8");
            } catch (Throwable e) {
                // On failure the input is returned unchanged.
                return data;
            }
        } else {
            return null;
        }
    }
}
