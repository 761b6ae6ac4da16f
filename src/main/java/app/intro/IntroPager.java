package app.intro;

/**
 * The page switcher of the intro screen; its listener is cleared once the intro is confirmed.
 */
public final class IntroPager {
    public Object listener;
}
