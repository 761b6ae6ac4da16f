/*
 * Background task that clears the application's file directories through AppUtils, then logs once
 * it has finished.
 */
package app.cache3;

import app.core.SessionManager;
import app.database.LogUtils;
import app.util2.AppUtils;

public final class DeleteAllFilesTask extends app.background.SelectableTask {

    public DeleteAllFilesTask(String tag, int flags) {
		super(tag, flags);
	}

	@Override
	public final Object doInBackground(Object... voids) {
		AppUtils.cleanFileDirectories(SessionManager.instance.application);
		return null;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		LogUtils.toLogString("all files deleted");
	}
}
