/*
 * Holds a three-minute span in milliseconds, which is 180000.
 */
package app.dispatch;

import java.util.concurrent.TimeUnit;

public abstract class Durations {

    public static final long THREE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(
            3L
    );

}
