/*
 * Handles the result of a gauge fetch started by PageActionRouter: kind 0 handles the spirit gauge
 * and any other kind the storage gauge. A failure only logs a message. On success, if the gauge is
 * full and the current user has no spaces, the picker is opened directly. Otherwise an info panel
 * is built from string resources, with a title, a message, an optional primary button backed by
 * ActionClickListener, and for spirits two links. The panel is then opened through
 * c0_2.openInfoPanel.
 */
package app.panel;

import app.util.SizeUnit;

import actions.ActionList;

import app.activity.BaseFragmentActivity;
import app.cdn.CdnUrls;
import app.collection2.StorageUsage;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.data.AppUtils;
import app.loader.Listener;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.c0_2;

import nodeinfo.NodeInfo;
import nodeinfo.NodeLink;

public final class GaugeValuesCallback implements Listener {
	public final int kind;
	public final BaseFragmentActivity context;
	public final NavigationDispatcher navigator;
	public final PageActionRouter owner;
	public GaugeValuesCallback(PageActionRouter owner, BaseFragmentActivity context, NavigationDispatcher navigator, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.context = context;
		this.navigator = navigator;
	}
	
	@Override
	public final void onFailure(Exception e) {
		switch(this.kind) {
			case 0: PearlUtils.logString("Error while loading spirit gauge values"); return;
			default: PearlUtils.logString("Error while loading storage gauge values");
		}
	}
	
	@Override
	public final void onSuccess(Object onSuccess) {
		switch(this.kind) {
			case 0: {
				final StorageUsage gauges = (StorageUsage)onSuccess;
				final PageActionRouter owner = this.owner;
				PearlUtils.toLogString(new Object[]{ "gauges values", gauges });
				BaseFragmentActivity context = this.context;
				UserSpaces userSpaces;
				CdnUrls storageManager;
				// With a null context no strings can be read, so the values are only logged and
				// nothing is shown.
				if(context != null) {
					final SessionManager sessionManager = SessionManager.instance;
					userSpaces = sessionManager.currentUser;
					final boolean hasSpaces = userSpaces.hasSpaces();
					NavigationDispatcher navigator = this.navigator;
					final GLActivity activity = owner.activity;
					// A full gauge for a user without spaces skips the panel and goes to the
					// picker with arguments 1 and 3.
					if(gauges.isFull() && !hasSpaces) navigator.showPickerFragment(1, 3, activity);
					else {
						storageManager = sessionManager.storageManager;
						String code = AppUtils.getLanguageCode(AppUtils.getLocaleCode(activity));
						final String aboutSpiritsLabel = context.getString(2131625218),
									 aboutSpiritsUrl = storageManager.siteUrl() + "info/" + "aboutPearltreesAI" + code.substring(0, 1).toUpperCase() + code.substring(1);
						final NodeLink aboutSpiritsLink = new NodeLink(aboutSpiritsLabel, aboutSpiritsUrl);
						final String faqLabel = context.getString(2131625217);
						final NodeLink faqLink = new NodeLink(faqLabel, storageManager.siteUrl() + "faq/" + code);
						final String title = context.getString(2131625219);
						userSpaces = sessionManager.currentUser;
						// The capacity is rounded by adding 0.5 and truncating, so 12.6 becomes
						// 13. The education level picks one of two sentence resources. The last
						// sentence names both link labels so the text matches the links added
						// below.
						String message = context.getString(2131625213) + " " + context.getString(userSpaces.getEducationLevel() != 1? 2131625215: 2131625214, Integer.valueOf((int)(gauges.capacity + 0.5))) + " " + context.getString(
											2131625216, new Object[]{ aboutSpiritsLabel, faqLabel });
						final ActionList actionList = ActionList.empty();
						final NodeInfo nodeInfo = new NodeInfo(title, message, 2131165502, "SPIRIT_GAUGE_PANEL", actionList);
						nodeInfo.links.add(aboutSpiritsLink);
						nodeInfo.links.add(faqLink);
						// The upgrade button appears only for users who are neither premium nor
						// have spaces. Its listener uses kind 1.
						if(!userSpaces.isPremium() && !userSpaces.hasSpaces()) nodeInfo.setPrimaryAction(context.getString((int)2131625212), new ActionClickListener(owner, navigator, 1));
						c0_2.openInfoPanel(navigator, null, nodeInfo, context);
					}
				}
				return;
			}
			default: {
				final StorageUsage gauges = (StorageUsage)onSuccess;
				PearlUtils.toLogString(new Object[]{ "gauges values", gauges });
				if(this.context != null) {
					final SessionManager sessionManager = SessionManager.instance;
					final boolean hasSpaces = sessionManager.currentUser.hasSpaces();
					// This is the same full-and-no-spaces check as the spirit branch, but it opens
					// the picker with arguments 1 and 2.
					if(gauges.isFull() && !hasSpaces) this.navigator.showPickerFragment(1, 2, this.owner.activity);
					else {
						NavigationDispatcher navigator = this.navigator;
						final UserSpaces userSpaces = sessionManager.currentUser;
						// The capacity is raised to at least 1 and multiplied by 1024 to get
						// bytes, so 2.5 gives 2560 and 0.3 gives 1024. SizeUnit then picks the
						// unit and suffix for that byte count.
						final long sizeBytes = (long)(Math.max(1.0F, gauges.capacity) * 1024.0F);
						final SizeUnit sizeUnit = SizeUnit.forBytes(sizeBytes);
						String sizeValue = sizeUnit.format(sizeBytes) + this.context.getResources().getString(sizeUnit.suffixResId);
						// -1 means no button: users with spaces or premium get no primary action,
						// and everyone else gets resource 2131625231 with a kind 0 listener.
						final int nBtnLabelResId = userSpaces.hasSpaces() || userSpaces.isPremium()? -1: 2131625231;
						final String title = this.context.getString(2131625233), message = this.context.getString(2131625232, new Object[]{ sizeValue });
						final ActionList actionList = ActionList.empty();
						final NodeInfo nodeInfo = new NodeInfo(title, message, 2131165501, "STORAGE_PANEL", actionList);
						if(nBtnLabelResId != -1) nodeInfo.setPrimaryAction(this.context.getString(nBtnLabelResId), new ActionClickListener(this.owner, this.navigator, 0));
						c0_2.openInfoPanel(navigator, null, nodeInfo, this.context);
					}
				}
			}
		}
	}
}
