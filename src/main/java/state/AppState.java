package state;

import settings.Settings;

/** The state shared by the whole app. */
public final class AppState {
    public static final AppState instance = new AppState();
    /** The user's settings once loaded; null until then. */
    public Settings settings;
}
