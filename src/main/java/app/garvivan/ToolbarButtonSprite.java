/*
 * Toolbar button whose type picks its behaviour: 0 is the collecting-tools button, 1 the
 * go-premium button, and any other value the spirit-info button. onTapped, getFrameName and
 * getFrameResId all follow that same mapping. Each tap opens its screen anchored at the button's
 * centre, converted to screen coordinates. For the go-premium button, both the images and the
 * action depend on the current user's spaces.
 */
package app.garvivan;

import com.lansano.pearldroid.R;

import app.callbacks.DeckView;
import app.space.model.SpaceType;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.activity.BaseFragmentActivity;
import app.tools.CollectionType;
import app.settings2.WorkspaceState;
import app.settings.SettingsMenuItem;
import app.billing.ui.GoPremiumController;

import com.lansano.pearldroid.ui.velnolix.collectingtools.CollectingToolsDealer;
import com.lansano.pearldroid.ui.velnolix.collectingtools.CollectingToolsModel;

import app.geometry.Point2;

public final class ToolbarButtonSprite extends BaseStarSprite 
{
	public static final int TYPE_COLLECTING_TOOLS = 0;
	
	public final int type;
	
	public ToolbarButtonSprite(DeckView manager, int type) 
	{
		super(manager);
		this.type = type;
	}

	@Override
	public final boolean isTouchable() 
	{
		// Both branches return true, so every type is touchable.
		switch(type) {
		case TYPE_COLLECTING_TOOLS:
			return true;
		default:
			return true;
		}
	}

	@Override
	public final void onTapped() {
		switch (type) {
		case TYPE_COLLECTING_TOOLS:
			performCollectingToolsTap();
			break;
		// Values other than 0 and 1 fall through to the default, so 2 and any unknown type get the
		// spirit-info action.
		case 1:
			performGoPremiumTap();
			break;
		default:
			performSpiritInfoTap();
			
		}
	}
	
	private void performCollectingToolsTap() {
		SessionManager sess = SessionManager.instance;
		BaseFragmentActivity activity = sess.currentActivity;
		sess.executor.showVelnoLix(
			activity,

			new CollectingToolsModel(CollectionType.COLLECTING_TOOLS),

			new CollectingToolsDealer(),
			
			convertLocalToScreenCoordinates(this.getCenter()),
			false
		);
	}

	private void performGoPremiumTap()
	{
		SessionManager session = SessionManager.instance;
		NavigationDispatcher dispatcher = session.executor;
		// Taps are ignored while the dispatcher reports an active controller; otherwise users with
		// spaces are taken to their workspace and everyone else to the go-premium screen.
		if (!dispatcher.hasActiveController()) {
			Point2 center = convertLocalToScreenCoordinates(this.getCenter());
			if (session.currentUser.hasSpaces()) {
				WorkspaceState state = new WorkspaceState(4, true);
				dispatcher.showMyWorkspace(session.currentActivity, state, center);
			} else {
				dispatcher.pushFragmentController(session.currentActivity, new GoPremiumController(5, 1, center));
			}
		}
	}

	private void performSpiritInfoTap() 
	{
		SessionManager session = SessionManager.instance;
		session.executor.showWorkspaceFragment(session.currentActivity, SettingsMenuItem.SPIRIT_INFO, convertLocalToScreenCoordinates(this.getCenter()));
	}

	@Override
	public final String getFrameName() 
	{
		switch(type) {
		case TYPE_COLLECTING_TOOLS:
			return "CollectingToolsButton";
		case 1:
			return "GoPremiumButton";
		default:
			return "SpiritInfoButton";
		}
	}

	@Override
	public final int getFrameResId(boolean isExcited) 
	{
		switch(type) {
		case TYPE_COLLECTING_TOOLS:
			return isExcited ? R.drawable.collectingtools_button_excite 
								: R.drawable.collectingtools_button;
		case 1:

			UserSpaces user = SessionManager.instance.currentUser;
			// The image is picked when the frame is built, so it reflects the user's spaces at
			// that moment: education spaces, other spaces and no spaces each have their own pair.
			if (user.hasSpaces()) {
					if (user.getCurrentSpaceType()== SpaceType.EDUCATION) {
						return isExcited ? R.drawable.go_premium_button_esupa_excite :R.drawable.go_premium_button_esupa;	
					}
					return isExcited ? R.drawable.go_premium_button_workspace_excite :R.drawable.go_premium_button_workspace;
					
				} else {
					return isExcited ? R.drawable.go_premium_button_excite :R.drawable.go_premium_button;
				}

		default:
			return isExcited ? R.drawable.capsule_button_excite 
								: R.drawable.capsule_button;
		}
	}
}
