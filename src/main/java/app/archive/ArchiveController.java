/*
 * Controller for the archive choice screen. onNavigate opens an ArchiveChoiceFragment. Once it is
 * shown with a current user, onFragmentShown reads the node, tree and owner ids from its arguments
 * and asks the navigation manager to load that tree, giving a TreeLoadCallback the node id and the
 * fragment. prepare marks the controller initialized for callers that set archive themselves.
 */
package app.archive;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.avatar.TreeLoadCallback;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

public final class ArchiveController extends FragmentController {

	public Bundle arguments;
	public TreeNode archive;
	public ArchiveController(String tag) {
		super(tag);
	}

	/** The pearl is given by the caller rather than restored from the arguments. */
	public void prepare() {
		markInitialized();
	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity activity) {
		PearlUtils.toLogString("display archive");
		Bundle arguments = new Bundle();
        arguments.putInt("CONTROLLER_ID", controllerId);
        ArchiveChoiceFragment fragment = new ArchiveChoiceFragment();
        fragment.W(arguments);
        C_2.c0(fragment, activity, android.R.id.content, "ArchiveFragment");

	}

	@Override
	public void onFragmentShown(ControlledFragment fragment) {
    	Bundle arguments = this.arguments;
    	if (SessionManager.instance.currentUser == null) {
    		PearlUtils.toLogString("initialize");
    		return;
		}
		// The keys are the same strings as ArchiveConsultFragment's NODE_ID, TREE_ID and ASSO_ID,
		// and a missing key reads as 0.
		NodeId nodeId = NodeId.of(arguments.getInt("NODE_ID"));
		NodeId treeId = NodeId.of(arguments.getInt("TREE_ID"));
		NodeId assoId = NodeId.of(arguments.getInt("ASSO_ID"));
		Assertions.checkNotNull(nodeId);
		Assertions.checkNotNull(treeId);
		Assertions.checkNotNull(assoId);
		PearlUtils.toLogString("asking loading of tree ", treeId);

        // The callback gets 2 here, where ArchiveConsultController passes 1.
        SessionManager.instance.getNavigationManager().loadTree(
        		assoId,
        		treeId, 
        		new TreeLoadCallback(this, nodeId, fragment,2),true
        );
	}
	


}
