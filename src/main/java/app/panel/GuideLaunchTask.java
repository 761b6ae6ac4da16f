/*
 * Deferred job whose constructor fixes its action. Built with a PageActionRouter (kind 0), it
 * opens that router's page as a workspace fragment on the router's activity. Built with an
 * activity (kind 1), it opens the picker with arguments 2 and 1 over that activity.
 */
package app.panel;

import app.activity.BaseFragmentActivity;
import app.tree.NavigationDispatcher;

import jobs.Job;

public final class GuideLaunchTask implements Job {
	public final int kind;
	public final Object target;
	public final NavigationDispatcher navigator;
	public GuideLaunchTask(PageActionRouter target, NavigationDispatcher navigator) {
		this.kind = 0;
		this.target = target;
		this.navigator = navigator;
	}
	
	public GuideLaunchTask(NavigationDispatcher navigator, BaseFragmentActivity target) {
		this.kind = 1;
		this.navigator = navigator;
		this.target = target;
	}
	
	@Override
	public final void execute() {
		switch(this.kind) {
			case 0: {
				final PageActionRouter target = (PageActionRouter)this.target;
				this.navigator.showWorkspaceFragment(target.activity, target.page, null);
				return;
			}
			default: this.navigator.showPickerFragment(2, 1, (BaseFragmentActivity)this.target);
		}
	}
}
