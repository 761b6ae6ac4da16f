/*
 * Finishes a drag despite its name: execute sets the manager to state 6, lets the interactor
 * handle the drop, clears the drag state and pending action, then queues ActionTask kind 0 to
 * bring the manager back to state 1.
 */
package app.gesture;

import actions.ActionQueue;
import actions.SimpleAction;
import android.view.MotionEvent;

import scene.section.ViewState;

public final class DragStartTask extends SimpleAction {

	public final ViewState node;
	public final InteractionManager interaction;
	public final MotionEvent event;
	
	@Override
	public final void execute() {

		InteractionManager dq = interaction;
		dq.setState(6);
		dq.interactor.onDragEnd(node, event);
		dq.dragState.clear();
		dq.pendingAction = null;
		
		new ActionTask(this, dq.context.animations, 0).requestAction("InteractionManager");
		dq.interactor.end();
		
	}

	public DragStartTask(final InteractionManager interaction, final ActionQueue queue, final ViewState node, final MotionEvent event) {
		super(queue);
		this.interaction = interaction;
		this.node = node;
		this.event = event;
	}
}
