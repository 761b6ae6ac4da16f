package app.tree;

import com.lansano.pearldroid.R;
import events.NamedEvent;
import android.app.Activity;
import actions.ActionList;
import app.tree.view.SyncManager;
import actions.EndListener;
import app.avatar.CustomizeImageParams;
import app.avatar.DisplayMode;
import app.avatar.UploadTarget;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.delete.DeleteController;
import app.editor.NodeInfoController;
import app.fragments.WorkspaceLauncher;
import app.settings2.WorkspaceScreen;
import app.settings2.WorkspaceState;
import app.velnolix.VelnoLixController;
import fragment.NewPearltreeLauncher;
import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import scene.section.ControllerNode;
import scene.section.ViewState;
import android.util.SparseArray;
import app.actions.CommentsFragment;
import app.billing.ui.GoPremiumController;
import app.connect.ConnectController;
import app.fragments.ChangeSpaceController;
import app.contacts.ConnectionsListType;
import app.contacts.InviteController;
import app.fragment.CongratsFragment;
import app.fragments.ChangePrivacyCongratsController;
import app.fragments.ChangePrivacyForbiddenController;
import app.geometry.Point2;
import app.hbutton.HButtonState;
import app.io.Closer;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.team.TeamMembersFragment;
import app.privatemsg.PrivateMessagesModel;
import app.privatemsg.WritePrivateMsgFragment;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import app.help.HelpArguments;
import app.start.StartController;
import app.state.UserSpaces;
import app.invite.ContactsEntryPoint;
import app.move.MoveNodeTask;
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
import controller.fragment.UriNavigator;
import app.imagebrowser.ImageBrowserController;
import app.resource.ShareCongratsController;

import amf.service.AmfBridge;
import app.dispatch.TreeManager;
import com.lansano.api.amf.tree.TreeAmf;
import app.util.BitUtils;
import garrilio.AmfTreeBuilder;

import app.decide.DecideWithPickController;
import fragment.PearltreeFolderOption;
import toolbar.ImageInsertCommand;
import media.MediaKind;
import image.ImageSourceType;
import photo.TakePhotoModel;
import app.document.PickerState;
import app.audio.RecordAudioController;
import textbook.selector.SelectionListener;
import textbook.selector.TextbookWorldSelectorController;
import app.edit.EditOptions;
import customize.EditMode;
import java.util.ArrayList;
import app.action.NodeAction;
import app.action.NodeActionHandler;
import nodeinfo.NodeInfo;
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
public class NavigationDispatcher implements app.resource.PearlListener, app.pincode.DialogCallback,
		fragment.PearlCreationListener {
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
	/** For a button's action: the button's state and its icon's position, where screens open from. */
	public Object buttonState;
	public Object iconPosition;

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

	/** The action of a tapped button. */
	public NavigationDispatcher(HButtonState state, Point2 iconPosition, int kind, boolean unused) {
		this.kind = kind;
		this.buttonState = state;
		this.iconPosition = iconPosition;
	}

	/** Kind 17: hears how the creation of an offline pearl by service ends. */
	public NavigationDispatcher(int kind, com.lansano.pearldroid.service.offline.OfflinePearlCreationService service,
			com.lansano.pearldroid.io.db.offline.OfflinePearl offlinePearl) {
		this.kind = kind;
		this.primary = service;
		this.secondary = offlinePearl;
	}

	/** Kind 7: hears the creation of the pearltree a shared document is placed in. */
	public NavigationDispatcher(app.resource.SharePlacePearltreeForDocumentController controller, Activity activity, int kind, boolean unused) {
		this.kind = kind;
		this.primary = activity;
		this.secondary = controller;
	}

	/** Kind 12: the confirmation of a space change chosen in owner's menu. */
	public NavigationDispatcher(app.dispatch4.ActionDispatcher owner, app.newtree.ItemType itemType, int kind, boolean unused) {
		this.kind = kind;
		this.primary = owner;
		this.secondary = itemType;
	}

	/** Kind 20: loads the logo of page for target. */
	public NavigationDispatcher(int kind, EditablePage page, app.sprite.BitmapListener target) {
		this.kind = kind;
		this.primary = page;
		this.secondary = target;
	}

	public NavigationDispatcher(VisualGraph graph) {
		this.kind = -2;
		// The sync reads the graph as secondary, the edition as graph.
		this.secondary = this.graph = graph;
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

	/** The congratulation screen after something was shared into tree (as node, when known). */
	public void showShareFragment(Activity activity, PearlTree tree, TreeNode node, boolean multipleUpload) {
		ShareCongratsController controller = new ShareCongratsController(tree.getTreeId(), tree.getTitle(), tree.isDropzone(),
				tree.isPrivate(), node != null ? node.id : null, multipleUpload);
		// Initialized before its activity starts, as the other controllers are: the screen then sets its texts and buttons.
		// The share's screen it replaces closes, so the last screen's Close leaves the share.
		controller.markInitialized();
		finishActivityWithController(controller, activity);
	}

	// Fragment controllers

	/** Registers the controller and lets it show its fragment on the activity. */
	public void pushFragmentController(BaseFragmentActivity activity, FragmentController controller) {
		int id = ((TaggedDispatcher) taggedDispatcher).registerController(controller);
		controllersByTag.put(controller.tag, controller);
		currentController = controller;
		controller.onNavigate(id, activity);
	}

	/** Knows the controller by its tag (a fragment restored with its controller). */
	public void registerController(FragmentController controller) {
		controllersByTag.put(controller.tag, controller);
	}

	/** Lets go every screen registered, none left current: a new main screen, or the next user, starts with none. */
	public void resetFragmentControllers() {
		controllersByTag.clear();
		currentController = null;
	}

	public void unregisterController(FragmentController controller) {
		controllersByTag.remove(controller.tag);
		if (currentController == controller) {
			currentController = null;
			// No screen over the graph any more: the sync results held back while it was open
			// (GraphicalSyncQueue.postSyncRequest) are applied now.
			if (SessionManager.instance.selectionEventHandler != null) {
				SessionManager.instance.selectionEventHandler.dispatch(new events.NamedEvent("READER_CLOSE_EVENT"));
			}
		}
	}

	public void unregisterControllerByTag(String tag) {
		FragmentController controller = controllersByTag.get(tag);
		if (controller != null) {
			unregisterController(controller);
		}
	}

	/** Closes the screen shown under tag, if one is. */
	public void closeFragment(String tag) {
		FragmentController controller = controllersByTag.get(tag);
		if (controller != null) {
			controller.popBack(false);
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
		// The screens close: what waited for them (the graphical pass of a sync answered meanwhile) goes on first.
		SessionManager.instance.selectionEventHandler.dispatch(new NamedEvent("READER_CLOSE_EVENT"));
		// The whole back stack goes, as the first commit's popBackAll pops it: a screen whose pop leaves
		// its entry (the congrats page returning to the map) or one closed early (the picker) leaves none.
		BaseFragmentActivity activity = SessionManager.instance.currentActivity;
		if (activity != null) {
			activity.getSupportFragmentManager().s(new androidx.fragment.app.F_2(activity.getSupportFragmentManager(), -1), false);
		}
		for (FragmentController controller : new ArrayList<FragmentController>(controllersByTag.values())) {
			// No removal animation is played: its end (PopAfterAnimation) is, which shows what the
			// screen added (AnimatedFragment's pending removal puts the new item on the graph).
			ControlledFragment fragment = controller.findFragment();
			if (fragment != null) {
				fragment.onAnimationCleanup();
			}
			controller.popBack(false);
			unregisterController(controller);
		}
	}

	/** Whether the controller's screen is still shown (back and a background tap unregister it at once). */
	public boolean isRegistered(FragmentController controller) {
		return controllersByTag.get(controller.tag) == controller;
	}

	/** Removes every screen; fragment's own removal ends too when its screen was closed already (back, a background tap). */
	public void removeAllFragments(ControlledFragment fragment) {
		if (!isRegistered(fragment.controller)) {
			fragment.onAnimationCleanup();
		}
		removeAllFragments();
	}

	/** Removes every screen, then tells listener (an action waiting on it) that it is done. */
	public void removeAllFragmentsWithListener(EndListener listener) {
		removeAllFragments();
		listener.notifyEnd();
	}

	public FragmentController getCurrentFragmentController() {
		return currentController;
	}

	public ControlledFragment getCurrentFragmentState() {
		return currentController != null ? currentController.findFragment() : null;
	}

	public boolean hasActiveController() {
		return currentController != null;
	}

	/** Refreshes every screen still on the stack, so the ones below pick up a change. */
	public void resumeAllRendererControllers() {
		for (FragmentController controller : new ArrayList<FragmentController>(controllersByTag.values())) {
			controller.refreshFragment();
		}
	}

	/** The star menu on screen: closing it pops every star displayer. */
	public Closer getMenu() {
		return new Closer() {
			public void close() {
				for (String tag : new ArrayList<String>(controllersByTag.keySet())) {
					if (tag.startsWith("VelnoLixFragment")) {
						FragmentController star = controllersByTag.get(tag);
						star.popBack(false);
						unregisterController(star);
					}
				}
			}
		};
	}

	/** The screen on top: closing it pops it. */
	public Closer getCurrentPanel() {
		return new Closer() {
			public void close() {
				popBackFragment(false);
			}
		};
	}

	// Screens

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

	/**
	 * Where a screen without a session sends the user ("redirect toward welcome animation"): the
	 * start screen, in place of activity. The help fragment needs a current user.
	 */
	public void showHelpFragment(BaseFragmentActivity activity) {
		finishActivityWithController(new StartController(), activity);
	}


	public void showWorkspaceFragment(BaseFragmentActivity activity, SettingsMenuItem item, Point2 from) {
		ActionList animation = from != null ? ActionList.of(from, 0) : ActionList.defaults();
		pushFragmentController(activity, new SettingsScreen(item, animation));
	}

	/**
	 * Opens the home (GL) activity and closes the calling one; with no one signed in, the start
	 * screen in its place, where the launch leads a user with no session.
	 */
	public void showHomeActivity(BaseFragmentActivity activity) {
		UserSpaces user = SessionManager.instance.currentUser;
		if (user == null || !user.isLoggedIn()) {
			showHelpFragment(activity);
			return;
		}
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
		// A new config also empties the fragment controllers: the last main screen's are not the new one's.
		resetFragmentControllers();
		// A new config is initialized before its activity starts, as the other controllers are.
		GlActivityConfig config = new GlActivityConfig(fromNotification);
		config.markInitialized();
		finishActivityWithController(config, activity);
	}

	/** The star displayer of the model's choices, animated from anchor when there is one. */
	public void showVelnoLix(BaseFragmentActivity activity, StarModelBase model, StarDealer dealer, Point2 anchor,
			boolean fullScreen) {
		showVelnoLix(activity, model, dealer, anchor, fullScreen, null, true);
	}

	/** One star displayer per tag ("VelnoLixFragment", or "VelnoLixFragment$suffix") is shown at a time. */
	public void showVelnoLix(BaseFragmentActivity activity, StarModelBase model, StarDealer dealer, Point2 anchor,
			boolean fullScreen, String suffix, boolean animated) {
		String tag = "VelnoLixFragment" + (suffix != null ? "$" + suffix : "");
		if (controllersByTag.containsKey(tag)) {
			return;
		}
		model.prepare();
		pushFragmentController(activity, new VelnoLixController(model, dealer, anchor, fullScreen, suffix, animated));
	}

	public void showVelnoLixWithSuffix(BaseFragmentActivity activity, StarModelBase model, StarDealer dealer,
			Point2 anchor, boolean fullScreen, String suffix, boolean animated) {
		showVelnoLix(activity, model, dealer, anchor, fullScreen, suffix, animated);
	}

	public void showAddSubContentScreen(BaseFragmentActivity activity, StarModelBase model, StarDealer dealer,
			Point2 anchor, boolean fullScreen, String suffix, boolean animated) {
		showVelnoLix(activity, model, dealer, anchor, fullScreen, suffix, animated);
	}

	/** The node's action star, from the screen's default place. */
	public void showDefaultStar(BaseFragmentActivity activity, TreeNode node) {
		showVelnoLix(activity, new NodeActionModel(MenuKey.of(MenuCommand.EDIT), node), new NodeActionDealer(node), null,
				false);
	}

	/** The members of the root's tree (its team), in the given mode. */
	public void showNodeControllerFragment(BaseFragmentActivity activity, RootNode root, int mode, ActionList animation) {
		TeamMembersFragment controller = new TeamMembersFragment(root.getModel(), mode);
		controller.setAnimParams(animation);
		pushFragmentController(activity, controller);
	}

	/** The image search screen: the image picked goes to host; a query is searched at once. */
	public void showImageBrowser(BaseFragmentActivity activity, UriNavigator host, String query) {
		ImageBrowserController controller = new ImageBrowserController("AddImageBrowserFragment", ActionList.defaults());
		controller.host = host;
		controller.query = query;
		pushFragmentController(activity, controller);
	}

	/** The new pearltree screen, for the option chosen (where the tree goes) under tree. */
	public void showMediaSession(BaseFragmentActivity activity, android.support.v4.media.session.a_2 option, PearlTree tree) {
		pushFragmentController(activity, new NewPearltreeLauncher(option, tree));
	}

	/** Lets the user pick or upload the node's image (avatar, background or pearl logo). */
	public void showCustomizeImage(BaseFragmentActivity activity, TreeNode node, DisplayMode mode, UploadTarget target) {
		pushFragmentController(activity, new CustomizeImageParams("CustomizeImageOrAvatarFragment", node, mode, target, null));
	}

	/** Asks to confirm the deletion of the node shown by controller, or the leaving of its team. */
	public void showDeleteFragment(BaseFragmentActivity activity, NodeInfoController controller, boolean leavingTeam) {
		DeleteController delete = new DeleteController("DeleteFragment");
		delete.node = controller;
		delete.isLeavingTeam = leavingTeam;
		delete.isSection = controller.node instanceof EmptyNode;
		pushFragmentController(activity, delete);
	}

	/** The user's workspace; without a state it shows the default one. */
	public void showMyWorkspace(BaseFragmentActivity activity, WorkspaceState state, Point2 from) {
		WorkspaceScreen screen = new WorkspaceScreen("MyWorkspaceFragment",
				from != null ? ActionList.of(from, 0) : ActionList.defaults());
		screen.state = state != null ? state : new WorkspaceState(1, false);
		pushFragmentController(activity, screen);
	}

	/** The workspace of the tree. */
	public void showMyWorkspaceWithTree(BaseFragmentActivity activity, Point2 from, PearlTree tree) {
		WorkspaceLauncher launcher = new WorkspaceLauncher("MyWorkspaceFragment",
				from != null ? ActionList.of(from, 0) : ActionList.defaults());
		launcher.tree = tree;
		pushFragmentController(activity, launcher);
	}

	/**
	 * Closes the getting-started help (mode 1, the step after the sign-up's invitations): the main
	 * screen follows, and the help's activity finishes, dropping its controller.
	 */
	public void closeHelp(BaseFragmentActivity activity, boolean refresh) {
		reuseOrCreateGLController(activity, refresh);
	}

	/** The comments of the node, as shown from the reader. */
	public void showAnnotationFragment(int displayMode, TreeNode node, ActionList animation, BaseFragmentActivity activity) {
		CommentsFragment comments = new CommentsFragment(displayMode, 1, node);
		comments.setAnimParams(animation);
		pushFragmentController(activity, comments);
	}

	/** Moves the node to another space. */
	public void showActionFragment(int action, TreeNode node, ActionList animation, BaseFragmentActivity activity) {
		ChangeSpaceController controller = new ChangeSpaceController(action, node);
		controller.setAnimParams(animation);
		pushFragmentController(activity, controller);
	}

	/** Asks to connect with (or unfriends) the owner of the node's tree: the user who owns its account. */
	public void showEditFragment(int state, TreeNode node, ActionList animation, BaseFragmentActivity activity) {
		PearlTree tree = node.getModel();
		ConnectController controller = new ConnectController(state, tree != null ? tree.getOwner().getOwnerId() : null,
				node.getDisplayName());
		controller.setAnimParams(animation);
		pushFragmentController(activity, controller);
	}

	/**
	 * A contact of a connection list clicked: the private message editor for that user, in the
	 * given mode; the editor marks the contact's request state once sent.
	 */
	public void processContact(BaseFragmentActivity activity, int userId, int state, ActionList animation,
			SparseArray requestStates) {
		WritePrivateMsgFragment editor = new WritePrivateMsgFragment(java.util.Collections.singletonList(userId), state,
				requestStates);
		editor.setAnimParams(animation);
		pushFragmentController(activity, editor);
	}

	/** The pending requests: they are listed in the user's activity, refreshed. */
	public void showRequestsFragment() {
		SessionManager.instance.eventBus.navigate(app.navigation2.NavigationEntry.createMyActivity());
	}

	/** A private message to the user of that id (a reply, a new message, one to a member): the editor, in the given mode. */
	public void showSelectTypeFragment(BaseFragmentActivity activity, int userId, int state, ActionList animation,
			String userName) {
		processContact(activity, userId, state, animation, null);
	}

	// Links between the graph's views

	/** The graph this navigator edits: its own, else the session's. */
	public VisualGraph getGraph() {
		return graph != null ? (VisualGraph) graph : SessionManager.instance.mediaManager;
	}

	/** Moves the view under parent at index (a negative index appends). */
	public void linkNodeAtIndex(ViewState parent, ViewState view, int index) {
		getGraph().addChildAtIndex(parent, view, index);
	}

	public void unlinkNode(ViewState view) {
		getGraph().detachVNode(view);
	}

	/**
	 * Ends a link made with linkNodeAtIndex: with linkItems the view's item also joins its parent
	 * view's item at index in the tree (a negative index appends), and cleanUp then drops the
	 * sections left empty before that parent. The graph lays out again.
	 */
	public void linkNodeToParent(ViewState view, boolean linkItems, int index, boolean cleanUp) {
		ControllerNode node = view.getOwnerNode();
		ControllerNode parent = (ControllerNode) node.getParent();
		if (linkItems && parent != null) {
			TreeNode parentItem = (TreeNode) parent.content;
			PearlTree from = ((TreeNode) node.content).getModel();
			parentItem.getModel().attachNode(parentItem, (TreeNode) node.content, index);
			// The trees the item joins and leaves are sent with the next sync, as dropNodes sends them.
			SyncManager.markChanged(parentItem.getModel());
			if (from != null && from != parentItem.getModel()) {
				SyncManager.markChanged(from);
			}
			if (cleanUp) {
				removeSuperfluousSections(parent.getPrevious());
			}
		}
		getGraph().updateLayout(true, false);
	}

	/**
	 * A section (an EmptyNode) that heads no pearl any more, having no children and nothing but
	 * another section or the end after it, is removed from its tree and from the graph. node is
	 * where the tree changed: its own item and the item after it are checked.
	 */
	public void removeSuperfluousSections(ControllerNode node) {
		if (node == null || !(node.content instanceof TreeNode) || ((TreeNode) node.content).parent == null) {
			return;
		}
		TreeNode item = (TreeNode) node.content;
		ArrayList<TreeNode> siblings = item.parent.children;
		int index = siblings.indexOf(item);
		for (int i = Math.max(index, 0); i <= index + 1 && i < siblings.size(); i++) {
			TreeNode section = siblings.get(i);
			TreeNode next = i + 1 < siblings.size() ? siblings.get(i + 1) : null;
			if (section instanceof EmptyNode && section.children.isEmpty() && (next == null || next instanceof EmptyNode)) {
				PearlTree tree = section.getModel();
				section.parent.removeChild(section);
				section.deleted = true;
				if (tree != null) {
					tree.notifyStructureChanged();
				}
				if (section.getRenderer() != null) {
					getGraph().removeVNode(section.getRenderer().viewState);
				}
				getGraph().updateLayout(true, false);
				return;
			}
		}
	}

	/**
	 * The dragged pearl goes into the tree the target pearl stands for (the target's own tree when
	 * it stands for none), as MoveNodeTask moves a node, and the graph lays out again.
	 */
	public void dropPearlOnto(ControllerNode target, ControllerNode dragged, boolean animate) {
		TreeNode targetItem = (TreeNode) target.content;
		PearlTree tree = targetItem.getPearlTree() != null ? targetItem.getPearlTree() : targetItem.getModel();
		MoveNodeTask.moveNode((TreeNode) dragged.content, tree);
		getGraph().updateLayout(animate, false);
	}

	/** A refused drop: the dragged pearl's view goes back under its item's parent, at its place. */
	public void restorePearl(ControllerNode dragged) {
		revealNode(dragged, true, true);
	}

	/** Shows the node's view first in the tree's root view. */
	public void visualLinkNodeToTree(TreeNode node, PearlTree tree) {
		ControllerNode view = node.getControllerNode();
		RootNode root = tree.getRootNode();
		if (view == null || root == null || root.getControllerNode() == null) {
			return;
		}
		linkNodeAtIndex(root.getControllerNode().viewState, view.viewState, 0);
	}

	/**
	 * Before node leaves newParent's children, its first child takes its place under newParent and
	 * its other children go under that first child, in order, in the graph and in the trees, so
	 * node is left without children.
	 */
	public void reorganizeChildren(TreeNode node, TreeNode newParent) {
		if (node.children.isEmpty()) {
			return;
		}
		TreeNode first = node.children.get(0);
		ViewState firstView = first.getControllerNode().viewState;
		if (node != newParent && newParent.getControllerNode() != null) {
			int index = newParent.children.indexOf(node);
			linkNodeAtIndex(newParent.getControllerNode().viewState, firstView, index);
			linkNodeToParent(firstView, true, index, true);
		}
		reorganizeChildren(first, first);
		int index = first.children.size();
		for (TreeNode child : new ArrayList<TreeNode>(node.children)) {
			if (child != first) {
				ViewState childView = child.getControllerNode().viewState;
				linkNodeAtIndex(firstView, childView, index);
				linkNodeToParent(childView, true, index++, true);
			}
		}
	}

	/** The tree on screen, or null: the one a new item goes into. */
	public PearlTree current() {
		return SessionManager.instance.eventBus.getCurrentPage();
	}

	/** The root of the tree on screen, or null. */
	public static RootNode getCurrentParentNode() {
		PearlTree tree = SessionManager.instance.eventBus.getCurrentPage();
		return tree != null ? tree.getRootNode() : null;
	}

	/**
	 * Puts the node at the end of the user's dropzone tree (a tree's root goes in as the node that
	 * refers to its tree) and returns that tree; null while the dropzone is not loaded.
	 */
	public static PearlTree addNodeToDropzone(TreeNode node) {
		AbstractNoteNode space = SessionManager.instance.currentUser.getSpaceTree();
		PearlTree dropzone = space != null ? space.tree : null;
		if (dropzone == null) {
			PearlUtils.toLogString("dropzone tree is not loaded yet, cannot add node", node);
			return null;
		}
		if (node instanceof RootNode) {
			node = node.getModel().getReferringNode();
		}
		if (node != null && !node.placeholder) {
			// The tree it leaves and the dropzone are marked changed, so the sync sends both.
			if (node.tree != null) {
				SyncManager.markChanged(node.tree);
			}
			dropzone.addNode(node);
			SyncManager.markChanged(dropzone);
		}
		return dropzone;
	}

	/**
	 * Links child under parent at index in the trees (a negative index appends), the parent's tree
	 * marked changed. A tree's root goes in as the node that refers to its tree, and is not linked
	 * without one.
	 */
	public static void linkBusinessNode(TreeNode parent, TreeNode child, int index) {
		if (child instanceof RootNode) {
			child = child.getModel().getReferringNode();
		}
		if (parent == null || child == null) {
			return;
		}
		parent.getModel().attachNode(parent, child, index);
		// The tree that takes the child is sent with the next sync, loaded or not.
		SyncManager.markChanged(parent.getModel());
	}

	/**
	 * A copy of the node, that records the node's id as its source, goes first in the tree, or at
	 * the end of the dropzone when the tree is the dropzone. The copy is returned.
	 */
	public static TreeNode copyNodeIntoTree(TreeNode node, PearlTree tree) {
		TreeNode copy = node.copy();
		copy.sourceId = node.id;
		if (tree.isDropzone()) {
			addNodeToDropzone(copy);
		} else {
			linkBusinessNode(tree.getRootNodeOrCreate(), copy, 0);
		}
		return copy;
	}

	/**
	 * Drops removed nodes from the trees: a sub-tree node unloads its tree, a followed tree leaves
	 * its association's registry when registered there; then each node joins the sync's pending
	 * changes, and the sync is scheduled when one was new.
	 */
	public static void removeNodesFromTree(ArrayList nodes, SyncManager changeNotifier) {
		for (Object item : nodes) {
			if (item instanceof PositionedItem) {
				((TreeManager) SessionManager.instance.getNavigationManager().tertiary).unloadTree(((PositionedItem) item).getTree(), true);
			} else if (item instanceof SubscriptionNotification) {
				PearlTree tree = ((SubscriptionNotification) item).getTree();
				AssociationUser space = tree.getOwnerAccount();
				if (space != null && space.dispatcher.getTreeByPearlId(tree.getTreeId()) == tree) {
					space.dispatcher.unregisterTree(tree, null);
				}
			}
		}
		boolean needsSync = false;
		for (Object item : nodes) {
			needsSync |= SyncManager.syncController.pendingChanges.addAssociation((TreeNode) item);
		}
		if (needsSync) {
			SyncManager.syncController.scheduler.schedule();
		}
	}

	// Trees of an association

	public PearlTree getTreeByPearlId(NodeId treeId) {
		return ((HashMap<NodeId, PearlTree>) primary).get(treeId);
	}

	public PearlTree getTreeByPearlId(int treeId) {
		return getTreeByPearlId(new NodeId(treeId));
	}


	public void registerTree(PearlTree tree) {
		((HashMap<NodeId, PearlTree>) primary).put(tree.getTreeId(), tree);
	}

	/**
	 * The change a sync brings to a tree of this registry that is not loaded with its pearls, at
	 * version: the tree's privacy as given (shared), the team's privacy enforcement and its space, as the amf says.
	 * A tree the registry does not hold yet is built from the amf and registered.
	 */
	public AmfTreeBuilder buildTreeChange(TreeAmf amf, int version, boolean shared) {
		PearlTree tree = getTreeByPearlId(new NodeId(amf.treeId));
		if (tree == null) {
			tree = AmfBridge.createTreeFromAmf(amf, (TreeManager) treeManager);
			registerTree(tree);
		}
		boolean privacyEnforced = amf.association != null && amf.association.privacyMode == 1;
		AmfTreeBuilder change = new AmfTreeBuilder(tree, amf.privacy == 2, privacyEnforced, AmfBridge.toTreeSpace(amf),
				version);
		change.isShared = shared;
		return change;
	}

	/**
	 * Whether a tree that a sync's answer lists is private (privacy level 3): as the answer's privacy pairs give it (as
	 * SyncRequest.applyResponse reads them), else not. Its team does not make it private (PearlTree.applyAccess gives a
	 * tree taken into a team's space level 1), so a team's root stays as its load gave it.
	 */
	public static boolean isShared(TreeAmf amf, List privacies) {
		boolean shared = false;
		for (int p = 0; privacies != null && p < privacies.size(); p += 2) {
			if ((Integer) privacies.get(p) == amf.treeId) {
				shared = BitUtils.values(5)[(Integer) privacies.get(p + 1)] == 3;
			}
		}
		return shared;
	}

	/** Takes in every tree of another registry (of the same association). */
	public void registerAllTrees(NavigationDispatcher other) {
		((HashMap<NodeId, PearlTree>) primary).putAll((HashMap<NodeId, PearlTree>) other.primary);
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

	// Edits of the drag interactors



	/**
	 * The dragged node goes onto the target: a target with children takes it as its first child,
	 * a leaf as its next sibling (as its first child when it has no parent). The dragged node's own
	 * children stay where they were. A node dropped on itself goes back to its place.
	 */
	public void moveNode(ControllerNode draggedNode, ControllerNode targetNode, boolean cleanUp) {
		TreeNode dragged = (TreeNode) draggedNode.content;
		TreeNode target = (TreeNode) targetNode.content;
		TreeNode draggedParent = dragged.parent != null ? dragged.parent : target;
		int draggedIndex = draggedParent.children.indexOf(dragged);
		ViewState draggedView = draggedNode.viewState;
		if (draggedNode == targetNode) {
			linkNodeAtIndex(draggedParent.getControllerNode().viewState, draggedView, draggedIndex);
			linkNodeToParent(draggedView, false, -1, true);
			return;
		}
		reorganizeChildren(dragged, draggedParent);
		ControllerNode previousNode = draggedNode.getPrevious();
		unlinkNode(draggedView);
		TreeNode targetParent = target.parent;
		if (targetNode.children.isEmpty() && targetParent != null) {
			// With [A, B, C], A onto C lands at 2 ([B, C, A]) and C onto A at 1 ([A, C, B]).
			int targetIndex = targetParent.children.indexOf(target);
			if (targetParent != draggedParent || draggedIndex >= targetIndex) {
				targetIndex++;
			}
			linkNodeAtIndex(targetParent.getControllerNode().viewState, draggedView, targetIndex);
			linkNodeToParent(draggedView, true, targetIndex, true);
		} else {
			linkNodeAtIndex(targetNode.viewState, draggedView, 0);
			linkNodeToParent(draggedView, true, 0, cleanUp);
		}
		if (cleanUp) {
			removeSuperfluousSections(previousNode);
		}
	}

	/** The nodes go onto the target in their order, each after the one before. */
	public void moveNodeGroup(List draggedNodes, ControllerNode targetNode, boolean cleanUp) {
		ControllerNode anchor = targetNode;
		for (Object node : draggedNodes) {
			moveNode((ControllerNode) node, anchor, cleanUp);
			anchor = (ControllerNode) node;
		}
	}

	/**
	 * The node becomes the next sibling of anchor. A page still docked (selected: PearlDeck.dockPearl sets it, undockPearl
	 * clears it when a drag takes the page out of the deck) was released on the deck, a tap or a scroll there: it stays.
	 */
	public void moveAfter(ControllerNode node, ControllerNode anchor, boolean cleanUp) {
		TreeNode item = (TreeNode) node.content;
		TreeNode anchorItem = (TreeNode) anchor.content;
		TreeNode parent = anchorItem.parent;
		if (node == anchor || node.isSelected()) {
			return;
		}
		leaveDeck(node, anchorItem.getModel());
		if (parent == null || parent.getControllerNode() == null) {
			moveNode(node, anchor, cleanUp);
			return;
		}
		ControllerNode previousNode = node.getPrevious();
		int oldIndex = item.parent == parent ? parent.children.indexOf(item) : -1;
		int index = parent.children.indexOf(anchorItem);
		if (oldIndex < 0 || oldIndex > index) {
			index++;
		}
		unlinkNode(node.viewState);
		linkNodeAtIndex(parent.getControllerNode().viewState, node.viewState, index);
		linkNodeToParent(node.viewState, true, index, true);
		if (cleanUp) {
			removeSuperfluousSections(previousNode);
		}
	}

	/**
	 * A page of the dropzone (dragged from the deck) moved into another tree leaves the deck's list, whose refresh at the
	 * drag's end (ScrollDragHandler) would dock it again. Nothing is docked while the dropzone is not loaded.
	 */
	private void leaveDeck(ControllerNode node, PearlTree to) {
		AbstractNoteNode space = SessionManager.instance.currentUser.getSpaceTree();
		PearlTree dropzone = space != null ? space.tree : null;
		if (dropzone != null && ((TreeNode) node.content).getModel() == dropzone && to != dropzone) {
			getGraph().renderer.removeItem(node);
		}
	}

	public void moveAllAfter(List nodes, ControllerNode anchor, boolean cleanUp) {
		for (Object node : nodes) {
			// A node released by a redraw since its selection (no content) is left alone, as a single drag leaves one;
			// the last node moved stays the anchor.
			if (((ControllerNode) node).content == null) {
				continue;
			}
			moveAfter((ControllerNode) node, anchor, cleanUp);
			anchor = (ControllerNode) node;
		}
	}

	/**
	 * The dropped nodes go first in the tree's root, in their order; their children stay in the
	 * source tree. Their views follow into the root's view when the tree is on screen, and leave
	 * the graph otherwise. Both trees are marked changed for the sync.
	 */
	public void dropNodes(List droppedNodes, PearlTree tree) {
		// Nodes released by a redraw since the drag began (no content) are left out, as a single drag leaves one.
		droppedNodes = new ArrayList(droppedNodes);
		droppedNodes.removeIf(node -> ((ControllerNode) node).content == null);
		if (droppedNodes.isEmpty()) {
			return;
		}
		ControllerNode previousNode = ((ControllerNode) droppedNodes.get(0)).getPrevious();
		PearlTree sourceTree = ((TreeNode) ((ControllerNode) droppedNodes.get(0)).content).getModel();
		for (Object node : droppedNodes) {
			TreeNode item = (TreeNode) ((ControllerNode) node).content;
			item.lastMoved = System.currentTimeMillis();
			leaveDeck((ControllerNode) node, tree);
			if (item.parent != null) {
				reorganizeChildren(item, item.parent);
			}
		}
		RootNode root = tree.getRootNodeOrCreate();
		for (int i = droppedNodes.size() - 1; i >= 0; i--) {
			ControllerNode node = (ControllerNode) droppedNodes.get(i);
			unlinkNode(node.viewState);
			tree.attachNode(root, (TreeNode) node.content, 0, false);
			if (root.getControllerNode() != null) {
				linkNodeAtIndex(root.getControllerNode().viewState, node.viewState, 0);
			} else {
				getGraph().removeVNode(node.viewState);
			}
		}
		if (!tree.isChildrenLoaded()) {
			tree.setPearlCount(tree.pearlCount + droppedNodes.size());
		}
		tree.fireChanged();
		SyncManager.markChanged(tree);
		if (sourceTree != null && sourceTree != tree) {
			sourceTree.fireChanged();
			SyncManager.markChanged(sourceTree);
		}
		removeSuperfluousSections(previousNode);
		getGraph().updateLayout(true, false);
	}


	/** Each dragged pearl goes into the tree the target stands for. */
	public void dropPearlsInto(List draggedNodes, ControllerNode target, boolean animate) {
		for (Object node : draggedNodes) {
			dropPearlOnto(target, (ControllerNode) node, animate);
		}
	}

	/**
	 * The node leaves its tree and the graph; its children take its place. save sends the removal
	 * with the next sync.
	 */
	public void removeNode(ControllerNode node, boolean animate, boolean save) {
		TreeNode item = (TreeNode) node.content;
		ControllerNode previousNode = node.getPrevious();
		if (item != null) {
			if (item.parent != null) {
				reorganizeChildren(item, item.parent);
				item.parent.removeChild(item);
			}
			item.deleted = true;
			PearlTree tree = item.getModel();
			if (tree != null) {
				tree.notifyStructureChanged();
			}
			if (save) {
				// The tree that lost the item is sent with the next sync, as TreeEditor.deleteNode marks it.
				if (tree != null) {
					SyncManager.markChanged(tree);
				}
				ArrayList removed = new ArrayList();
				removed.add(item);
				removeNodesFromTree(removed, null);
			}
		}
		getGraph().removeVNode(node.viewState);
		removeSuperfluousSections(previousNode);
		getGraph().updateLayout(animate, false);
	}



	/** A pearl whose deletion was not confirmed shows again at its place. */
	public void revealNode(ControllerNode node, boolean animate, boolean layout) {
		TreeNode item = (TreeNode) node.content;
		if (node.getParent() == null && item != null && item.parent != null && item.parent.getControllerNode() != null) {
			ControllerNode parent = item.parent.getControllerNode();
			linkNodeAtIndex(parent.viewState, node.viewState, Math.min(item.parent.children.indexOf(item), parent.children.size()));
		}
		if (layout) {
			getGraph().updateLayout(animate, false);
		}
	}

	/** A node that was unlinked goes back under its item's parent, at its place, as a leaf. */
	public void uploadAndLinkNode(ControllerNode node, boolean linkItems, boolean cleanUp) {
		TreeNode item = (TreeNode) node.content;
		TreeNode parent = item.parent;
		if (parent == null || parent.getControllerNode() == null) {
			return;
		}
		int index = parent.children.indexOf(item);
		linkNodeAtIndex(parent.getControllerNode().viewState, node.viewState, index);
		linkNodeToParent(node.viewState, linkItems, index, cleanUp);
	}

	// More screens


	/** Explains picking, with a button that picks the node. */
	public void showExplainPick(BaseFragmentActivity activity, TreeNode node, ActionList options) {
		NodeInfo explanation = new NodeInfo(activity.getString(R.string.tree_editor_title), activity.getString(R.string.tree_editor_description), R.drawable.tree_editor_explanation,
				"ExplainPickDimitriFragment", options);
		explanation.setPrimaryAction(activity.getString(R.string.tree_editor_button_label),
				v -> new NodeActionHandler(NodeAction.PICK, node, (NodeAction) null).performAction(activity));
		pushFragmentController(activity, new nodeinfo.NodeInfoController(node, explanation));
	}

	public void showAlternateDisplayer(BaseFragmentActivity activity, TreeNode node, ActionList options) {
		showExplainPick(activity, node, options != null ? options : ActionList.defaults());
	}

	/** The decision on a team request or pick about the node that controller shows. */
	public void showNodeFragment(BaseFragmentActivity activity, NodeInfoController controller, int nodeType, boolean addChild,
			boolean confirm) {
		pushFragmentController(activity, new DecideWithPickController(controller, activity, nodeType, confirm));
	}



	/** Takes a picture, records a video or a sound, or picks a document, for the node. */
	public void showAddSubContent(BaseFragmentActivity activity, TreeNode node, ImageInsertCommand callback, MediaKind kind) {
		switch (kind) {
			case PHOTO:
			case VIDEO: {
				TakePhotoModel capture = new TakePhotoModel("TakePhotoFragment", ActionList.empty());
				capture.videoMode = false;
				capture.busy = false;
				capture.setUp();
				capture.videoMode = kind == MediaKind.VIDEO;
				pushFragmentController(activity, capture);
				return;
			}
			case AUDIO:
				pushFragmentController(activity, new RecordAudioController());
				return;
			default:
				showPicker(activity, node, false);
		}
	}

	/** A picture for the node, from the gallery, the camera or the documents. */
	public void showAddSubContent(BaseFragmentActivity activity, TreeNode node, ImageInsertCommand callback,
			ImageSourceType source) {
		if (source == ImageSourceType.PHOTO) {
			showAddSubContent(activity, node, callback, MediaKind.PHOTO);
		} else {
			showPicker(activity, node, source == ImageSourceType.GALLERY);
		}
	}

	private void showPicker(BaseFragmentActivity activity, TreeNode node, boolean gallery) {
		PickerState picker = new PickerState(true, gallery);
		picker.nodeInfo = node;
		pushFragmentController(activity, picker);
	}

	/** The textbook picker, with the animations given; the textbook chosen goes to listener. */
	public void execute(BaseFragmentActivity activity, ActionList animation, SelectionListener listener) {
		TextbookWorldSelectorController selector = new TextbookWorldSelectorController("TextbookWorldSelectorFragment");
		selector.listener = listener;
		selector.setAnimParams(animation);
		pushFragmentController(activity, selector);
	}

	/** The page's logo (its custom or uploaded one) is downloaded, decoded and handed over. */
	public void loadUrlFromString() {
		EditablePage page = (EditablePage) primary;
		app.sprite.BitmapListener target = (app.sprite.BitmapListener) secondary;
		java.net.URL url = web.UrlParser.parse(page.model2.buildLogoUrl(3));
		if (url == null) {
			target.onFailed();
			return;
		}
		SessionManager.instance.requestQueue.load(url, new image.loader.ImageCallback(new listener.BitmapListener() {
			@Override
			public void onBitmap(android.graphics.Bitmap bitmap) {
				target.onBitmapReady(bitmap);
			}

			@Override
			public void onFailure() {
				target.onFailed();
			}
		}, url, 0));
	}

	/** The node's edit star (of its tree's root for EDIT_ON_ROOT), from anchor. */
	public static void openEditor(BaseFragmentActivity activity, EditOptions options, TreeNode node, Point2 anchor) {
		MenuCommand command = options.mode == EditMode.EDIT_ON_ROOT ? MenuCommand.EDIT_ON_ROOT : MenuCommand.EDIT;
		SessionManager.instance.executor.showVelnoLix(activity, new NodeActionModel(MenuKey.of(command), node),
				new NodeActionDealer(node), anchor, false);
	}

	/** The page's editor in the given mode; mode 0 opens the note as it stands (no title focus). */
	public void showViewExistingQuestion(int mode, EditablePage page, BaseFragmentActivity activity) {
		com.google.android.gms.internal.play_billing.C_2.openPageEditor(mode, page, activity);
	}

	/** The team panel (the members) of the tree on screen, from anchor. */
	public static void showTeamPanel(BaseFragmentActivity activity, Point2 anchor) {
		RootNode root = getCurrentParentNode();
		if (root != null) {
			SessionManager.instance.executor.showNodeControllerFragment(activity, root, 1, ActionList.of(anchor, 0));
		}
	}

	/** Kind 17: the created pearl's data goes to the offline pearl. */
	@Override
	public void onPearlCreated(com.lansano.api.amf.tree.PearlAmf pearlAmf) {
		com.lansano.pearldroid.service.offline.OfflinePearlCreationService.setPearlData(pearlAmf,
				(com.lansano.pearldroid.io.db.offline.OfflinePearl) secondary,
				(com.lansano.pearldroid.service.offline.OfflinePearlCreationService) primary);
	}

	/** Kind 17: the pearl stands in its tree, so its offline row is deleted. */
	@Override
	public void onNodeReady(TreeNode node, PearlTree tree, NodeId nodeId) {
		com.lansano.pearldroid.io.db.offline.OfflinePearl offlinePearl = (com.lansano.pearldroid.io.db.offline.OfflinePearl) secondary;
		app.data.OfflinePearlDao dao = app.data.OfflinePearlDao.getInstance((android.content.Context) primary);
		ArrayList rowIds = new ArrayList();
		rowIds.add(offlinePearl.id);
		dao.openDatabase();
		try {
			dao.removeIds(rowIds);
		} finally {
			dao.close2();
		}
	}

	/** Kind 17: the offline pearl stays stored, to be created again later. */
	@Override
	public void onFailed() {
		if (kind == 7) {
			((app.resource.SharePlacePearltreeForDocumentController) secondary).onCreationFailed();
			return;
		}
		PearlUtils.toLogString("offline pearl creation failed", secondary);
	}

	/**
	 * Kind 7: the pearltree is made, so the shared document is uploaded into it as a new pearl; an
	 * ActionDispatcher over this hears when that pearl's node is ready (or failed).
	 */
	@Override
	public void onSuccess(PositionedItem item) {
		app.resource.SharePlacePearltreeForDocumentController controller = (app.resource.SharePlacePearltreeForDocumentController) secondary;
		PearlTree tree = item.tree;
		controller.pearltree = tree;
		com.lansano.pearldroid.ui.share.data.ShareDocumentData data = controller.documentData;
		app.util2.AppUtils.uploadResource(data.edito, data.resourceInfo, tree.getHitCount(), data.shared,
				new app.resource.PearlCreationCallback(new app.dispatch4.ActionDispatcher(this, 7), tree, 0));
	}

	@Override
	public void onTimeout() {
		PearlUtils.toLogString("offline pearl creation timed out", secondary);
	}

	/** Kind 12: the change is confirmed, so the tree moves to the chosen space. */
	@Override
	public void onConfirmed() {
		((app.dispatch4.ActionDispatcher) primary).openSpace((app.newtree.ItemType) secondary);
	}

	/** Kind 12: the change is cancelled; the menu stays as it is. */
	@Override
	public void onCancelled() {
	}
}
