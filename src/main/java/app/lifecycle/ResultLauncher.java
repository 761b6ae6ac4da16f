package app.lifecycle;

import android.content.Intent;

/**
 * A host that starts an intent and expects its result under the given request code.
 */
public interface ResultLauncher {
    void launch(int requestCode, Intent intent);
}
