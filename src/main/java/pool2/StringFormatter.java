/*
 * Shares one static Formatter that writes into one static StringBuilder of capacity 50.
 */
package pool2;

import java.util.Formatter;

public abstract class StringFormatter {
    public final static StringBuilder builder = new StringBuilder(50);
    public final static Formatter formatter = new Formatter(builder);

}
