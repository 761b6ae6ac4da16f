/*
 * Fragment that lists the archives of one pearl. setupView sets the title and either makes room
 * for a list or shows a no-archive message. refreshControllerView then follows the controller's
 * step: idle starts the archive list request, running shows a progress bar, success fills a
 * ListView from the controller's list, and failure shows a server error. J writes the pearl's ids
 * into the bundle so that ArchiveConsultController can load the tree again.
 */
package app.archive;

import actions.ActionList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.action.MultiCallback;
import app.actions.ListRowAdapter;
import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.picks.ItemClickHandler;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

import java.util.List;

public final class ArchiveConsultFragment extends AutoControllerFragment<ArchiveConsultController> {
	/**
	 * These keys are shared by J and ArchiveConsultController.onFragmentShown for the node, tree
	 * and owner ids.
	 */
	protected static final String NODE_ID_KEY = "NODE_ID";
    protected static final String TREE_ID_KEY = "TREE_ID";
    protected static final String ASSO_ID_KEY = "ASSO_ID";

	public DelayedPoster binding;

    @Override
    public void J(Bundle savedState) {
		ArchiveConsultController controller = this.controller;
        Bundle arguments = controller.arguments;
        // An initialized controller has its archive, whose modifiedAt, tree hit count and owner id
        // are saved as ints. Otherwise the argument values are copied through unchanged, with 0
        // for any missing key.
        if (controller.initialized) {
			TreeNode note = controller.archive;
			PearlTree tree = note.model;
            savedState.putInt(NODE_ID_KEY, (int)note.modifiedAt.value);
            savedState.putInt(TREE_ID_KEY, (int)tree.getHitCount().value);
            savedState.putInt(ASSO_ID_KEY, (int)tree.getOwnerId().value);
        }else {
        	savedState.putInt(NODE_ID_KEY, arguments.getInt(NODE_ID_KEY));
        	savedState.putInt(TREE_ID_KEY, arguments.getInt(TREE_ID_KEY));
        	savedState.putInt(ASSO_ID_KEY, arguments.getInt(ASSO_ID_KEY));
        }
        super.J(savedState);
    }

    @Override
	public FragmentController createController(Bundle arguments) {
		ArchiveConsultController fragmentState = new ArchiveConsultController("ArchiveConsultFragment");
    	// New controllers start idle, so the first refresh of an archived pearl issues the archive
    	// list request.
    	fragmentState.step = ArchiveConsultStep.STEP_IDLE;
    	fragmentState.arguments = arguments;
    	return fragmentState;
	}

	@Override
	public void bindControllerView(FragmentController controller, View rootView) {
		setupView((ArchiveConsultController)controller);
	}

	@Override
	public void refreshControllerView(FragmentController controller) {
		ArchiveConsultController consultController = (ArchiveConsultController)controller;
		View view = this.I;
		switch (consultController.step) {
		case STEP_IDLE:
			PearlUtils.toLogString("idle state");
			// Only an archived pearl (isDirty, as archivePearl's answer and the loaded pearl set it)
			// requests its archive list; otherwise the step stays idle and setupView's empty
			// message remains.
			if (((EditablePage)consultController.archive).model2.isDirty) {
				// The running step is set through setStep before the request, so an attached
				// fragment is redrawn in that state while the request runs. The request passes the
				// pearl id and 2 to getArchiveListForPearl, with a MultiCallback bound to this
				// controller.
				consultController.setStep(ArchiveConsultStep.STEP_PROCESS_RUNNING);
				AmfBridge feedCache = CacheHolder.instance.feedCache;
				NodeId pearlId = consultController.archive.modifiedAt;
				MultiCallback callback = new MultiCallback(consultController, 14);
				PearlUtils.toLogString("getArchiveListForPearl for pearldata: ", pearlId, "mode:", 2);
				C_2.D("getArchiveListForPearl", callback, false).execute(new Object[] {pearlId, 2});
			}
			break;
		case STEP_PROCESS_RUNNING:
			ViewUtils.showGenericProgressBar(view);
			break;
		case STEP_PROCESS_SUCCESS:
			PearlUtils.toLogString("list loaded");
			ViewUtils.hideGenericProgressBar(view);
			List list = this.controller.list;
			int size = list.size();
			// Lists with fewer than 100 entries pass their size to the archive's scrollToPosition;
			// for example, 42 entries give scrollToPosition(42, true). Lists of 100 or more skip
			// the call.
			if (size < 100) {
				this.controller.archive.scrollToPosition(size, true);
			}
			// The adapter and click handler are rebuilt on every success refresh, and the list
			// becomes visible only here.
			ListView listView = (ListView) view.findViewById(R.id.listview);
			listView.setAdapter(new ListRowAdapter(this, this.m(), list));
			listView.setOnItemClickListener(new ItemClickHandler(this, 2));
			listView.setVisibility(View.VISIBLE);
			break;
		case STEP_PROCESS_FAILURE:
			PearlUtils.toLogString("STEP_PROCESS_FAILURE");
			// The progress bar is hidden, and the message and icon views are reused to show a
			// server error.
			ViewUtils.hideGenericProgressBar(view);
			((TextView)binding.messageView).setText(R.string.pick_error_message_error_server);
			((TextView)binding.messageView).setVisibility(View.VISIBLE);
			binding.setIcon(R.drawable.illu_sprt_nav);
			break;
		// Closing and any other step leave the view as it is.
		case STEP_IS_CLOSING:
		default:
		}
	}
	public void setupView(ArchiveConsultController controller) {
        binding.actionView.setOnClickListener(new FragmentClickListener(this, 0));
        AppUtils.setClickListeners((ViewGroup) binding.rootView, new FragmentClickListener(this, 0));
        AutoResizeTextView title = (AutoResizeTextView)binding.titleView;
        title.setText(R.string.info_top_history);
        title.setVisibility(View.VISIBLE);
        // For an archived pearl, the icon and message are hidden to make room for the list.
        // Otherwise the 404 illustration and the no-archive text stay, and the idle step makes no
        // request.
        if (((EditablePage)controller.archive).model2.isDirty) {
        	((ImageView)binding.iconView).setVisibility(View.GONE);
        	((TextView)binding.messageView).setVisibility(View.GONE);
		}else {
        	binding.setIcon(R.drawable.ill_404_error);
        	((TextView)binding.messageView).setText(R.string.no_archive_message);
		}

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        this.binding = new DelayedPoster(R.layout.archives_consult_fragment, inflater, container);
        return (ViewGroup) this.binding.rootView;
	}

	@Override
	public void playAppearAnimation(View cachedRootView,ActionList params) {
		View actualRoot = cachedRootView.findViewById(R.id.infoSearch_root);
		super.playAppearAnimation(actualRoot, params);

	}

	@Override
	public void playOpeningAnimation(View cachedRootView) {
		View actualRoot = cachedRootView.findViewById(R.id.infoSearch_root);
		super.playOpeningAnimation(actualRoot);
	}

	@Override
	public void performAnimation(ActionList params,AnimationEndListener listener) {
		if (params == null) {
			PearlUtils
					.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			params=ActionList.empty();
		}

		if (params.played) {
			this.setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			listener.onAnimationEnd(null);
			return;
		}else {
			this.setAnimating(true);
			params.played=true;

			C_2.U(m(), I.findViewById(R.id.infoSearch_root), params, listener);	
		}
	}


}
