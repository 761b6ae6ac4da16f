package app.tree;

import android.app.Activity;
import actions.ActionList;
import android.util.SparseArray;
import app.billing.ui.GoPremiumController;
import app.contacts.ConnectionsListType;
import app.contacts.InviteController;
import app.fragment.CongratsFragment;
import app.fragments.ChangePrivacyCongratsController;
import app.fragments.ChangePrivacyForbiddenController;
import app.geometry.Point2;
import app.help.HelpArguments;
import app.invite.ContactsEntryPoint;
import app.invite.ContactsListController;
import app.invite.ContactsListScreen;
import app.notification.GlActivityConfig;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.space.model.SpaceCacheEntry;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.graph.VisualGraph;
import app.notification2.TaggedDispatcher;
import com.lansano.pearldroid.application.PearlDroidApplication;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's navigator and the tree registries, as the build merged them. kind says which one:
 * <ul>
 * <li>24 (SessionManager.executor): starts activity controllers and pushes fragment controllers.
 * Controllers get their id from a TaggedDispatcher registry (taggedDispatcher, also read as
 * controllers and handler); an activity finds its controller again by that id.</li>
 * <li>0 with an association: the trees of that association, by tree id, in primary.</li>
 * <li>the application's registry of activity callbacks, in secondary.</li>
 * <li>an interaction navigator over a graph.</li>
 * </ul>
 */
public class NavigationDispatcher {
	public final int kind;
	public Object primary;
	public Object secondary;
	public Object taggedDispatcher;
	public Object controllers;
	public Object handler;
	public Object graph;
	public Object treeManager;
	/** Fragment controllers on screen, by tag; the last pushed one is current. */
	public final HashMap<String, FragmentController> controllersByTag = new HashMap<String, FragmentController>();
	public FragmentController currentController;

	public NavigationDispatcher(int kind) {
		this.kind = kind;
		if (kind == 24) {
			TaggedDispatcher registry = new TaggedDispatcher(23);
			taggedDispatcher = registry;
			controllers = registry;
			handler = registry;
		}
	}

	/** The registry of an association's trees. */
	public NavigationDispatcher(AssociationUser association, int kind) {
		this.kind = kind;
		this.primary = new HashMap<NodeId, PearlTree>();
		this.secondary = association;
	}

	/** The application's registry of activity lifecycle callbacks. */
	public NavigationDispatcher(PearlDroidApplication application) {
		this.kind = -1;
		this.primary = application;
		this.secondary = new ArrayList();
	}

	public NavigationDispatcher(VisualGraph graph) {
		this.kind = -2;
		this.graph = graph;
	}

	// Activity controllers

	/** Registers the controller under a new id and starts its activity with that id. */
	public void startController(ActivityController controller, Activity activity) {
		int id = ((TaggedDispatcher) taggedDispatcher).registerController(controller);
		controller.startControllerActivity(activity, id, false);
	}

	/** Starts the controller's activity and closes the one it is started from. */
	public void finishActivityWithController(ActivityController controller, Activity activity) {
		startController(controller, activity);
		activity.finish();
	}

	// Fragment controllers

	/** Registers the controller and lets it show its fragment on the activity. */
	public void pushFragmentController(BaseFragmentActivity activity, FragmentController controller) {
		int id = ((TaggedDispatcher) taggedDispatcher).registerController(controller);
		controllersByTag.put(controller.tag, controller);
		currentController = controller;
		controller.onNavigate(id, activity);
	}

	public void pushController(BaseFragmentActivity activity, FragmentController controller) {
		pushFragmentController(activity, controller);
	}

	public void openController(BaseFragmentActivity activity, FragmentController controller) {
		pushFragmentController(activity, controller);
	}

	public void unregisterController(FragmentController controller) {
		controllersByTag.remove(controller.tag);
		if (currentController == controller) {
			currentController = null;
		}
	}

	public void unregisterControllerByTag(String tag) {
		FragmentController controller = controllersByTag.get(tag);
		if (controller != null) {
			unregisterController(controller);
		}
	}

	/** Pops the current controller's fragment; refresh refreshes the fragment it reveals. */
	public void popBackFragment(boolean refresh) {
		FragmentController controller = currentController;
		if (controller != null) {
			controller.popBack(refresh);
			unregisterController(controller);
		}
	}

	public void removeAllFragments() {
		for (FragmentController controller : new ArrayList<FragmentController>(controllersByTag.values())) {
			controller.popBack(false);
			unregisterController(controller);
		}
	}

	public FragmentController getCurrentFragmentController() {
		return currentController;
	}

	public ControlledFragment getCurrentFragmentState() {
		return currentController != null ? currentController.findFragment() : null;
	}

	public ControlledFragment getCurrentFragment() {
		return getCurrentFragmentState();
	}

	public boolean hasActiveController() {
		return currentController != null;
	}

	// Screens

	/** Shows the controller's fragment with the given animation. */
	public void showFragment(BaseFragmentActivity activity, FragmentController controller) {
		pushFragmentController(activity, controller);
	}

	public void showScreen(BaseFragmentActivity activity, FragmentController screen) {
		pushFragmentController(activity, screen);
	}

	public void showGoPremiumFragment(BaseFragmentActivity activity, GoPremiumController controller) {
		pushFragmentController(activity, controller);
	}

	/** The premium offer screen for an action the user cannot afford. */
	public void showPickerFragment(int mode, int flags, BaseFragmentActivity activity) {
		pushFragmentController(activity, new GoPremiumController(mode, flags, null));
	}

	/** Why an action on the node was refused (capacity reached, move refused...). */
	public void showInfoFragment(BaseFragmentActivity activity, TreeNode node, int action) {
		pushFragmentController(activity, new ChangePrivacyForbiddenController(action, node));
	}

	/** The congratulation after the node went into tree (moved, picked, copied as copy). */
	public void showLinkFragment(BaseFragmentActivity activity, PearlTree tree, TreeNode node, TreeNode copy,
			SpaceCacheEntry openIn, int actionType) {
		pushFragmentController(activity, new CongratsFragment(tree, node, copy, openIn, actionType));
	}

	/** The congratulation after the node's privacy changed. */
	public void showAddContent(BaseFragmentActivity activity, TreeNode node, boolean privatization,
			SpaceCacheEntry space, int flowType, int privacyState) {
		pushFragmentController(activity,
				new ChangePrivacyCongratsController(node, privatization, space, flowType, privacyState));
	}

	/** Invites connections of the given type to the node. */
	public void showDialogFragment(BaseFragmentActivity activity, ConnectionsListType type, TreeNode node,
			ActionList animation) {
		InviteController controller = new InviteController(type, node);
		controller.setAnimParams(animation);
		pushFragmentController(activity, controller);
	}

	public void showListFragment(BaseFragmentActivity activity, List contacts, ContactsEntryPoint entryPoint) {
		pushFragmentController(activity, new ContactsListController(contacts, entryPoint));
	}

	/** From signup or login the contacts list is an activity of its own. */
	public void showContactsList(BaseFragmentActivity activity, List contacts, ContactsEntryPoint entryPoint) {
		finishActivityWithController(new ContactsListScreen(contacts, entryPoint), activity);
	}

	public void showHelpFragment(BaseFragmentActivity activity) {
		pushFragmentController(activity, new HelpArguments(0));
	}

	public void showHelpFragmentWithoutAnimation(BaseFragmentActivity activity, HelpArguments arguments) {
		pushFragmentController(activity, arguments);
	}

	public void showWorkspaceFragment(BaseFragmentActivity activity, SettingsMenuItem item, Point2 from) {
		ActionList animation = from != null ? ActionList.atPosition(from, 0) : ActionList.defaults();
		pushFragmentController(activity, new SettingsScreen(item, animation));
	}

	/** Opens the home (GL) activity and closes the calling one. */
	public void showHomeActivity(BaseFragmentActivity activity) {
		reuseOrCreateGLController(activity, false);
	}

	/**
	 * Starts the GL activity with the registered GlActivityConfig when there is one, else with a new
	 * one, and finishes the calling activity.
	 */
	public void reuseOrCreateGLController(Activity activity, boolean fromNotification) {
		SparseArray registered = (SparseArray) ((TaggedDispatcher) taggedDispatcher).primary;
		for (int i = 0; i < registered.size(); i++) {
			if (registered.valueAt(i) instanceof GlActivityConfig) {
				((GlActivityConfig) registered.valueAt(i)).startControllerActivity(activity, registered.keyAt(i), false);
				activity.finish();
				return;
			}
		}
		finishActivityWithController(new GlActivityConfig(fromNotification), activity);
	}

	// Trees of an association

	public PearlTree getTreeByPearlId(NodeId treeId) {
		return ((HashMap<NodeId, PearlTree>) primary).get(treeId);
	}

	public PearlTree getTreeByPearlId(int treeId) {
		return getTreeByPearlId(new NodeId(treeId));
	}

	public PearlTree findTree(NodeId treeId) {
		return getTreeByPearlId(treeId);
	}

	public void registerTree(PearlTree tree) {
		((HashMap<NodeId, PearlTree>) primary).put(tree.getTreeId(), tree);
	}

	/** Removes the tree when this registry holds it, so that other can take it; false otherwise. */
	public boolean unregisterTree(PearlTree tree, NavigationDispatcher other) {
		HashMap<NodeId, PearlTree> trees = (HashMap<NodeId, PearlTree>) primary;
		if (other == this || trees.get(tree.getTreeId()) != tree) {
			return false;
		}
		trees.remove(tree.getTreeId());
		return true;
	}
}
