/*
 * AES-CBC helpers with PKCS5 padding, plus a routine producing fixed key material from an embedded
 * encoded string; data encrypted with a key and IV decrypts only with that same pair.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

    /**
     * The key must be a valid AES length (16, 24 or 32 bytes) and the IV 16 bytes, or init throws;
     * padding rounds the output up to the next 16-byte multiple, e.g. 8 bytes in gives 16 out.
     */
    public static byte[] encrypt(byte[] data, byte[] aesKey, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec k = new SecretKeySpec(aesKey, "AES");
        final IvParameterSpec ivspec = new IvParameterSpec(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, k, ivspec);
        return c.doFinal(data);
    }

    public static byte[] getKeyBytes() {
        byte[] key = new byte[0];
        try {

            // The string is decoded, then passed through ByteTransformer with a second argument
            // that evaluates to 2.
            byte[] data = ByteTransformer.transform(TextDecoder.decode("El7bFMyPlk1UW1zPyFlbiU1dEF3aWg0ezQ7MChxS3k8="), Integer.valueOf("7") - 5);

            key = new String(data, "UTF8").getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the empty array created first is returned.
            e.printStackTrace();
        }
        return key;
    }

    public static byte[] decrypt(byte[] st, byte[] aesKey, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec k = new SecretKeySpec(aesKey, "AES");
        final IvParameterSpec ivspec = new IvParameterSpec(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, k, ivspec);
        return c.doFinal(st);
    }
}
