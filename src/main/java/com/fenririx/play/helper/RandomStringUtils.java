/*
 * Builds random strings by drawing characters from a template, with a hex variant for identifiers.
 */
package com.fenririx.play.helper;

import android.text.TextUtils;

public abstract class RandomStringUtils {

    protected static String generateRandomString(String template) {
        // A null or empty template gives an empty string. Otherwise exactly 32 characters are
        // drawn independently and uniformly with Math.random, so the 16-character hex template
        // gives 32 hex digits.
        if (TextUtils.isEmpty(template)) return "";
        char[] pool = template.toCharArray();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            builder.append(pool[(int) Math.floor(Math.random() * template.length())]);
        }

        return builder.toString();
    }

    public static abstract class HexIdGenerator extends RandomStringUtils {
        public static String randomHexString() {
            final String HEX = "0123456789ABCDEF";

            return generateRandomString(HEX);
        }
    }
}
