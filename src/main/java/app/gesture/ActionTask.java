/*
 * Carries one queued UI step as a kind code plus a target object; execute casts the target
 * according to the kind and performs that step. The steps include returning the interaction
 * manager to rest, stopping or cleaning up a drag interactor, re-enabling a view, hiding the
 * search panel and redrawing a header. DragStartTask queues kind 0 with itself as target, which is
 * how the interaction manager gets back to its resting state 1.
 */
package app.gesture;

import actions.Operation;
import actions.ActionQueue;
import actions.SimpleAction;
import android.view.View;

import app.database.PearlUtils;
import app.drag.CopyDragInteractor;
import app.drag.DistantDragEditInteractor;
import app.drag.MoveSectionInteractor;
import app.net2.DrawableUtils;
import app.edito.HeaderView;
import app.navigation.NavigationBar;
import app.dispatch.TaskDispatcher2;
import app.sprite2.RedrawScheduler;
import app.tree.PearlTree;

/**
 * Runs one deferred step chosen by kind. target must be the type that kind casts to, or execute
 * throws ClassCastException. Any kind outside 0 to 6 runs target as an Operation.
 */
public final class ActionTask extends SimpleAction {

	public final Object target;
	public final int kind;
	
	@Override
	public final void execute() {
		
		switch(this.kind) {
			case 0 :
				((DragStartTask)this.target).interaction.setState(1);
				break;
			case 1 :
				((DistantDragEditInteractor)this.target).stop();
				break;
			case 2 :
				((MoveSectionInteractor)this.target).treeDropZone.cleanupDrag();
				break;
			case 3 :
				((TaskDispatcher2)((CopyDragInteractor)this.target).host).onDragCleanup();
				break;
			case 4 :
				((View)this.target).setEnabled(true);
				break;
			case 5 :
				DrawableUtils.hideView(((NavigationBar)this.target).searchPanel);
				break;
			case 6 :
				// A null callback means no header is attached, so the redraw is logged as skipped
				// instead of failing.
				HeaderView view = ((RedrawScheduler)this.target).callback;
				if(view != null){
					PearlUtils.toLogString("redraw");
					PearlTree model = (PearlTree)view.dataSource.quaternary;
					if(model == null) {
						PearlUtils.toLogString("Trying to refresh the header with a null tree");
					}else{
						view.updateModel(model);
						// Taken before refreshHeader, so a change above 0.01 in the header bottom's
						// magnitude also refreshes the model.
						float xPos = Math.abs(view.headerBottomY);
						view.refreshHeader();
						if(Math.abs(xPos - Math.abs(view.headerBottomY)) > 0.01f) {
							view.model.updateLayout(false, false);
						}
					}
				}else{
					PearlUtils.logSerializable("Skiping redraw");
				}
				break;
			default :
				PearlUtils.toLogString("performing action");
				((Operation)this.target).run();
		}
	}

	public ActionTask(final Object target, final ActionQueue queue, final int kind) {
		super(queue);
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Same as the other constructor with queue and target swapped; both pass the queue to
	 * SimpleAction and store kind and target.
	 */
	public ActionTask(final ActionQueue queue, final Object target, final int kind) {
		super(queue);
		this.kind = kind;
		this.target = target;
	}
}
