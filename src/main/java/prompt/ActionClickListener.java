/*
 * Runs one fixed action code, chosen at construction, on each click. Codes 0 and 1 accept or
 * cancel the shared prompt from RalriFenController, 2, 3 and 8 go through
 * ReturnToGLActivityAction, and 7, 9 and 10 turn back navigation off. Codes 4 to 6 run crash
 * reporting, clear the file cache or delete the log file. Any other code pops two back fragments.
 */
package prompt;

import android.content.Context;
import android.view.View;

import app.filecache.FileCacheManager;
import app.metrics.proto.FileCacheRepository;
import app.cache3.FileCacheEntry;
import app.cache3.FileCacheTable;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.ControlledFragment;
import app.tasks.CrashReporter;
import app.tasks.StartupRunnable;
import app.database.PearlUtils;
import app.ralrifen.PromptAction;
import panel.ReturnToGLActivityAction;
import app.core.SessionManager;
import app.settings2.GlRefreshListener;
import app.tree.NavigationDispatcher;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
	public final int action;

	/**
	 * Creates a listener for the given action.
	 * 
	 * @param action the action to run on click.
	 */
	public ActionClickListener(final int action) {
		this.action = action;
	}

	@Override
	public final void onClick(final View view) {
		switch (action) {
		case 0:
			PromptAction psc;

			psc = RalriFenController.getPromptController();
			psc.accept();
			return;
		case 1:
			psc = RalriFenController.getPromptController();
			psc.cancel();
			return;

		case 2:
			ReturnToGLActivityAction.returnToGl();
			return;

		case 3:
			ReturnToGLActivityAction.returnToGl();
			return;

		case 4:
			CrashReporter.runWithCrashReporting(new StartupRunnable(0), null);
			PearlUtils.logSerializable("sent! (if app center is enabled)");
			AppUtils.showToast("DebugToast", "sent! (if app center is enabled)");
			return;
	        case 5:
	            // Clears the file cache in two passes: the entries are read first, with the table
	            // closed in finally even if findAll throws, then their files are deleted one by
	            // one.
	            FileCacheManager cacheManager = SessionManager.instance.userActionHandler;
	            FileCacheRepository cacheDao = cacheManager.openCache();
	                FileCacheTable cacheTable = cacheDao.getDatabase();
	                ArrayList<FileCacheEntry> entries;
	                try {
	                    entries = cacheTable.findAll();
	                } finally {
	                    cacheTable.close2();
	                }
	                boolean allDeleted = true;
	                // If external storage is not mounted, no file is touched, allDeleted stays
	                // true and the table is still cleared.
	                if (AppUtils.isExternalStorageMounted()) {
	                    // Once a deletion fails, allDeleted stays false and later files are
	                    // skipped. With three entries and a failing second delete, the third is
	                    // never tried and the table is kept.
	                    for (FileCacheEntry entry : entries) {
	                        if (allDeleted) {
	                    	    String fileName = entry.fileName;
	                    	    allDeleted = C_2.deleteQuietly(AppUtils.createExternalResourceFile((Context) cacheManager.target, fileName));
	                        } else {
	                            allDeleted = false;
	                        }
	                    }
	                }
	                if (allDeleted) {
	                    // The table is opened again because it was closed after reading.
	                    cacheTable = cacheDao.getDatabase();
	                    try {
	                        cacheTable.clear();
	                    } finally {
	                    	cacheTable.close2();
	                    }
	                }
	            return;
		case 6:
			C_2.deleteQuietly(ViewUtils.getLogFile(view.getContext()));
			return;
		case 7:
			ControlledFragment.setBackNavigation(false);
			return;
		case 8:
			ReturnToGLActivityAction.launchReturnToGl(new GlRefreshListener()::onRefresh);
			return;
		case 9:
			ControlledFragment.setBackNavigation(false);
			return;
		case 10:
			ControlledFragment.setBackNavigation(false);
			return;
		default:
			// Reached by every code above 10 and by negative codes.
			NavigationDispatcher pniExecutor = SessionManager.instance.executor;
			pniExecutor.popBackFragment(false);
			pniExecutor.popBackFragment(true);
			return;
		}

	}

	/**
	 * The owner argument is not stored; only the action code affects behavior.
	 */
	public ActionClickListener(final Object owner, final int action) {
		this.action = action;
	}
}
