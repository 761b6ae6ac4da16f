/*
 * A queued step that, when its action queue runs it, attaches the displayer's empty-state panel
 * for action 0 or detaches it for any other value.
 */
package app.emptystate;

import actions.ActionQueue;
import actions.SimpleAction;

public final class DisplayTask extends SimpleAction {

	final public int action;
	final public EmptyCollectionDisplayer displayer; 
	
	public DisplayTask(EmptyCollectionDisplayer displayer,ActionQueue actionQueue,int action){
		super(actionQueue);
		this.action = action;
		this.displayer = displayer; 
	}

	@Override
	public void execute() {
		switch (action) {
		case 0:
			displayer.addToBelraVo();
			break;
		default:
			displayer.removeFromBelraVo();
			break;
		}
	}

}
