/*
 * Supplies sequential string IDs ("0", "1", ...) from one atomic counter shared across the
 * process, and a whole-string regular-expression test.
 */
package com.by.fourthreethree.tizen;

import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

public class TizenHelper {

    private static AtomicLong idCounter = new AtomicLong();

    @NonNull
    public static String createID() {
        return String.valueOf(idCounter.getAndIncrement());
    }

    /**
     * The whole subject must match the pattern, so "h2" matches "h1|h2" but "h22" does not.
     */
    public static boolean pregMatch(String patterns, String subject) {

        return  subject.matches(patterns);
    }
}
