/*
 * Holds the state behind VelnoLixFragment: the star model whose tree is shown, the optional
 * dealer, the selected node, and flags for full screen and pending renders. It is built either
 * directly from an already built model, which marks it initialized at once, or from a saved
 * bundle. In the bundle case, onFragmentShown finishes setup by building the model or, for
 * node-backed models, by starting a tree load. initializeAndRefresh builds the model, selects its
 * root and hands the controller to the fragment's view when that view exists. The fragment reads
 * selectedBranch and clears needsRender after each render.
 */
package app.velnolix;

import app.tree.NodeId;

import app.resource.MultiTaskCallback;

import android.os.Bundle;
import android.view.View;

import app.navigation2.RecyclerChildHelper;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.tree.loading.TreeLoadRequest;
import app.ui.ViewUtils;
import actions.Action;
import actions.ActionList;
import controller.Controllable;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

/**
 * Holds the star model, the dealer and the selected branch for VelnoLixFragment.
 */
public final class VelnoLixController extends FragmentController implements Controllable {
	public static final int DEFAULT_VALUE;
	public final StarModelBase starModel;
	public final StarDealer starDealer;
	/**
	 * Set only by the bundle constructor; onFragmentShown reads the saved node, tree and owner ids
	 * from it.
	 */
	public Bundle arguments;
	/**
	 * Set before a re-render is asked for and cleared by the fragment once the branches are drawn;
	 * initializeAndRefresh also renders when it finds this set.
	 */
	public boolean needsRender;
	/**
	 * The node whose children the fragment lays out; it starts at the model root.
	 */
	public TreeNode selectedBranch;
	/**
	 * Picks the close button id for the animation and decides whether popBackStack pops the
	 * fragment or returns to the GL activity.
	 */
	public boolean fullScreen;

	static {
		DEFAULT_VALUE = 0;
		// Runs once per class load, and the getRemoteConfig execution starts only when
		// ViewUtils.tracingActive is still false; the flag is set before that execution starts.
		if (!ViewUtils.tracingActive) {
			ViewUtils.tracingActive = true;
			C_2.D("getRemoteConfig", new MultiTaskCallback(6), false).execute();
		}
	}

	@Override
	public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
		// Each navigation creates a new VelnoLixFragment whose arguments are built from
		// controllerId and the CONTROLLER_ID key.
		Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
		VelnoLixFragment velnoLixFragment = new VelnoLixFragment<>();
		velnoLixFragment.setArguments(bundle);
		C_2.c(velnoLixFragment, baseFragmentActivity, android.R.id.content, this.tag);
	}

	@Override
	public final void onFragmentShown(ControlledFragment controlledFragment) {
		// Must run before initialization; without a current user it only logs and leaves the
		// controller uninitialized.
		Assertions.checkTrue(!this.initialized);
		if (SessionManager.instance.currentUser == null) {
			PearlUtils.toLogString("waiting for login");
		} else if (this.starModel instanceof NodeHolder) {
			// The ids come from the bundle that VelnoLixFragment.onSaveInstanceState wrote. The
			// load request gets this controller, the node id and the fragment, and this method
			// does not mark the controller initialized on this path.
			Bundle bundle = this.arguments;
			NodeId nodeId = NodeId.of(bundle.getInt("NODE_ID"));
			NodeId treeId = NodeId.of(bundle.getInt("TREE_ID"));
			NodeId assoId = NodeId.of(bundle.getInt("ASSO_ID"));
			PearlUtils.toLogString("asking loading of tree ", treeId);
			new TreeLoadRequest(assoId, treeId, new RecyclerChildHelper(12, this, nodeId, controlledFragment, false), true).load();
		} else {
			initializeAndRefresh(controlledFragment);
		}
	}

	/**
	 * Builds the model and selects its root before marking the controller initialized, so
	 * popBackStack and renderBranches see a valid selection. If the fragment has no view yet,
	 * nothing is attached or drawn here.
	 */
	public final void initializeAndRefresh(ControlledFragment controlledFragment) {
		PearlUtils.toLogString("setInitializedAndUpdateFragment");
		StarModelBase starModelBase = this.starModel;
		starModelBase.build();
		this.selectedBranch = starModelBase.root;
		markInitialized();
		VelnoLixFragment velnoLixFragment = (VelnoLixFragment) controlledFragment;
		View view = velnoLixFragment.mView;
		if (view != null) {
			PearlUtils.logSingle("view no null");
			velnoLixFragment.onControllerAttached(this, view);
			// The table is cleared first because renderBranches only appends rows; the flag is
			// reset once drawing is done.
			if (this.needsRender) {
				velnoLixFragment.branchTable.removeAllViews();
				velnoLixFragment.renderBranches(velnoLixFragment.I.getWidth());
				this.needsRender = false;
			}
		}
	}

	@Override
	public final boolean isReady() {
		// A controller without a dealer is never ready.
		return starDealer != null && starDealer.isReady();
	}

	@Override
	public final void release() {
		if (starDealer != null) {
			starDealer.release();
		}
	}

	/**
	 * A suffix is appended after "$": suffix "x" gives tag "VelnoLixFragment$x". The
	 * animation targets the root, from the anchor when one is given, then the close button, whose
	 * id depends on full screen. The model must already be built, because this constructor marks
	 * the controller initialized at once.
	 */
	public VelnoLixController(StarModelBase starModelBase, StarDealer starDealer, Point2 anchorPoint, boolean fullScreen, String suffix, boolean animated) {
		super("VelnoLixFragment" + (suffix != null ? "$".concat(suffix) : ""));
		ActionList actionList;
		if (animated) {
			Action action;
			if (anchorPoint != null) {
				int closeButtonId = fullScreen ? R.id.velno_lix_close_button_id : R.id.button_pane_back;
				actionList = ActionList.of(anchorPoint, R.id.star_displayer_or_selector_root);
				action = new Action(4);
				action.targetId = closeButtonId;
				actionList.add(action);
			} else {
				int closeButtonId = fullScreen ? R.id.velno_lix_close_button_id : R.id.button_pane_back;
				actionList = new ActionList();
				action = new Action(3);
				action.targetId = R.id.star_displayer_or_selector_root;
				actionList.add(action);
				Action action2 = new Action(4);
				action2.targetId = closeButtonId;
				actionList.add(action2);
			}
			setAnimParams(actionList);
		}
		this.starModel = starModelBase;
		this.starDealer = starDealer;
		this.fullScreen = fullScreen;
		Assertions.checkNotNull(starModelBase);
		Assertions.checkTrue(starModelBase.built);
		this.selectedBranch = starModelBase.root;
		markInitialized();
	}

	/**
	 * This is the restore path: it reads the keys that VelnoLixFragment.onSaveInstanceState wrote
	 * and leaves the controller uninitialized, so onFragmentShown must complete setup.
	 */
	public VelnoLixController(Bundle bundle) {
		super("VelnoLixFragment");
		this.arguments = bundle;
		this.starModel = (StarModelBase) bundle.getParcelable("STAR_MODEL");
		this.starDealer = (StarDealer) bundle.getParcelable("STAR_DEALER");
	}
}
