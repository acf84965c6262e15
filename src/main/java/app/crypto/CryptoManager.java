/*
 * Holds one AES session for the process: a random 32-byte master key, a 16-byte AES key and a
 * 16-byte IV cut from it, and a random hex session id. encrypt and decrypt pass the derived key
 * and IV to AesCipher. getEncryptedKey wraps the whole master key with a caller's RSA public key
 * and caches the Base64 result for that key. Instances come only from getInstance, which builds
 * the single instance lazily under a class lock.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoManager {
  /**
   * One Base64 wrapped master key per RSA public key, so repeated calls with the same key skip the
   * RSA work.
   */
  private ConcurrentHashMap<RSAPublicKey, String> publicKeyCache =
      new ConcurrentHashMap<>();
  private static CryptoManager instance;
  private byte[] masterKey;
  private String sessionId;
  private byte[] aesKey;
  private byte[] aesIv;

  /**
   * If key generation or splitting throws, the trace is printed and every field set in this block
   * stays null.
   */
  private CryptoManager() {
    if (masterKey == null || masterKey.length == 0) {
      try {
        this.masterKey = AesCipher.generateKey();
        this.sessionId = UUID.randomUUID().toString().replace("-", "");
        this.aesKey = extractKey(this.masterKey);
        this.aesIv = extractIv(this.masterKey);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private byte[] extractIv(byte[] masterKey) {
    // Only 32 bytes are accepted, which is the size AesCipher.generateKey returns.
    if (masterKey == null || masterKey.length != 32) {
      throw new IllegalArgumentException("");
    }
    // For a 32-byte master key the IV is bytes 16 to 31, so the IV and the AES key never overlap.
    return Arrays.copyOfRange(masterKey, 16, masterKey.length);
  }

  private byte[] extractKey(byte[] masterKey) {
    if (masterKey == null || masterKey.length != 32) {
      throw new IllegalArgumentException("");
    }
    // Bytes 0 to 15 become a 128-bit AES key, even though the master key is 256 bits.
    return Arrays.copyOfRange(masterKey, 0, 16);
  }

  public static CryptoManager getInstance() {
    // The outer check skips the lock once the instance exists. The inner check keeps two threads
    // that both saw null from each building one.
    if (instance == null) {
      synchronized (CryptoManager.class) {
        if (instance == null) {
          instance = new CryptoManager();
        }
      }
    }
    return instance;
  }

  public byte[] decrypt(byte[] data)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return AesCipher.decrypt(data, aesKey, aesIv);
  }

  public byte[] encrypt(byte[] data)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return AesCipher.encrypt(data, aesKey, aesIv);
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getEncryptedKey(RSAPublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (!publicKeyCache.containsKey(publicKey)) {
      byte[] encryptedKey = RsaCipher.encrypt(masterKey, publicKey);
      // NO_WRAP keeps the Base64 text on one line with no line breaks.
      publicKeyCache.put(publicKey,
          Base64.encodeToString(encryptedKey, Base64.NO_WRAP));
    }
    return publicKeyCache.get(publicKey);
  }
}
