/*
 * Saves a hierarchy list and a scale value, both fixed at construction, in the background through
 * a TreeStore built from the session's application. The trees are written first, then the scale as
 * the last right update; no result is returned, and onPostExecute only logs that the save
 * finished.
 */
package app.cache;

import static app.database.PearlUtils.toLogString;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.storage.TreeStore;

import com.lansano.pearldroid.application.PearlDroidApplication;

import java.util.List;

public final class CacheHierarchyTask extends SelectableTask {

	public final List hierarchy;
	public final double scale;

	public CacheHierarchyTask(final List hierarchy, final double scale) {
		super("CachedAmfUserService", 0);
		this.hierarchy = hierarchy;
		this.scale = scale;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		final PearlDroidApplication application = SessionManager.instance.application;
		final TreeStore cacheTreeService = new TreeStore(application, 1);

		cacheTreeService.saveTrees(hierarchy);
		cacheTreeService.saveLastRightUpdate(scale);

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		toLogString("hierarchy saved");
	}
}
