// Stand-in for Firebase's FirebaseInstallationsApi (obfuscated into installations.IdProvider):
// gives the app installation's id and its auth token, each as a Task.
package installations;

import app.async.Task;

public interface IdProvider {
	Task fetchId();

	Task fetchToken();
}
