package app.api;

/**
 * A screen whose content is run by a delegate (an app.screen.ScreenDelegate).
 */
public class ScreenHost {
    public Object delegate;
}
