/*
 * Hashes input with a MessageDigest and writes the digest as lowercase hex. sha1Concat joins three
 * strings and hashes their bytes in the platform default charset, while md5Hex hashes a byte
 * array. A digest error is rethrown as a RuntimeException.
 */
package app.util;

import java.security.MessageDigest;

public abstract class HashUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String sha1Concat(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        String joined = builder.toString();
        // joined is never null, since StringBuilder.toString does not return null; a null argument
        // is appended as the text "null".
        return joined == null ? null : digestHex("sha1", joined.getBytes());
    }

    private static String digestHex(String algorithm, byte[] input) {
        if (input == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(input);
                byte[] hash = digest.digest();
                int length = hash.length;
                StringBuilder hex = new StringBuilder(length * 2);

                for (int i = 0; i < length; ++i) {
                    // Each byte yields two digits, high nibble first. For the byte 0xA7 (-89),
                    // (-89 >> 4) & 15 is 10, giving 'a', and -89 & 15 is 7, so the pair is "a7".
                    hex.append(HEX_DIGITS[hash[i] >> 4 & 15]);
                    hex.append(HEX_DIGITS[hash[i] & 15]);
                }

                return hex.toString();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String md5Hex(byte[] input) {
        return digestHex("md5", input);
    }
}
