/*
 * Hashing helpers: md5 turns a string into a lowercase 32-character hex MD5 digest, and
 * murmur3Hash computes a non-negative 32-bit MurmurHash3 over a byte prefix with a caller-chosen
 * seed.
 */
package app.miui;

import java.math.BigInteger;
import java.security.MessageDigest;

public abstract class HashUtils {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5(String value) {
        // A null value hashes the same as an empty string; getBytes uses the platform default
        // charset.
        byte[] bytes = (value == null ? "" : value).getBytes();
        return md5Hex(bytes);
    }

    public static String md5Hex(byte[] bytes) {
        String hex = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            // Signum 1 keeps the digest positive, and the %032X padding restores leading zero
            // bytes the number would drop; if MessageDigest fails, the empty string is returned.
            hex = String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (Exception ignored) {}

        return hex.toLowerCase();
    }

    // MurmurHash3 (x86, 32-bit) over the first `length` bytes, masked to a non-negative value
    public static int murmur3Hash(byte[] data, int length, int seed) {
        // Clearing the low two bits gives the end of the whole 4-byte blocks, e.g. length 7 gives
        // roundedEnd 4 and a 3-byte tail.
        int roundedEnd = length & ~3;
        int tail = 0;
        int h = seed;
        for (int offset = 0; offset < roundedEnd; offset += 4) {
            int block = (data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8
                    | (data[offset + 2] & 0xFF) << 16 | data[offset + 3] << 24) * -862048943;
            int mixed = h ^ (block << 15 | block >>> 17) * 461845907;
            h = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
        }
        switch (length & 3) {
            case 3:
                tail = (data[roundedEnd + 2] & 0xFF) << 16;
                // fall through
            case 2:
                tail |= (data[roundedEnd + 1] & 0xFF) << 8;
                // fall through
            case 1:
                int tailBlock = (data[roundedEnd] & 0xFF | tail) * -862048943;
                h ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
                break;
            default:
                break;
        }
        int result = h ^ length;
        result = (result ^ result >>> 16) * -2048144789;
        result = (result ^ result >>> 13) * -1028477387;
        // The mask clears the sign bit, so results range from 0 to Integer.MAX_VALUE.
        return (result ^ result >>> 16) & 0x7FFFFFFF;
    }
}
