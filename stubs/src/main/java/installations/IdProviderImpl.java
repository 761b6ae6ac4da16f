// Stand-in for Firebase's FirebaseInstallations (obfuscated into installations.IdProviderImpl).
// The Firebase installations service is not reachable here: both tasks fail as the real ones do
// without Google Play services.
package installations;

import app.async.Task;

import java.io.IOException;

public class IdProviderImpl implements IdProvider {
	@Override
	public Task fetchId() {
		return unavailable();
	}

	@Override
	public Task fetchToken() {
		return unavailable();
	}

	private static Task unavailable() {
		Task task = new Task();
		task.setException(new IOException("SERVICE_NOT_AVAILABLE"));
		return task;
	}
}
