/*
 * Maps a settings menu entry to what happens when it is chosen. performAction first passes the
 * entry to PearlUtils.runTrackable, then branches on its ordinal. Some entries open fragments at
 * once through the session's NavigationDispatcher. Gauge entries fetch counter values and hand
 * them to GaugeValuesCallback, and two entries start remote calls whose ActionCallback carries on
 * the work.
 */
package app.panel;

import amf.service.AmfBridge;

import app.action.ActionHandler;
import app.activity.BaseFragmentActivity;
import app.actions.ActionCallback;
import app.cdn.CdnUrls;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.data.AppUtils;
import app.database.PearlUtils;
import app.help.HelpArguments;
import app.settings.SettingsMenuItem;
import app.settings2.WorkspaceState;
import app.tasks.DispatchRunnable;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

public final class PageActionRouter extends ActionHandler {
	public final SettingsMenuItem page;
	public final GLActivity activity;
	
	public PageActionRouter(SettingsMenuItem page, GLActivity activity) {
		this.page = page;
		this.activity = activity;
	}
	
	@Override
	public final void performAction(BaseFragmentActivity baseActivity) {
		final SessionManager sessionManager = SessionManager.instance;
		final NavigationDispatcher executor = sessionManager.executor;
		final CdnUrls storageManager = sessionManager.storageManager;
		final SettingsMenuItem page = this.page;
		PearlUtils.runTrackable(page);
		final GLActivity activity = this.activity;
		// The cases depend on SettingsMenuItem's declaration order, so reordering that enum
		// changes the mapping. Ordinals above 14 reach default and do nothing.
		switch(page.ordinal()) {
			case 0: executor.showPickerFragment(1, 1, activity); return;
			case 1: case 2: executor.showMyWorkspace(activity, new WorkspaceState(3, true), null); return;
			// The result goes to GaugeValuesCallback, which builds its panel against baseActivity
			// rather than this router's activity.
			case 3: sessionManager.spiritCounter.fetchInto(true, new GaugeValuesCallback(this, baseActivity, executor, 0)); return;
			case 4: sessionManager.storageCounter.fetchInto(true, new GaugeValuesCallback(this, baseActivity, executor, 1)); return;
			// baseActivity is cast to GLActivity here, so any other activity type throws
			// ClassCastException.
			case 5: ((GLActivity)baseActivity).taskQueue.post(new DispatchRunnable(sessionManager, 14)); return;
			case 6: case 7: case 8: case 9: case 11: case 14: executor.showWorkspaceFragment(activity, page, null); return;
			case 10: executor.pushFragmentController(activity, new HelpArguments(2)); return;
			case 12: {
				final Object[] target = new Object[1];
				// The URL combines the site URL, the language code and the inApp=1 query, so code
				// "en" gives siteUrl + "faq/en?inApp=1". It travels in a one-element array because
				// execute takes the call arguments.
				target[0] = storageManager.siteUrl() + "faq/" + AppUtils.getLanguageCode(AppUtils.getLocaleCode(activity)) + "?inApp=1";
				final AmfBridge userCache = CacheHolder.instance.userCache;
				C_2.D("getInternalIndirection", new ActionCallback(activity, (String)target[0], 6, false), false)
					.execute(target);
				return;
			}
			case 13: {
				// The guide task is handed to the callback of the getGuideForCurrentUser call
				// instead of being run here.
				final GuideLaunchTask guideTask = new GuideLaunchTask(this, executor);
				final AmfBridge userCache = CacheHolder.instance.userCache;
				C_2.D("getGuideForCurrentUser", new ActionCallback(sessionManager, guideTask, 10, false), false).execute();
				return;
			}
			default:;
		}
	}
	
	@Override
	public final void performAlternateAction(BaseFragmentActivity baseActivity) {
		final int ordinal = this.page.ordinal();
		// Only ordinals 10 and 11 treat the alternate action like the main one. Every other entry
		// keeps the inherited behaviour.
		if(ordinal != 10 && ordinal != 11) {
			super.performAlternateAction(baseActivity);
			return;
		}
		this.performAction(baseActivity);
	}
}
