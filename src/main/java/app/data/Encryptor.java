/*
 * Encrypts a string; ApiDataLoader implements it with its own encrypt key.
 */
package app.data;

public interface Encryptor {

    String encrypt(String encryptKey);
}
