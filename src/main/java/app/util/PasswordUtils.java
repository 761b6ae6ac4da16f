package app.util;

import app.net2.HashUtils;

/**
 * Passwords go to the gateway encoded, never as typed.
 */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    /** The password as the gateway takes it: the hex MD5 of its UTF-8 text. */
    public static String encode(String password) {
        return HashUtils.md5Hex(password);
    }
}
