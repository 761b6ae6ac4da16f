/*
 * A HashMap from String keys to String values, with nothing added.
 */
package app.cdn;

import java.util.HashMap;

public final class StringMap extends HashMap<String, String> {}
