package ui;

import android.content.Context;

import app.core.SessionManager;

/** The application's context, for code that has no context of its own. */
public final class AppContext {
    public static Context get() {
        return SessionManager.instance.application;
    }
}
