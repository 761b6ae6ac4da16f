// Stand-in for Firebase's FirebaseApp (Firebase is not rebuilt): the app instance whose name,
// context and options the messaging RPC reads.
package core;

import android.content.Context;

public class CoreApp {
    /** The app's Firebase options; only the application id is read. */
    public static class Options {
        public final String appId;

        public Options(String appId) {
            this.appId = appId;
        }
    }

    public final String name;
    public final Context context;
    public final Options options;
    public boolean deleted;

    public CoreApp(String name, Context context, Options options) {
        this.name = name;
        this.context = context;
        this.options = options;
    }

    public void ensureActive() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
