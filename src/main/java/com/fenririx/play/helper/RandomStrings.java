/*
 * Produces 32-character strings drawn uniformly with Math.random from a given alphabet; the hex
 * variant uses the 16 uppercase hex digits.
 */
package com.fenririx.play.helper;

import android.text.TextUtils;

public abstract class RandomStrings {
    protected static String randomChars(String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty or null alphabet yields an empty string rather than an index error.
            return "";
        }
        char[] charArray = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(charArray[(int) Math.floor(Math.random() * str.length())]);
        }
        return sb.toString();
    }

    public abstract static class HexStrings extends RandomStrings {
        public static String randomHex() {
            return RandomStrings.randomChars("0123456789ABCDEF");
        }
    }
}
