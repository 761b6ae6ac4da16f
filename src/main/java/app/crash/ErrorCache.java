/*
 * Holds one static HashMap shared across the process; the class has no other members.
 */
package app.crash;

import java.util.HashMap;

public abstract class ErrorCache {
    public static final HashMap cache = new HashMap();
}
