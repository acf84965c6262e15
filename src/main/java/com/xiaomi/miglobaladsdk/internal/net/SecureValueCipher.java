/*
 * Encrypts and decrypts doubles and raw bytes with one AES key and IV, both cut from 32 bytes of
 * fixed key material loaded when the lazily built singleton is created. A double travels as its 8
 * big-endian bytes, so encryptDouble output fed to decryptDouble returns the same value.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecureValueCipher {

    private static SecureValueCipher instance;
    private        byte[]            rawKey; // key + iv = 32 bytes
    private        byte[]            aesKey;
    private        byte[]            iv;

    private SecureValueCipher() {
        if (rawKey == null || rawKey.length == 0) {
            // If the material isn't exactly 32 bytes the extractors throw, the error is only
            // printed, and aesKey and iv stay null, so later cipher calls throw.
            try {
                rawKey = CryptoUtils.getKeyBytes();
                aesKey = extractAesKey(rawKey);
                iv = extractIv(rawKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any length other than 32 is rejected, so short or empty material never yields a truncated
     * key.
     */
    private byte[] extractAesKey(byte[] rawKey) {
        if (rawKey == null || rawKey.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(rawKey, 0, 16); // 前16 bytes作为KEY
    }

    private byte[] extractIv(byte[] rawKey) {
        if (rawKey == null || rawKey.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(rawKey, 16, rawKey.length); // 后16 bytes作为IV
    }

    public double decryptDouble(byte[] ciphertextBase64)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] decrypted = CryptoUtils.decrypt(ciphertextBase64, aesKey, iv);
        // ByteBuffer reads big-endian by default and getDouble uses only the first 8 decrypted
        // bytes; fewer than 8 throws BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(decrypted);
        return buffer.getDouble();
    }

    public byte[] decrypt(byte[] ciphertext)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return CryptoUtils.decrypt(ciphertext, aesKey, iv);
    }

    public byte[] encryptDouble(double value)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        ByteBuffer buffer = ByteBuffer.allocate(8); // double占8字节
        buffer.putDouble(value);
        byte[] sourceBuffer = buffer.array();
        // The 8 plaintext bytes pad out to one 16-byte ciphertext block.
        return CryptoUtils.encrypt(sourceBuffer, aesKey, iv);
    }

    /**
     * The unlocked test skips locking once built, and the second test inside the lock stops two
     * threads that both passed the first from each constructing an instance.
     */
    public static SecureValueCipher getInstance() {
        if (instance == null) {
            synchronized (SecureValueCipher.class) {
                if (instance == null) {
                    instance = new SecureValueCipher();
                }
            }
        }
        return instance;
    }
}
