/*
 * Controller for the archive list screen. onNavigate opens an ArchiveConsultFragment. Once the
 * fragment is shown with a current user, onFragmentShown reads the node, tree and owner ids from
 * the arguments and asks the navigation manager to load that tree with a TreeLoadCallback. setStep
 * moves the screen through the ArchiveConsultStep values and redraws only while a fragment is
 * found attached.
 */
package app.archive;

import android.os.Bundle;

import androidx.fragment.app.q_2;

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

import java.util.List;

public final class ArchiveConsultController extends FragmentController {

	public Bundle arguments;
	/**
	 * Holds the archive entries that ArchiveConsultFragment reads as a raw List once the step is
	 * STEP_PROCESS_SUCCESS.
	 */
	public List list;
	public TreeNode archive;
	public ArchiveConsultStep step;
	public ArchiveConsultController(String tag) {
		super(tag);
	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity activity) {
		PearlUtils.toLogString("display archive");
		Bundle arguments = new Bundle();
        arguments.putInt("CONTROLLER_ID", controllerId);
        ArchiveConsultFragment fragment = new ArchiveConsultFragment();
        fragment.W(arguments);
        C_2.c0(fragment, activity, android.R.id.content, "ArchiveConsultFragment");
	}

	@Override
	public void onFragmentShown(ControlledFragment fragment) {
    	Bundle arguments = this.arguments;
    	if (SessionManager.instance.currentUser == null) {
    		PearlUtils.toLogString("initialize");
    		return;
		}
		// The ids are read as ints under the same keys that ArchiveConsultFragment.J writes, and a
		// missing key reads as 0.
		NodeId nodeId = NodeId.of(arguments.getInt(ArchiveConsultFragment.NODE_ID_KEY));
		NodeId treeId = NodeId.of(arguments.getInt(ArchiveConsultFragment.TREE_ID_KEY));
		NodeId assoId = NodeId.of(arguments.getInt(ArchiveConsultFragment.ASSO_ID_KEY));
		Assertions.checkNotNull(nodeId);
		Assertions.checkNotNull(treeId);
		Assertions.checkNotNull(assoId);
		PearlUtils.toLogString("asking loading of tree ", treeId);

        SessionManager.instance.getNavigationManager().loadTree(
        		assoId,
        		treeId, 
        		new TreeLoadCallback(this, nodeId, fragment,1),true
        );

	}
	


	/**
	 * The step is stored before the attachment check, so the new value is kept even when no redraw
	 * happens.
	 */
	public void setStep(ArchiveConsultStep step) {
        PearlUtils.toLogString("steping to ", step);
        this.step = step;
		q_2 fragment = this.findFragment();
		if (fragment==null || !fragment.w()) {
    		PearlUtils.logObject("fragment detached");
			return;
		}
		refreshFragment();
	}

}
