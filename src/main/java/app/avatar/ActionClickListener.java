/*
 * Handles clicks on the image-customization screen, choosing one action by the kind fixed at
 * construction. Kinds 0 to 2 first check the controller's step, then hide the fragment's controls
 * and open the image browser, the system picker or the editor. Kinds 3 and up put the controller
 * in the running step and, when the source provides a tree, clear the controller's bitmap and set
 * the tree's custom image from a key: the tree avatar key, the background key, the root tree's
 * avatar key or the current user's avatar key.
 */
package app.avatar;

import android.content.Intent;
import android.view.View;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

public final class ActionClickListener implements android.view.View.OnClickListener {

	/**
	 * Selects the branch in onClick; any value other than 0 to 5 takes the default branch, which
	 * uses the tree's own avatar key.
	 */
	public final int kind;
	public final CustomizeImageFragment fragment;

	public ActionClickListener(CustomizeImageFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				// isRunning is true only in the idle, image-selected and success steps, so the
				// browser opens only then; in any other step the click does nothing.
				boolean running = fragment.controller.isRunning();
				BaseFragmentActivity activity;
				if (running) {
					fragment.setControlsVisible(false);
					NavigationDispatcher dispatcher = SessionManager.instance.executor;
					activity = fragment.m();
					fragment.controller.getClass();
					dispatcher.showImageBrowser(activity, fragment, null);
				}

				return;
			}
			case 1: {
				AvatarUploadFragmentBase controller = fragment.controller;
				// running2 holds the negation, so the picker opens only when isRunning is true.
				boolean running2 = !controller.isRunning();
				if (running2) {
					return;
				} else {
					fragment.setControlsVisible(false);
					Intent intent = new Intent("android.intent.action.PICK");
					intent.setType("image/*");
					fragment.startActivityForResult(1, intent);
					break;
				}

			}
			case 2: {
				// The same condition as the other two branches: the editor opens only when
				// isRunning is true.
				boolean running3 = !fragment.controller.isRunning();
				if (!running3) {
					fragment.setControlsVisible(false);
					fragment.showEditor();
				}

				break;
			}
			case 3: {
				// The step is set first, so a visible fragment is refreshed into the running state
				// before the image is applied.
				fragment.controller.setStep(UploadStep.STEP_PROCESS_RUNNING);
				TreeNode source = fragment.controller.source;
				Assertions.checkTrue(source instanceof SpaceProvider);
				// The decoded bitmap is dropped before setCustomImage, so the controller no longer
				// holds a picked image for this choice.
				fragment.controller.bitmap = null;
				PearlTree tree = ((SpaceProvider) source).getTree();
				// Only TREE_BACKGROUND_AND_AVATAR uses the avatar key here; every other target,
				// TREE_AVATAR_ONLY included, gets the background key.
				if (fragment.controller.target == UploadTarget.TREE_BACKGROUND_AND_AVATAR) {
					String treeAvatarId = CustomizeImageParams.treeAvatarKey(tree);
					fragment.controller.setCustomImage(tree, treeAvatarId);
				} else {
					String treeBackgroundId = CustomizeImageParams.treeBackgroundKey(tree);
					fragment.controller.setCustomImage(tree, treeBackgroundId);
				}

				return;
			}
			case 4: {
				fragment.controller.setStep(UploadStep.STEP_PROCESS_RUNNING);
				TreeNode source2 = fragment.controller.source;
				// Unlike the other key branches, a source without a tree is only logged, and the
				// step stays running.
				boolean instance = source2 instanceof SpaceProvider;
				if (instance) {
					fragment.controller.bitmap = null;
					PearlTree tree2 = ((SpaceProvider) source2).getTree();
					// The key is built from the root node's tree.
					String avatarId = CustomizeImageParams.treeAvatarKey(tree2.getRootNode().getTree());
					fragment.controller.setCustomImage(tree2, avatarId);
				} else {
					PearlUtils.logTagged(source2, "fail startUseParentHash");
				}

				return;
			}
			case 5: {
				fragment.controller.setStep(UploadStep.STEP_PROCESS_RUNNING);
				TreeNode source3 = fragment.controller.source;
				Assertions.checkTrue(source3 instanceof SpaceProvider);
				fragment.controller.bitmap = null;
				PearlTree tree3 = ((SpaceProvider) source3).getTree();
				NodeId currentUserAvatarId = SessionManager.instance.currentUser.avatarKey;
				// With no avatar key on the current user, null is passed as the key; otherwise its
				// numeric value as text, e.g. value 42 gives "42".
				fragment.controller.setCustomImage(tree3, currentUserAvatarId != null ? String.valueOf(currentUserAvatarId.value) : null);
				return;
			}
			// Covers every kind not matched above.
			default: {
				fragment.controller.setStep(UploadStep.STEP_PROCESS_RUNNING);
				TreeNode source4 = fragment.controller.source;
				Assertions.checkTrue(source4 instanceof SpaceProvider);
				fragment.controller.bitmap = null;
				PearlTree tree4 = ((SpaceProvider) source4).getTree();
				String treeAvatarId4 = CustomizeImageParams.treeAvatarKey(tree4);
				fragment.controller.setCustomImage(tree4, treeAvatarId4);
				return;
			}
		}

	}
}
