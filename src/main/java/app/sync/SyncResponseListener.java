/*
 * Sends one queued command through a sync and applies its outcome to a screen object. Mode 0 sends
 * an AuthTokenBuilder as a mode 1 SyncCommandOperation and finishes a BaseTreeAction; any other
 * mode sends a TaskDispatcher2 as mode 0 and updates a SectionEditorFragment. In both, parameter
 * must be set before the controller's "synchronizeEvent", which queues the command, calls
 * synchronize and follows the new request until it reaches a state other than 5.
 */
package app.sync;

import androidx.fragment.app.Fragment;

import android.os.Handler;
import app.actions.DispatchTask;
import app.core.SessionManager;
import app.customize.SectionEditorFragment;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.edito.EditoView;
import title.SectionTitleHolder;
import app.loader.TaskDispatcher;
import app.message.MessageDuration;
import app.newtree.BaseTreeAction;
import app.tree.EmptyNode;
import app.tree.TreeNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import tokens.AuthTokenBuilder;
import events.Event;
import events.Listener;
import events.SimpleEvent;

import com.lansano.api.amf.tree.SectionAmf;
import com.lansano.pearldroid.R;

public final class SyncResponseListener implements Listener {
	
	/**
	 * The request followed once the command is queued; null before that.
	 */
	public SyncRequest req;
	/**
	 * The command to send: an AuthTokenBuilder in mode 0, a TaskDispatcher2 otherwise.
	 */
	public Object parameter;
	public final int simpleType;
	public final SyncController ctrl;
	public final Object ancestor;
	
	public SyncResponseListener (SyncController ctrl, Object ancestor, int simpleType) {
		this.simpleType = simpleType;
		this.ctrl = ctrl;
		this.ancestor = ancestor;
	}
	
	@Override
	public final void onEvent(Event event) {
		switch (this.simpleType) {
		case 0: {
			BaseTreeAction tagDetail = (BaseTreeAction) this.ancestor;
			if (event instanceof SimpleEvent) {
				SimpleEvent switchEvent = (SimpleEvent)event;
				
				String eventType = switchEvent.type;
				if ("SynchroChangedState".equals(eventType)) {
					int state = this.req.state;
					// State 4 marks failure and 3 success; both end the action's progress and
					// finish it.
					if (state == 4) {
						tagDetail.failed = (true);
						tagDetail.inProgress = (false);
						tagDetail.finish();
					}
					else if (state == 3) {
						PearlUtils.toLogString(new Object[] {"onSynchroSuccess: ", this });
						tagDetail.succeeded = (true);
						tagDetail.inProgress = (false);
						tagDetail.finish();
						// After success, a DispatchTask with code 17 runs 500 ms later on the
						// current thread's looper.
						new Handler().postDelayed(new DispatchTask(tagDetail, 17), 500L);
					}
					if (this.req.state != 5) {
						this.req.unsubscribe("SynchroChangedState", this);
					}
				}
				else if ("synchronizeEvent".equals(eventType)) {
					
					this.ctrl.unsubscribe("synchronizeEvent", this);
					SyncCommandOperation operation = new SyncCommandOperation(
							(AuthTokenBuilder) this.parameter, 1);
					this.ctrl.pendingChanges.extraItems.add(operation);
					this.ctrl.synchronize();
					req = this.ctrl.currentRequest;
					// Subscribes without a null check, so synchronize must leave a current
					// request.
					req.subscribe("SynchroChangedState", this);
				}
			}
		}
		break;
		default: {
			SectionEditorFragment dispatcher = (SectionEditorFragment) this.ancestor;
			if (event instanceof SimpleEvent) {
				SimpleEvent switchEvent = (SimpleEvent)event;
				
				String eventType = switchEvent.type;
				if ("SynchroChangedState".equals(eventType)) {
					int state = this.req.state;
					// On failure both flags are reset so the fragment shows an unsaved state, and
					// a temporary message is shown.
					if (state == 4) {
						dispatcher.submitted = (false);
						dispatcher.saved = (false);
						dispatcher.refreshFragment();
						
						SessionManager.instance.feedManager.showMessage(
								((Fragment) dispatcher.getFragment()).getActivity(), R.string.decide_with_pick_message,
								MessageDuration.TEMPORARY, 0);
					}
					else if (state == 3) {
						EmptyNode emptyPearlTree = dispatcher.tree;
						boolean fromSection = dispatcher.fromSection;
						
						// Only edits not started from a section rewrite the stored and the
						// displayed title.
						if (!fromSection) {
							TaskDispatcher dispatcher1 = emptyPearlTree.source;
							// Turns each "<br>" into a newline: "A<br>B" becomes "A" and "B" on
							// two lines.
							String title = ((String)((TaskDispatcher2) this.parameter).primary)
									.replaceAll("<br>", "\n");
							SectionAmf model = (SectionAmf) dispatcher1.target;
							// Creates the SectionAmf when the source has none yet, so the title is
							// always stored.
							if (model != null) {
								model.title = (title);
							} else {
								model = new SectionAmf();
								dispatcher1.target = (model);
								model.title = (title);
							}
							
							FollowerSectionApi parentSection = ((FollowerSectionApi) emptyPearlTree.renderer.viewState.sectionRef);
							FollowerSection follower = 
									FollowerSection.asFollowerSection(parentSection);
							SectionTitleHolder editoState = follower.linker;
							
							// The displayed title is read back from the node's source; the edito
							// is then redrawn collapsed at the holder's width, with its cached
							// rendering cleared.
							TreeNode node = (TreeNode) follower.getController().content;						
							String nodeTitle = (node instanceof EmptyNode ? (EmptyNode) node
											: null).source.getSectionTitle();
									
							editoState.title = (nodeTitle);
							
							EditoView linkedEdito = editoState.editoView;
							
							linkedEdito.expanded = false;
							linkedEdito.rawText =(nodeTitle);
							linkedEdito.drawEdito(editoState.layoutWidth);
							editoState.renderedTitle = null;
							follower.updateFollower();
							
							SessionManager.instance.mediaManager.updateLayout(false, true);
						}
						
						// On success saved is set whether or not the title was updated.
						dispatcher.saved = true;
						dispatcher.refreshFragment();
					}
					if (this.req.state != 5) {
						this.req.unsubscribe("SynchroChangedState", this);
					}
				}
				else if ("synchronizeEvent".equals(eventType)) {
					
					this.ctrl.unsubscribe("synchronizeEvent", this);
					SyncCommandOperation operation = new SyncCommandOperation(
							(TaskDispatcher2) this.parameter, 0);
					this.ctrl.pendingChanges.extraItems.add(operation);
					this.ctrl.synchronize();
					req = this.ctrl.currentRequest;
					req.subscribe("SynchroChangedState", this);
				}
			}
		}
		}
	}
}
