/*
 * Builds random strings of letters and digits, drawing each character uniformly from 62 choices
 * with one shared SecureRandom.
 */
package com.ralveren.sl.utils;

import java.security.SecureRandom;

public class RandomStringUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 gives an empty string; a negative length throws from the StringBuilder
        // constructor.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
