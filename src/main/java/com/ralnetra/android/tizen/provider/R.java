package com.ralnetra.android.tizen.provider;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int keep = 2131689477;

        private raw() {
        }
    }
}
