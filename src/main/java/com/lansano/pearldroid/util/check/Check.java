package com.lansano.pearldroid.util.check;

import app.assertions.Assertions;

/**
 * The checks of the services and share screens, made by the app's Assertions: they report only
 * where assertions are on.
 */
public final class Check {
    private Check() {
    }

    public static void isTrue(boolean condition) {
        Assertions.checkTrue(condition);
    }

    public static void notNull(Object value) {
        Assertions.checkNotNull(value);
    }
}
