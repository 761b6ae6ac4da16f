/*
 * Click handler for the archive buttons of an ArchiveChoiceFragment. Each kind takes the archive
 * pearl from the choice fragment's controller, builds an initialized controller around it and
 * pushes it through the session's executor. Consult opens an ArchiveConsultController. Connect and
 * publish both open a ConnectFragmentState and differ only in its busy flag.
 */
package app.archive;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

public final class ArchiveButtonListener implements View.OnClickListener {

	private static final int CONSULT_ARCHIVES = 0;
	private static final int CONNECT_ARCHIVES = 1;
	private static final int PUBLISH_ARCHIVES = 2;
	public final ArchiveChoiceFragment fragment;
	public final int kind;

	public ArchiveButtonListener(ArchiveChoiceFragment fragment, int goConsultUrlarchives) {
		this.kind = goConsultUrlarchives;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NavigationDispatcher executor;
		ArchiveChoiceFragment choiceFragment;
		BaseFragmentActivity activity;
		TreeNode pearl;
		ConnectFragmentState fragmentController;
		switch (this.kind) {
		case CONSULT_ARCHIVES:
			executor = SessionManager.instance.executor;
			choiceFragment = this.fragment;
			activity = choiceFragment.m();
			pearl = choiceFragment.controller.archive;
			// The controller is marked initialized and given the archive directly, so
			// ArchiveConsultFragment.J saves ids taken from the archive instead of reading the
			// arguments bundle, which is never set here.
			ArchiveConsultController controller = new ArchiveConsultController("ArchiveConsultFragment");
			controller.step = ArchiveConsultStep.STEP_IDLE;
			controller.markInitialized();
			controller.archive = pearl;
			executor.pushFragmentController(activity, controller);
			break;
		case CONNECT_ARCHIVES:
			executor = SessionManager.instance.executor;
			choiceFragment = this.fragment;
			activity = choiceFragment.m();
			pearl = choiceFragment.controller.archive;
			fragmentController = new ConnectFragmentState("ArchiveMakeFragment");
			fragmentController.step = ConnectStep.STEP_IDLE;
			PearlUtils.toLogString("ArchiveMakeController");
			fragmentController.busy = false;
			PearlUtils.toLogString("initialize");
			fragmentController.markInitialized();
			fragmentController.pearl = pearl;
			executor.pushFragmentController(activity, fragmentController);
			break;
		// Publish and any unknown kind land here, and the only difference from connect is that
		// busy is set to true.
		case PUBLISH_ARCHIVES:
		default:
			executor = SessionManager.instance.executor;
			choiceFragment = this.fragment;
			activity = choiceFragment.m();
			pearl = choiceFragment.controller.archive;
			fragmentController = new ConnectFragmentState("ArchiveMakeFragment");
			fragmentController.step = ConnectStep.STEP_IDLE;
			PearlUtils.toLogString("ArchiveMakeController");
			fragmentController.busy = true;
			PearlUtils.toLogString("initialize");
			fragmentController.markInitialized();
			fragmentController.pearl = pearl;
			executor.pushFragmentController(activity, fragmentController);
			break;

		}
	}

}
