/*
 * Binds the textbook image, icon, badge and container views of a GLActivity and opens textbooks
 * from them. The views start hidden, and NavigationBar.updateNavigationBar decides later whether
 * they show. openTextbook picks the node to open from the search navigation's selection or the
 * world manager's textbook association, and opens it through FileCacheManager.
 */
package app.navigation;

import app.account.LastVisitedTreeManager;
import app.core.SessionManager;
import app.customize.ClickHandler;
import app.filecache.FileCacheManager;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.ralrifen.PromptAction;
import app.tree.NodeId;
import actions.ActionList;
import app.database.PearlUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import com.lansano.pearldroid.R;

public final class TextbookButton extends PromptAction {
	public final ArrayList items = new ArrayList();
	public final ImageView icon;
	public final TextView badge;
	public final FrameLayout container;

	/**
	 * The navigation bar becomes the payload, which openTextbook and NavigationBar read back.
	 */
	public TextbookButton(GLActivity activity, NavigationBar navigationBar) {
		super((ImageView) activity.findViewById(R.id.textbook_button_image_view), activity, navigationBar);

		icon = (ImageView) activity.findViewById(R.id.textbook_button_icon);
		badge = (TextView) activity.findViewById(R.id.textbook_button_badge);
		container = (FrameLayout) activity.findViewById(R.id.textbook_button_container);

		container.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);
		badge.setVisibility(View.GONE);
	}

	@Override
	public final void initialize() {
		((ImageView) view).setOnClickListener(new ClickHandler(this, 9));
	}

	/**
	 * Closes the search panel first; the rest runs only when C_2.H() returns true.
	 */
	public final void openTextbook(boolean arg) {
		((NavigationBar) payload).closeSearchPanelIfNeeded();
		if (C_2.H()) {
			SessionManager manager = SessionManager.instance;
			LastVisitedTreeManager worldMgr = manager.worldManager;
			HashSet selectedIds = manager.getSearchNavigationManager().getSelectedIds();
			// Exactly one selected id wins over the stored textbook association; zero or several
			// fall back to it.
			boolean single = selectedIds.size() == 1;
			NodeId id;
			if (single) {
				id = (NodeId) selectedIds.iterator().next();
			} else {
				id = worldMgr.textbookAssociationId;
			}

			NavigationEntry entry = manager.eventBus.description;

			// Example: two selected ids, no stored association and a non-search navigation execute
			// an empty action list with a FileCacheManager callback instead of opening anything.
			// The same happens when the association equals the focused tree id.
			if (!single && (id == null || id.equals(worldMgr.treeId)) && entry != null && entry.type != NavigationType.SEARCH_NAVIGATION) {
				PearlUtils.toLogString("onClickTextbook: currentTextbookAssoId =", id, "focusedTreeId =", worldMgr.treeId);
				ActionList actions = ActionList.empty();
				manager.executor.execute(manager.currentActivity, actions, new FileCacheManager(this, 2));
				return;
			}

			// Reached with the single selected id, or with a stored association other than the
			// focused tree, or during search navigation.
			new FileCacheManager(this, 2).open(id, arg);
		}
	}
}
