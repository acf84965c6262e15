/*
 * Callbacks that turn the string from ApiRepository into the caller's result.
 */
package app.net;

public interface ResponseTransformer {
    Object transformForGet(String encryptedData);
    Object transformForPost(String encryptedData);
}
