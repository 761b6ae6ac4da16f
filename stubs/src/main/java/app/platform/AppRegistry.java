// Stand-in for Firebase's FirebaseApp as the notification analytics reach it (the build moved it
// into the app's packages; Firebase is not rebuilt): the default app, with its registered
// components. Nothing initializes a default app here, so getInstance throws as Firebase does.
package app.platform;

import java.util.HashMap;
import java.util.Map;

public final class AppRegistry {
    private static AppRegistry defaultInstance;

    /** The components registered with the app, by their interface. */
    public final Map<Class<?>, Object> components = new HashMap<>();

    public static AppRegistry getInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultInstance;
    }

    /** An app is never deleted here, so it is always usable. */
    public void ensureInitialized() {
    }
}
