/*
 * Tracks the state of the user's own account tree and pushes it to the navigation display: whether
 * the watched tree is empty, whether there is trash, whether loaded nodes count as persisted
 * pearls, and whether the user's discover is valid. NavigationBar hands it the current page
 * through watchTree. The monitor then listens for TREE_STRUCTURE_CHANGED on that tree, and each
 * such event, a finished drag or a tree switch runs onAccountEmptyChanged. That method refreshes
 * the trash state, reacts to empty/non-empty transitions and schedules a DiscoverValidityCheck
 * while discover is invalid. Results live in public fields read by NavigationBar and in the
 * per-user NEW_ACCOUNT_BUTTONS bit set, and are announced through notifyDisplayChanged.
 */
package app.navigation;

import app.actions.DispatchTask;
import app.activity.BaseFragmentActivity;
import app.callbacks.DeckView;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.navigation2.Navigator;
import app.state.UserSpaces;
import app.garvivan.TrashSprite;
import app.tree.EditablePage;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.assertions.Assertions;
import app.ui.ViewUtils;
import events.Event;
import events.EventBus;
import events.Listener;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import android.os.Handler;

import java.util.Iterator;

public final class AccountStateMonitor implements Listener {
	/**
	 * NavigationBar reads the current page from this Navigator before passing it to watchTree.
	 */
	public Navigator eventBus;
	/** Which of the three new account buttons show (flags 1, 2, 4 of NEW_ACCOUNT_BUTTONS hide them). */
	public boolean firstButtonVisible;
	public boolean secondButtonVisible;
	public boolean thirdButtonVisible;
	public boolean expanded;
	public boolean loading;
	/** Set once the new account flow is over; its buttons then stay hidden. */
	public boolean finished;
	public boolean pendingRefresh;
	public DeckView tabletView;
	public PearlTree tree;
	/**
	 * Last value applied by setHasTrash, compared there against each new value.
	 */
	public boolean hasTrash;
	/**
	 * True from a scan in notifyWhenPearlsPersisted that found nothing until a scan succeeds;
	 * while true, shouldShowInterests can return false only through the MY_INTERESTS_BUTTON_SHOWN
	 * preference.
	 */
	public boolean persisting;
	public boolean becameNonEmpty;
	/**
	 * Last isChildless result of the watched tree. It starts false, so a first tree that is
	 * non-empty causes no transition, while an empty one runs the emptied branch.
	 */
	public boolean wasEmpty;
	/**
	 * Must be set before onAccountEmptyChanged reaches its discover step with a non-empty account
	 * and invalid discover, because it is dereferenced there.
	 */
	public DiscoverValidityCheck discoverCheck;
	/**
	 * Set when the account becomes non-empty and cleared when it empties; NavigationBar delays the
	 * interests button while it is set.
	 */
	public boolean interestsAvailable;
	public boolean discoverPending;
	/**
	 * Written by DiscoverValidityCheck.onSuccess and cleared when the account empties; it gates
	 * the next button and shouldShowInterests.
	 */
	public boolean discoverValid;
	/**
	 * When set, shouldShowInterests returns true whatever else holds.
	 */
	public boolean forceInterests;
	/** Set while a pearl is dragged; the drop may change the watched tree. */
	public boolean dragging;

	/**
	 * Only a GLActivity that is the session's current activity gets its view controller's
	 * navigation bar updated; with no activity or another type the call just logs.
	 */
	public static void notifyDisplayChanged() {
		PearlUtils.toLogString("notifyDisplayChanged");
		BaseFragmentActivity activity = SessionManager.instance.currentActivity;
		if (activity != null && activity instanceof GLActivity) {
			((GLActivity) activity).viewController.updateNavigationBar();
		}

	}

	/**
	 * A stored HAS_TEXTBOOKS of true is enough; otherwise a current user must exist and
	 * UserSpaces.hasTextbooks() must agree.
	 */
	public static boolean hasTextbooks() {
		Boolean stored = (Boolean) PreferenceStore.getValueForCurrentUser("HAS_TEXTBOOKS", Boolean.FALSE);
		return stored || SessionManager.instance.currentUser != null && UserSpaces.hasTextbooks();
	}

	/**
	 * Scans the current user's world tree for a node that counts as persisted, and either retries
	 * later or clears persisting and notifies the display.
	 */
	public final void notifyWhenPearlsPersisted() {
		PearlUtils.toLogString("notifyWhenPearlsPersisted");
		UserSpaces space = SessionManager.instance.currentUser;

		// Without a current user the scan is skipped and the method goes straight to clearing
		// persisting and notifying.
		if (space != null) {
			boolean hasPersisted = false;

			Iterator iterator = space.getUserWorld().getTree().getNodesWithRoot().iterator();
			while (iterator.hasNext()) {
				TreeNode node = (TreeNode) iterator.next();
				// Any loaded non-root node at a depth other than 2 counts at once; at depth 2 only
				// an EditablePage whose model2 has a link kind counts. Example: a tree whose
				// loaded nodes are only plain depth-2 pages yields no match and leads to a retry.
				if (node.hasLoadedData() && !(node instanceof RootNode)) {
					if (node.depth != 2) {
						hasPersisted = true;
						break;
					}

					if (!(node instanceof EditablePage)) {
						continue;
					}

					EditablePage page = (EditablePage) node;
					PageModel model = page.model2;
					if (model == null || !PageModel.isLinkKind(model.kind)) {
						continue;
					}

					hasPersisted = true;
					break;
				}
			}

			if (!hasPersisted) {
				// Check again later until the pearls are stored
				persisting = true;
				// new Handler() binds to the calling thread's Looper, so this must run on a Looper
				// thread; the DispatchTask with code 27 runs 1000 ms later and nothing is notified
				// now.
				Handler handler = new Handler();
				Runnable retry = new DispatchTask(this, 27);

				handler.postDelayed(retry, 1000L);
				return;
			}
		}

		PearlUtils.toLogString("account now has persisted pearls");
		persisting = false;
		notifyDisplayChanged();
	}


	public final void setSecondButtonVisible(boolean visible) {
		secondButtonVisible = visible;
	}

	/**
	 * Sets or clears one bit of the per-user NEW_ACCOUNT_BUTTONS value. Example: stored 6,
	 * clearing 2 gives 6 & ~2 = 4, which is stored; clearing 4 from 4 gives 0.
	 */
	public static void updateAccountButtonFlags(int flag, boolean isSet) {
		int flags = (Integer) PreferenceStore.getValueForCurrentUser("NEW_ACCOUNT_BUTTONS", 0);
		if (isSet) {
			flags |= flag;
		} else {
			flags = flags & ~flag;
		}

		// With no bit left the key is removed instead of storing 0; the read default of 0 gives
		// the same value on the next read.
		if (flags > 0) {
			PreferenceStore.putValueForCurrentUser("NEW_ACCOUNT_BUTTONS", flags);
		} else {

			PreferenceStore.removeForCurrentUser("NEW_ACCOUNT_BUTTONS");
		}

	}

	/**
	 * Runs on each tree event, drag end and tree switch; it refreshes trash first, then handles an
	 * empty/non-empty transition, then may schedule a discover check.
	 */
	public final void onAccountEmptyChanged() {
		refreshTrashState();

		PearlTree tree = this.tree;
		if (tree != null) {
			boolean resultFlag = tree.isChildless();

			// Only a change against the last recorded state acts; repeated events on an unchanged
			// tree skip this block.
			if (resultFlag != this.wasEmpty) {
				PearlUtils.toLogString("onAccountEmptyStatesChanges", resultFlag, "was", this.wasEmpty);
				SessionManager manager = SessionManager.instance;

				// The storage counter is invalidated on each transition, in both directions.
				manager.storageCounter.invalidate();

				this.wasEmpty = resultFlag;
				if (!resultFlag) {
					PearlUtils.toLogString("account has become non empty");
					this.interestsAvailable = true;
					this.becameNonEmpty = true;
					// The scan notifies the display itself, either now or after its retries find a
					// persisted node.
					notifyWhenPearlsPersisted();
				} else {
					PearlUtils.toLogString("account has become empty");
					this.interestsAvailable = false;
					this.becameNonEmpty = false;

					PearlUtils.toLogString("delete user discover");

					// currentUser must be non-null here, since its key is read for the deletion
					// call.
					Object[] args = {manager.currentUser.key};
					C_2.D("deleteUserDiscover", null, false).invoke(args);

					this.discoverValid = false;
					// Bit 4 stays set until DiscoverValidityCheck.onSuccess receives true and
					// clears it.
					updateAccountButtonFlags(4, true);
					notifyDisplayChanged();
				}
			}
		}

		DiscoverValidityCheck dvc = this.discoverCheck;
		// timeoutHandler marks a scheduled check and requestValidation clears it. Example:
		// non-empty account, invalid discover, last check 12 s ago and no handler, so a check with
		// code 28 is posted after 2000 ms; a second call during that wait sees the handler and
		// posts nothing.
		if (!this.wasEmpty && !this.discoverValid && dvc.isStale() && dvc.timeoutHandler == null) {
			Handler newHandler = new Handler();
			dvc.timeoutHandler = newHandler;

			Runnable check = new DispatchTask(dvc, 28);

			newHandler.postDelayed(check, 2000L);
		}

	}

	/**
	 * Takes the deck view from the media manager on first need. Trash counts when the sprite is
	 * non-empty or the deck holds items (which can be dropped on it).
	 */
	public final void refreshTrashState() {
		if (this.tabletView == null) {
			VisualGraph graph = SessionManager.instance.mediaManager;
			if (graph != null) {
				this.tabletView = graph.view.emptyDisplayer;
			}
		}

		DeckView deckView = this.tabletView;
		boolean hasTrash = false;

		if (deckView != null) {
			TrashSprite trash = deckView.trash;
			if ((trash != null && !trash.trashEmpty) || !deckView.deck.itemList.entries.isEmpty()) {
				hasTrash = true;
			}
		}

		this.setHasTrash(hasTrash);
	}

	/**
	 * Acts only on change; gaining trash clears flag 2. With useScaledOffset the trash is always
	 * shown. Without a sprite only showTrash is recorded. Sprites change only when visibility
	 * does, the alternate one only in scaled-offset mode.
	 */
	public final void setHasTrash(boolean value) {
		PearlUtils.toLogString("setHasTrash", value);

		if (this.hasTrash != value) {
			this.hasTrash = value;

			if (value) {
				updateAccountButtonFlags(2, false);
			}

			PearlUtils.toLogString("notifyTrashChanged");

			// Same lookup as in refreshTrashState, needed because this public method can be called
			// on its own.
			if (this.tabletView == null) {
				VisualGraph graph = SessionManager.instance.mediaManager;
				if (graph != null) {
					this.tabletView = graph.view.emptyDisplayer;
				}
			}

			DeckView deckView = this.tabletView;
			if (deckView != null) {
				boolean trashVisible = this.hasTrash;
				if (ViewUtils.useScaledOffset) {
					trashVisible = true;
				}

				PearlUtils.toLogString("setTrashVisible", trashVisible);

				TrashSprite trash = deckView.trash;
				if (trash == null) {
					// Because showTrash is the value compared below, recording it here means a
					// later call with the same visibility, once a sprite exists, sees no change
					// and leaves the sprite as it is.
					deckView.showTrash = trashVisible;
					return;
				}

				if (trashVisible != deckView.showTrash) {
					deckView.showTrash = trashVisible;

					Assertions.checkNotNullWithMessage(trash, "trash is null while trying to set visibility to " + trashVisible);

					deckView.trash.visible = trashVisible;

					if (ViewUtils.useScaledOffset) {
						deckView.trashText.visible = trashVisible;
					}
				}
			}

		}
	}

	/**
	 * Example: forceInterests false, checkBookmarks false, an empty account and no
	 * MY_INTERESTS_BUTTON_SHOWN gives true; a non-empty account that is not persisting and has
	 * valid discover gives false.
	 */
	public final boolean shouldShowInterests(boolean checkBookmarks) {
		boolean show = false;
		if (this.forceInterests) {
			show = true;
		} else {
			if (checkBookmarks && hasTextbooks()) {
				show = true;
			} else {
				if ((!this.wasEmpty && !this.persisting && this.discoverValid) || (Boolean) PreferenceStore.getValueForCurrentUser("MY_INTERESTS_BUTTON_SHOWN", Boolean.FALSE)) {
					show = false;
				} else {
					show = true;
				}
			}
		}

		return show;
	}


	public final void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	/** A drop may have filled or emptied the watched tree: its emptiness is checked again. */
	public final void onDragFinished() {
		this.dragging = false;
		onAccountEmptyChanged();
	}

	/**
	 * Moves the TREE_STRUCTURE_CHANGED subscription from the old tree to the new one; passing the
	 * tree already watched does nothing.
	 */
	public final void watchTree(PearlTree newTree) {
		if (this.tree != newTree) {
			PearlUtils.toLogString("watchTree", newTree);

			// PearlTree is used as an EventBus here, so the unsubscribe goes to the old tree.
			EventBus bus = this.tree;
			if (bus != null) {
				bus.unsubscribe("TREE_STRUCTURE_CHANGED", this);
			}

			this.tree = newTree;
			if (newTree != null) {
				newTree.subscribe("TREE_STRUCTURE_CHANGED", this);
			}

			// Re-evaluated for the new tree. With null, the emptiness block is skipped but the
			// trash and discover steps still run.
			this.onAccountEmptyChanged();
		}

	}

	@Override
	public final void onEvent(Event evt) {
		PearlUtils.toLogString("on event", evt);

		this.onAccountEmptyChanged();
	}
}
