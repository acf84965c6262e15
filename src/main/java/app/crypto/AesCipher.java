/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, and makes fresh 256-bit AES keys.
 * decrypt and encrypt build a new Cipher on every call from the raw key and IV bytes, so nothing
 * is kept between calls. The caller must pass the same key and IV to both.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

  public static byte[] decrypt(byte[] data,
      byte[] keyBytes, byte[] ivBytes)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
    // AES-CBC needs a 16-byte IV, or init throws InvalidAlgorithmParameterException.
    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
    // Padding makes the output a multiple of 16 bytes. Input whose padding does not match fails
    // here with BadPaddingException or IllegalBlockSizeException.
    return cipher.doFinal(data);
  }

  public static byte[] encrypt(byte[] data,
      byte[] keyBytes, byte[] ivBytes)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
    return cipher.doFinal(data);
  }

  public static byte[] generateKey() throws NoSuchAlgorithmException {
    KeyGenerator kGen =  KeyGenerator.getInstance("AES");
    // A 256-bit key makes getEncoded return 32 bytes, the length CryptoManager requires before it
    // splits the key.
    kGen.init(256);
    return kGen.generateKey().getEncoded();
  }
}
