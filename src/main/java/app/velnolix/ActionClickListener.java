/*
 * A click listener and candidacy-state listener whose behaviour is chosen by the method code its
 * constructor sets. Three untyped params carry different objects for each code. Code 0 either
 * selects a branch that has children and re-renders, or hands a leaf to the controller's
 * starDealer. Code 1 checks candidacy and then fetches an alias, launches navigation, or shows an
 * info panel. Code 2 shows the root's controller fragment, code 3 loads a tree with this object as
 * its listener, and code 4 reads editor content through JavaScript or plays a delayed animation.
 */
package app.velnolix;

import pelnodor.PelnoDorListener;

import android.view.View;

import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.collection2.AnimatedFragment;
import app.connection.AppServices;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.note.edit.JsCallbackDispatcher;
import app.note.edit.NoteEditorFragment;
import app.team.CandidacyState;
import app.team.CandidateNavigator;
import app.team.StateListener;
import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.RootNode;
import app.util2.ActionPolicy;
import app.calvezo.JsBridge;
import actions.ActionList;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class ActionClickListener implements View.OnClickListener,
		StateListener {

	/**
	 * Each constructor sets its own code, except that both two-fragment constructors use 4. The
	 * no-argument constructor sets 1 and leaves all params to be assigned by the caller before a
	 * click.
	 */
	public final int method;
	public Object param1;
	public Object param2;
	public Object param3;

	public ActionClickListener() {
		method = 1;
	}

	@Override
	public void onStateChanged(CandidacyState state) {
		// param2 holds a CandidateNavigator only when the code-3 constructor was used. The new
		// state is stored before the refresh so the refresh shows it.
		CandidateNavigator navigator = (CandidateNavigator) param2;
		navigator.state = state;
		navigator.refreshFragment();
	}
	
	@Override
	public void onClick(View v) {
		switch (method) {
		case 0:
			VelnoLixFragment fragment = (VelnoLixFragment) param3;
			VelnoLixController controller = (VelnoLixController) param2;
			app.velnolix.TreeNode node = (app.velnolix.TreeNode) param1;
			// A node with children becomes the selected branch and is redrawn. A leaf is handled
			// only when no animation is running and the found fragment is non-null and passes its
			// w() check.
			if (node.children.size() > 0) {
				controller.selectedBranch = node;
				controller.needsRender = true;
				fragment.refreshView();
			} else if (!fragment.animating) {
				androidx.fragment.app.q_2 parent = controller.findFragment();
				if (parent != null && parent.w()) {
					controller.starDealer.handle(node, parent.m());
				}
			} else {
				PearlUtils.logSerializable("Fragment is still performing an animation");
			}
			break;
		case 1:
			ActionList params = (ActionList) param3;
			BaseFragmentActivity activity = (BaseFragmentActivity) param1;
			TreeNode node2 = (TreeNode) param2;
			// For code 1, param1 must hold the activity, param2 the node and param3 the
			// ActionList.
			if (ActionPolicy.isCandidate(node2)) {
				// An alias candidate first resolves the alias by its model id, and
				// TaskDispatcher2, as the MultiCallback's target, receives that result. A
				// non-alias candidate navigates directly.
				if (node2.getModel().isAlias()) {
					TaskDispatcher2 taskDispatcher2 = new TaskDispatcher2(true,
							activity, node2, params);
					
					AmfBridge pollCache = CacheHolder.instance.pollCache;
					
					Object[] method_params = new Object[] {
							node2.getModel().getId()
					};					
	
					MultiCallback perfTask = new MultiCallback();
					perfTask.target = taskDispatcher2;
					
					C_2.D(
							"getAliasInMyAccount", perfTask, false).execute(method_params);
				} else {
					AppServices.launchNavigation(activity, node2, params);
				}
			} else {
				NavigationDispatcher nd = SessionManager.instance.executor;
				c0_2.openInfoPanel(nd, node2, C_2.teamRequestInfo(activity, node2, params), activity);
			}
			break;
		case 2:
			TreeNode node4 = (TreeNode) param1;
			RootNode root = node4.getModel().getRoot();
			// Only a DecisionNode copies its tree title onto the root and its parent. The root is
			// shown either way, with 1 and an empty action list.
			if (node4 instanceof DecisionNode) {
				DecisionNode node3 = (DecisionNode) node4;
				root.title = node3.item.tree.info.title;
				root.parent.setTitle(root.title);
			}
			NavigationDispatcher navigationDispatcher = (NavigationDispatcher) param2;
			BaseFragmentActivity parent = (BaseFragmentActivity) param3;
			navigationDispatcher.showNodeControllerFragment(parent, root, 1,
					ActionList.empty());
			break;
		case 3:
			BaseFragmentActivity activity2 = (BaseFragmentActivity) param1;
			TreeNode node5 = (TreeNode) param3;
			// This object is passed to loadTree as its listener, so any candidacy-state report
			// comes back through onStateChanged.
			new AppServices().loadTree(activity2, this, node5,
					ActionList.empty());
			break;
		case 4:
			NoteEditorFragment noteEditorFragment = (NoteEditorFragment) param1;
			// With an editor in param1, its publishable content is read through JavaScript and
			// handed to PelnoDorListener along with the clicked view.
			if (noteEditorFragment != null) {
				PelnoDorListener contentTask = new PelnoDorListener(
						1, this, v);
				JsBridge ds = noteEditorFragment.editor;
				String param = "editor.getPublishableContent()";
				ds.getClass();
				ds.evaluate(param, new JsCallbackDispatcher(contentTask, 7));
			} else {
				// With no editor, param3's fragment hides the keyboard and plays its delayed
				// animation toward param2's fragment.
				AnimatedFragment fragment3 = (AnimatedFragment) param3;
				if (noteEditorFragment != null
						&& noteEditorFragment.isContentChanged("")) {
					fragment3.showAddPearlDialog(v, fragment3.getBaseActivity());
				} else {
					fragment3.hideKeyboard();
					fragment3.postDelayedAnimation(v, (AnimatedFragment) param2,
							true);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The params are not in argument order: node goes in param1, controller in param2 and fragment
	 * in param3, which matches the casts in case 0.
	 */
	public ActionClickListener(VelnoLixFragment fragment,
			app.velnolix.TreeNode node, VelnoLixController controller) {
		method = 0;
		param3 = fragment;
		param1 = node;
		param2 = controller;
	}

	public ActionClickListener(TreeNode node,
			NavigationDispatcher navigationDispatcher,
			BaseFragmentActivity activity) {
		method = 2;
		param1 = node;
		param2 = navigationDispatcher;
		param3 = activity;
	}

	public ActionClickListener(BaseFragmentActivity activity,
			CandidateNavigator state, TreeNode node) {
		method = 3;
		param1 = activity;
		param2 = state;
		param3 = node;
		// The null check runs after the fields are assigned, so a null node fails here rather than
		// at click time.
		Assertions.checkNotNull(node);
	}

	public ActionClickListener(NoteEditorFragment editor, NoteEditorFragment editor2) {
		method = 4;
		param3 = editor;
		param1 = editor2;
		param2 = editor2;
	}
	
	/**
	 * param1 stays null, which sends code 4 down the non-editor path.
	 */
	public ActionClickListener(AnimatedFragment fragment,
			AnimatedFragment fragment2) {
		method = 4;
		param3 = fragment;
		param2 = fragment2;
	}
	
	
}
