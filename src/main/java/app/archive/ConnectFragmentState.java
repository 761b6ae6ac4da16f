/*
 * Holds the step, busy flag, saved arguments and page for ConnectFragment, and drives that
 * fragment. onNavigate creates the fragment and passes it on for display. Once a user is logged
 * in, onFragmentShown rebuilds the page, tree and owner IDs from the arguments and asks the
 * navigation manager to load that tree. setStep records a new step and refreshes the fragment only
 * when it is available.
 */
package app.archive;

import app.avatar.TreeLoadCallback;

import app.tree.NodeId;
import app.tree.TreeNode;

import android.os.Bundle;

import androidx.fragment.app.q_2;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

public final class ConnectFragmentState 
	extends FragmentController
{

	public ConnectStep step;
	public boolean busy;
	public Bundle args;
	public TreeNode pearl;

	public ConnectFragmentState(String tag) {
		super(tag);
	}

	@Override
	public final void onNavigate(int id, BaseFragmentActivity baseFragmentActivity) {
		PearlUtils.toLogString("display archive");
		PearlUtils.toLogString("display");
		PearlUtils.toLogString("ArchiveMakeFragment");
		Bundle bundle = new Bundle();
		bundle.putInt("CONTROLLER_ID", id);
		ConnectFragment fragment = new ConnectFragment();
		fragment.setArguments(bundle);
		C_2.c0(fragment, baseFragmentActivity, android.R.id.content, "ArchiveMakeFragment");
	}
	
	@Override
	public final void onFragmentShown(ControlledFragment fragment)
	{
		PearlUtils.toLogString("initialize");
	
		SessionManager sess = SessionManager.instance;
		// Without a logged-in user nothing is loaded and the step stays as it was.
		if (sess.currentUser == null)
		{
			PearlUtils.toLogString("waiting for login");
			return;
		}

		// These keys match the ones ArchiveChoiceFragment writes; a missing key reads as 0 from
		// getInt.
		NodeId pearlId = NodeId.of(args.getInt(NODE_ID));
		NodeId treeId = NodeId.of(args.getInt(TREE_ID));
		NodeId assoId = NodeId.of(args.getInt(ASSO_ID));
		Assertions.checkNotNull(pearlId);
		Assertions.checkNotNull(treeId);
		Assertions.checkNotNull(assoId);
		PearlUtils.toLogString("asking loading of tree ", treeId);
		TreeLoadCallback eventHandler = new TreeLoadCallback(this, pearlId, fragment, 3);
		sess.getNavigationManager().loadTree(assoId, treeId, eventHandler, true);
	}
	
	public final void setStep(ConnectStep step)
	{
		PearlUtils.toLogString("steping to ", step);
		this.step = step;
		
		// The step is stored before this check, so the value is kept even when the redraw is
		// skipped.
		q_2 frag = findFragment();
		if (frag == null || !frag.w()) 
		{
			PearlUtils.logObject("fragment detached");
			return;
		}
		
		refreshFragment();
	}
	
	private static final String NODE_ID = "NODE_ID";
	private static final String TREE_ID = "TREE_ID";
	private static final String ASSO_ID = "ASSO_ID";
}
