/*
 * For synchronous work: perform runs execute, then reports the end at once.
 */
package actions;

public abstract class SimpleAction extends BaseAction {
	public abstract void execute();

	public SimpleAction(ActionQueue queue) {
		super(queue);
	}

	@Override
	public final void perform() {
		execute();
		notifyEnd();
	}
}
