/*
 * Wraps a string with a given number of random letters from a to e before and after it; for
 * example padRandom("x", 2, 1) gives a four-character string such as "bdxa".
 */
package com.android.js.online.sdk.utils;

public class RandomPadder {
    private static final char[] letters = {'a', 'b', 'c', 'd', 'e'};

    private static int randomIndex() {
        // Math.random() is in [0, 1), so the index runs from 0 to 4 and never reaches
        // letters.length.
        return (int) (Math.random() * letters.length);
    }

    public static String padRandom(String input, int prefix, int suffix) {
        StringBuilder builder = new StringBuilder();

        // 前缀字母
        for (int i = 0; i < prefix; i++) {
            builder.append(letters[randomIndex()]);
        }

        // 中间输入串
        builder.append(input);

        // 后缀字母
        for (int i = 0; i < suffix; i++) {
            builder.append(letters[randomIndex()]);
        }

        return builder.toString();
    }
}
