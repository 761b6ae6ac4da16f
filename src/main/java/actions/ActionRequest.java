/*
 * Pairs an action with a tag that the queue logs as its requester.
 */
package actions;

public final class ActionRequest {
	public String tag;
	public final BaseAction action;

	public ActionRequest(BaseAction action) {
		this.action = action;
	}
}
