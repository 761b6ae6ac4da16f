// Stand-in for Firebase's FirebaseApp as Firebase Installations uses it (renamed by the build):
// the app's context and the key its installation file is named after.
package app.ui;

import android.content.Context;

public class InstallationApp {
    public final Context context;
    public final String name;
    public final String applicationId;
    private boolean deleted;

    public InstallationApp(Context context, String name, String applicationId) {
        this.context = context;
        this.name = name;
        this.applicationId = applicationId;
    }

    public void delete() {
        deleted = true;
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public String getPersistenceKey() {
        return name + "+" + applicationId;
    }
}
