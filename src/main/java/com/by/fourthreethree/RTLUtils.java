/*
 * Tells whether text runs right-to-left, either from a locale's language code or from a view's
 * resolved layout direction.
 */
package com.by.fourthreethree;

import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RTLUtils {
    /**
     * Both the older and the current codes for Hebrew (iw, he) and Yiddish (ji, yi) are listed, so
     * a match holds whichever form Locale.getLanguage returns.
     */
    private static final Set< String> RTL;

    static {
        Set<String> rtl = new HashSet<>();
        rtl.add("ar");
        rtl.add("dv");
        rtl.add("fa");
        rtl.add("ha");
        rtl.add("he");
        rtl.add("iw");
        rtl.add("ji");
        rtl.add("ps");
        rtl.add("ur");
        rtl.add("yi");
        RTL = Collections.unmodifiableSet(rtl);
    }

    /**
     * @return true if the language is right-to-left
     */
    public static boolean isRTL(Locale locale) {
        if (locale == null) {
            return false;
        }
        // Compares only the language part, so country and script are ignored.
        return RTL.contains(locale.getLanguage());
    }

    /**
     * @return true if the current layout direction is right-to-left
     */
    public static boolean isRTL(View view) {
        if (view == null) {
            return false;
        }
        return (ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL);
    }
}
