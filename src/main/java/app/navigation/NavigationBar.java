/*
 * Holds the action buttons of a GLActivity's navigation bar and recomputes their visibility and
 * icons from the current page, the AccountStateMonitor and the notifications manager.
 * updateNavigationBar runs only while the bar is visible. It points the monitor at the current
 * page when that page is authored and editable, then updates the main buttons, the delayed
 * interests button, the textbook button and the activities button. onEvent reruns parts of this
 * for navigation, new-activity and search-option events. Each button holder's payload is read back
 * as a NavigationBar to reach its session and monitor.
 */
package app.navigation;

import app.tasks.UpdateTask;

import actions.ActionQueue;
import app.action.NodeAction;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.edito.HeaderView;
import app.gesture.ActionTask;
import app.graph.VisualGraph;
import app.hbutton.HButtonLayout;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;
import app.panel.SettingsMenuController;
import app.search.ui.SearchOptions;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import events.Event;
import events.Listener;
import events.SimpleEvent;
import notifications.NewActivitiesEvent;
import notifications.NotificationsManager;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NavigationBar implements Listener {
	public final GLActivity activity;
	public Navigator session;
	public AccountStateMonitor accountMonitor;
	public boolean visible;
	public NotificationsManager activities;

	public ActionButtonHolder explainButton;
	public ActionButtonHolder pickButton;
	public ActionButtonHolder nextButton;
	public ActionButtonHolder favoriteButton;
	public ActionButtonHolder addTextbookButton;
	public ActionButtonHolder pearlsButton;
	public ActionButtonHolder statusButton;
	public ActionButtonHolder searchButton;
	public ActionButtonHolder gridButton;
	public ActionButtonHolder homeButton;
	public TextbookButton textbookButton;
	public MyInterestsButtonHolder delayedButton;
	public ActionButtonHolder interestsButton;
	public ExplainButtonHolder activitiesButton;

	public TabletSearch searchPanel;
	public View searchContainer;

	public NavigationBar(GLActivity activity) {
		this.activity = activity;
	}

	/**
	 * Navigates first, then disables the clicked view and requests an ActionTask with code 4 on
	 * the media manager's animation queue; a disabled view receives no further clicks until it is
	 * re-enabled.
	 */
	public static void selectTab(NavigationEntry entry, View clicker) {
		SessionManager manager = SessionManager.instance;
		Navigator session = manager.eventBus;

		session.navigate(entry);

		clicker.setEnabled(false);
		new ActionTask(manager.mediaManager.animations, clicker, 4).requestAction("NavigationBar");
	}

	public final void closeSearchPanelIfNeeded() {
		PearlUtils.toLogString("closeSearchButtonsPanelIfNeeded");

		TabletSearch search = searchPanel;

		// Only a panel whose getState() is true loses focus; with no panel nothing happens.
		if (search != null && search.getState()) {
			searchPanel.setFocused(false);
		}
	}

	public final boolean hasOpenTree() {
		PearlTree page = session.getCurrentPage();
		return page != null && page.isOpen();
	}

	/**
	 * True exactly when the monitor says the interests button should not show; without a monitor
	 * it is false, so the interests button stays hidden.
	 */
	public final boolean isAccountBusy() {
		if (accountMonitor != null) {
			return !accountMonitor.shouldShowInterests(true);
		}
		return false;
	}

	/**
	 * The button shows only when its holder's bar has a monitor, and its icon depends on whether
	 * currentSection() is 2.
	 */
	public final void updateActivitiesButton() {
		ExplainButtonHolder holder = activitiesButton;

		final ImageView dot = holder.imageView;
		final TextView count = holder.textView;

		PearlUtils.toLogString("updating activities button");

		ImageButton button = (ImageButton) holder.view;
		button.setVisibility(((NavigationBar) holder.payload).accountMonitor != null ? View.VISIBLE : View.GONE);

		if (C_2.currentSection() == 2) {
			button.setImageResource(2131165795);
		} else {
			button.setImageResource(2131165797);
		}

		NotificationsManager manager = SessionManager.instance.pollingManager;
		// Without a polling manager the dot and count keep whatever state they had.
		if (manager == null) {
			return;
		}

		int activityCount = manager.activityCount;
		boolean newAct = manager.hasNewActivities;

		// Example: 3 activities with new activities flagged shows the dot and "3"; 3 activities
		// without the flag hides both, keeping their layout space.
		if (activityCount > 0 && newAct) {
			dot.setVisibility(View.VISIBLE);
			count.setVisibility(View.VISIBLE);
			count.setText(String.valueOf(activityCount));
		} else {
			dot.setVisibility(View.INVISIBLE);
			count.setVisibility(View.INVISIBLE);
		}

	}

	/** Hidden, the bar stops following the navigation (see updateNavigationBar). */
	public final void hide() {
		visible = false;
	}

	/** Shown again, the bar follows the navigation and recomputes its buttons at once. */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		updateNavigationBar();
	}

	/**
	 * While hidden nothing is recomputed, including the monitor's watched tree.
	 */
	public final void updateNavigationBar() {
		if (!visible) {
			return;
		}

		AccountStateMonitor monitor = accountMonitor;
		if (monitor != null) {
			// Only authored, owned and editable pages are watched; on other pages the monitor
			// keeps watching the tree it had.
			PearlTree tree = monitor.eventBus.getCurrentPage();
			if (tree != null && tree.isAuthor() && tree.isOwnedAndEditable()) {
				monitor.watchTree(tree);
			}
		}

		updateButtonVisibility();

		MyInterestsButtonHolder interestsHolder = delayedButton;
		View interestsRef = (View) interestsHolder.view;

		Handler h = interestsHolder.handler;
		NavigationBar owner = (NavigationBar) interestsHolder.payload;

		// Visible while the account is busy. When it is not busy, any delayed update is cancelled
		// and the button is hidden at once through updateCount.
		boolean busy = owner.isAccountBusy();
		if (!busy) {
			h.removeCallbacks(interestsHolder.pendingUpdate);
		}
		int visibility = busy ? View.VISIBLE : View.GONE;

		// Once interests have become available, the button only shows up after a short delay
		if (owner.isAccountBusy() && owner.accountMonitor.interestsAvailable) {
			PearlUtils.toLogString("update with delay", visibility);
			// Any pending delayed update is replaced, so only the most recent one runs 5000 ms
			// later with the visibility computed now.
			h.removeCallbacks(interestsHolder.pendingUpdate);
			h.postDelayed(interestsHolder.pendingUpdate = new UpdateTask(interestsHolder, visibility), 5000L);
		} else {
			interestsHolder.updateCount(visibility);
		}

		if (C_2.currentSection() == 3) {
			((ImageButton) interestsRef).setImageResource(2131165789);
		} else {
			((ImageButton) interestsRef).setImageResource(2131165791);
		}

		// The textbook container shows when its bar has a monitor and textbooks exist; the icon
		// and badge follow HAS_NEW_TEXTBOOKS. With no image view none of this changes.
		final TextbookButton button = textbookButton;

		View textbookContainer = button.container;
		View badge = button.badge;
		ImageView icon = button.icon;

		View tbButton = (View) button.view;

		if (tbButton != null) {
			if (C_2.currentSection() == 3) {
				((ImageView) tbButton).setImageResource(2131165783);
			} else {
				((ImageView) tbButton).setImageResource(2131165785);
			}

			if (((NavigationBar) button.payload).accountMonitor != null && AccountStateMonitor.hasTextbooks()) {
				textbookContainer.setVisibility(View.VISIBLE);

				if ((Boolean) PreferenceStore.getValueForCurrentUser("HAS_NEW_TEXTBOOKS", Boolean.FALSE)) {
					icon.setVisibility(View.VISIBLE);
					badge.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
					badge.setVisibility(View.GONE);
				}
			} else {
				textbookContainer.setVisibility(View.GONE);
			}
		}

		// Refreshed on every bar update, besides its own new-activities event.
		updateActivitiesButton();
	}

	/**
	 * Two layouts, chosen by ViewUtils.useScaledOffset. Without it, every action button is set and
	 * the method returns. With it, only the search button is touched, visible in section 4 and
	 * INVISIBLE otherwise. The pearls and home icons are updated in both layouts.
	 */
	public final void updateButtonVisibility() {
		PearlUtils.toLogString("updateNavigationButtons");
		NavigationBar bar = this;
		pearlsButton.updateIcon();

		View button = (View) homeButton.view;

		if (C_2.currentSection() == 1) {
			((ImageView) button).setImageResource(2131165777);
		} else {
			((ImageView) button).setImageResource(2131165779);
		}

		if (!ViewUtils.useScaledOffset) {

			final ActionButtonHolder interestButton = bar.interestsButton;
			((View) interestButton.view).setVisibility(interestButton.canShowButton() ? View.VISIBLE : View.GONE);

			final ActionButtonHolder pkButton = bar.pickButton;
			NavigationBar pickOwner = (NavigationBar) pkButton.payload;
			PearlTree page = pickOwner.session.getCurrentPage();
			int pickVisibility;
			// Pick shows only when the current page has an active selection that is not locked.
			if (page != null && page.getSelection() != null && page.getSelection().isActive()) {
				PearlTree current = pickOwner.session.getCurrentPage();
				if (current == null || current.getSelection() == null || !current.getSelection().isLocked()) {
					pickVisibility = View.VISIBLE;
				} else {
					pickVisibility = View.GONE;
				}
			} else {
				pickVisibility = View.GONE;
			}
			((ImageButton) pkButton.view).setVisibility(pickVisibility);

			final ActionButtonHolder addTextButton = bar.addTextbookButton;
			View addView = (View) addTextButton.view;
			NavigationBar addOwner = (NavigationBar) addTextButton.payload;
			int addVisibility;
			if (addOwner.session.getCurrentPage() != null) {
				RootNode root = addOwner.session.getCurrentPage().getRootNode();
				boolean canPick = ActionPolicy.isAllowed(root, NodeAction.PICK);
				boolean canAddTextbook = ActionPolicy.isAllowed(root, NodeAction.ADD_TEXTBOOK);
				// Add shows on the user's own trees and his teams' trees (the tree's account is his,
				// or a team he is in) and when the root allows picking or adding a textbook; its icon
				// depends on whether the tree is open.
				AssociationUser account = addOwner.session.getCurrentPage().getOwnerAccount();
				if ((canPick || canAddTextbook || addOwner.session.getCurrentPage().isAuthor() || account != null && account.isMember()) && !ViewUtils.useScaledOffset) {
					addVisibility = View.VISIBLE;
				} else {
					addVisibility = View.GONE;
				}
			} else {
				addVisibility = View.GONE;
			}
			ImageButton addImage = (ImageButton) addView;
			addImage.setVisibility(addVisibility);
			// The icon is chosen from hasOpenTree even when the button is hidden.
			if (addOwner.hasOpenTree()) {
				addImage.setImageResource(2131165768);
			} else {
				addImage.setImageResource(2131165805);
			}

			final ActionButtonHolder exButton = bar.explainButton;
			NavigationBar explainOwner = (NavigationBar) exButton.payload;
			// Explain shows when the current page's root allows EXPLAIN_PICK.
			int explainVisibility = explainOwner.session.getCurrentPage() != null
					&& ActionPolicy.isAllowed(explainOwner.session.getCurrentPage().getRootNode(), NodeAction.EXPLAIN_PICK)
					&& !ViewUtils.useScaledOffset ? View.VISIBLE : View.GONE;
			((ImageButton) exButton.view).setVisibility(explainVisibility);

			bar.statusButton.updateIcon();

			button = (View) bar.favoriteButton.view;
			// Favorite shows only in section 2.
			if (C_2.currentSection() == 2) {
				((ImageButton) button).setVisibility(View.VISIBLE);
			} else {
				((ImageButton) button).setVisibility(View.GONE);
			}

			((ImageButton) button).setImageResource(2131165752);

			View nxButton = (View) bar.nextButton.view;
			NavigationBar nextOwner = (NavigationBar) bar.nextButton.payload;
			// Next needs a recommendation-type navigation and a discover that
			// DiscoverValidityCheck has reported valid.
			if (nextOwner.session.description.isRecommendationType() && nextOwner.accountMonitor != null && nextOwner.accountMonitor.discoverValid) {
				((ImageButton) nxButton).setVisibility(View.VISIBLE);
			} else {
				((ImageButton) nxButton).setVisibility(View.GONE);
			}

			((ImageButton) nxButton).setImageResource(2131165753);

			final ActionButtonHolder grButton = bar.gridButton;
			PearlTree gridPage = ((NavigationBar) grButton.payload).session.getCurrentPage();
			// Grid is the counterpart of pick's lock test. Example: an active, locked selection
			// hides pick and shows grid.
			int gridVisibility = gridPage == null || gridPage.getSelection() == null || !gridPage.getSelection().isLocked() ? View.GONE : View.VISIBLE;
			((ImageButton) grButton.view).setVisibility(gridVisibility);

			return;
		}

		button = (View) bar.searchButton.view;
		if (button != null) {
			if (C_2.currentSection() == 4) {
				((ImageView) button).setVisibility(View.VISIBLE);
				return;
			}
			((ImageView) button).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Right margin = the dimension margin, plus the settings width while settings are enabled.
	 * Example: margin 16 px and width 300 px give 316 px.
	 */
	public final void updateSearchMargin() {
		PearlUtils.toLogString("updateSearchPosition");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();

		GLActivity act = activity;
		Resources resources = act.getResources();
		int margin = (int) resources.getDimension(2131100114);
		if (act.menuController.getSettingsState().enabled) {
			int width = SettingsMenuController.getSettingsWidth(act);
			params.rightMargin = width + margin;
		} else {
			params.rightMargin = margin;
		}

		searchContainer.setLayoutParams(params);
	}

	/**
	 * A NavigationEvent updates only the main buttons, not the interests, textbook or activities
	 * buttons.
	 */
	@Override
	public final void onEvent(Event evt) {
		if (evt instanceof NavigationEvent) {
			updateButtonVisibility();
			return;
		}

		// The type string is checked as well, so a NewActivitiesEvent of another type falls
		// through to the checks below.
		if (evt instanceof NewActivitiesEvent) {
			String type = ((SimpleEvent) evt).type;
			if ("newActivitiesEvent".equals(type)) {
				updateActivitiesButton();
				return;
			}
		}

		// Needs a media manager, since its queue and header are read without a null check; the
		// header's buttons are optional.
		if (evt instanceof SearchOptions) {
			SearchOptions options = (SearchOptions) evt;
			VisualGraph graph = SessionManager.instance.mediaManager;
			ActionQueue queue = graph.animations;
			HeaderView header = graph.animator;
			HButtonLayout button = null;
			if (header != null) {
				button = header.hButtons;
			}

			// Active search hides the header buttons and requests an ActionTask with code 5;
			// inactive search shows them again.
			if (options.active) {
				PearlUtils.toLogString("Search buttons are now shown");
				if (button != null) button.setAllVisible(false);
				new ActionTask(this, queue, 5).requestAction("NavigationBar");
			} else {
				PearlUtils.toLogString("Search buttons are now hidden");
				if (button != null) button.setAllVisible(true);
			}
		}
	}
}
