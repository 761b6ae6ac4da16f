/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lower-case hex digits,
 * the form DrawableUtils.computeHash passes on.
 */
package app.net2;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes(UTF8));
            byte[] digest = md.digest();
            char[] hexChars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                byte value = digest[i];
                int pos = i * 2;
                // value is a signed byte, so >> 4 keeps the sign bits and masking with 0xf drops
                // them. For example, 0xAB (-85) gives 'a' then 'b'.
                hexChars[pos] = Character.forDigit(value >> 4 & 0xf, 16);
                hexChars[pos + 1] = Character.forDigit(value & 0xf, 16);
            }
            return new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
