/*
 * Turns a byte array, plus a source string, into a decoded object.
 */
package download;

public interface Decoder {
   Object decode(byte[] data, String source);
}
