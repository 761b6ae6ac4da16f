package logging;

import app.promo.Dispatcher;

/**
 * The loggers that the app's log calls are forwarded to; none until one is registered.
 */
public final class EventSystem {
    public static volatile Dispatcher[] loggers = new Dispatcher[0];

    private EventSystem() {
    }
}
