/*
 * Runs as a BaseAction over the selection's pendingItems, shared through SessionManager. perform
 * builds the first animator with this object as listener, and onAnimationEnd reads started to tell
 * which phase just ended. When started is set, it clears the flag, builds and starts the second
 * forward animator and returns; otherwise it finishes, restoring progress timers, updating the
 * layout and clearing pendingItems on the forward path, and calls notifyEnd. The reverse path
 * never sets started, so its single end goes straight to notifyEnd.
 */
package app.animation2;

import app.core.SessionManager;

import actions.ActionQueue;
import actions.BaseAction;
import animation.FixedIntTween;
import app.database.PearlUtils;
import app.gesture.DragState;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graph.node.ProgressTimer;
import scene.section.ControllerNode;
import app.render.alpha.OpacityNode;
import scene.section.SectionNode;
import scene.section.TreeNode;
import scene.section.ViewState;
import app.animation.LinearMove;
import app.animation3.Action;
import app.animation3.ActionWrapper;
import app.geometry.Point2;
import app.graphics.Entity;
import app.ui2.Indicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Two-phase travel animation over the selection's pending items (the travel nodes, the leader
 * first). Forward: lay out and hide the non-leader travel nodes, then gather them at the leader
 * and move everything into place, then apply the layout and clear the pending items. Reverse:
 * fade the non-leader nodes out and finish.
 */
public final class ReturnAnimation extends BaseAction implements AnimationCallback {
	public final VisualGraph layer;
	public final boolean reverse;
	/**
	 * Replaced with a new animator for every phase.
	 */
	public NodeAnimator animator;
	/**
	 * Set at the end of the forward perform and cleared when the second phase begins.
	 */
	public boolean started;

	public ReturnAnimation(ActionQueue actions, VisualGraph layer, boolean reverse) {
		super(actions);
		this.layer = layer;
		this.reverse = reverse;
	}

	@Override
	public void onAnimationEnd() {
		animator = null;
		VisualGraph tl = layer;

		float duration = 0.3f;

		// Created with 0.3 before duration may drop to 0 below, so only the tweens added
		// afterwards see the zero.
		animator = new NodeAnimator(tl.view, duration, this);
		if (started) {
			{
			    started = false;
				layer.onBeforeLayout();
				layer.treeLayout.layoutPearls();
			}
			ArrayList travelNodes = SessionManager.instance.selectionEventHandler.pendingItems;
			// Element 0 is the leader the other travel nodes gather at.
			TreeNode srcNode = (ControllerNode) travelNodes.get(0);
			if (srcNode != null) {
				Entity tmpLeader = srcNode.viewState.sectionRef;
				if (tmpLeader != null) {

					Point2 leaderCenter = tmpLeader.getPosition();

					// A selected leader gives every tween of this phase a duration of 0.
					if (srcNode.isSelected()) {
						duration = 0.0f;
					}

					int i = 0;
					for (int limit = travelNodes.size(); i < limit; i++) {
						TreeNode pNode = (ControllerNode) travelNodes.get(i);
						if (pNode != srcNode) {
							PageNode pearl = PageNode.asPageNode(pNode.viewState.sectionRef);

							if (pearl == null) {
								continue;
							}
							boolean wasVisible = pearl.visible;
							// Each non-leader pearl is moved onto the leader; visible ones restart
							// from transparent and fade in over duration, and hidden ones get full
							// opacity with no tween.
							pearl.setPosition(leaderCenter.x, leaderCenter.y);
							if (wasVisible) {
								pearl.setOpacity(0);
								animator.addAction(FixedIntTween.create(duration, 0, 255), pearl);
							} else {
								pearl.setOpacity(255);
							}
						}
					}

					SectionNode tmpRoot = SessionManager.instance.selectionEventHandler.selectionListener;
					if (tmpRoot != null && tmpRoot.getHostSection() != null) {
						tmpRoot.getHostSection().getUniformScale();
					}

					HashSet visible = tl.getNodesToUpdate();

					Iterator it_2 = visible.iterator();
					while (it_2.hasNext()) {
						ViewState vs = (ViewState) it_2.next();
						PageNode pn = PageNode.asPageNode(vs.sectionRef);

						if (pn == null) {
						    continue;
						}

						boolean visible_2 = pn.visible;

						Point2 pearlPos = pn.getPosition();

						// A non-zero defaultPosition marks a launched pearl; only visible ones fly
						// and have it zeroed, and hidden ones keep it.
						if (Point2.areEqual(Point2.zero(), pn.defaultPosition) == false) {
							if (visible_2) {
								Point2 destinationCPoint = pn.defaultPosition;

								float FWD_SPEED = PearlLaunchAction.computeSpeedRatio(duration, tl.view.getUniformScale(), destinationCPoint);

								PearlLaunchAction ca = PearlLaunchAction.create(FWD_SPEED, pearlPos, pn.defaultPosition);
								animator.addAction(ca, pn);

								pn.defaultPosition = Point2.zero();
							}
						} else {
							DragState dragState = layer.presenter.dragState;
							ControllerNode n1 = vs.getOwnerNode();
							if (dragState.manipulatedNodes.contains(n1) == false) {
								if (vs.position.x != pearlPos.x || vs.position.y != pearlPos.y) {
									// Hidden nodes are snapped to the layout position instead of
									// animated.
									if (visible_2 == false) {
										pn.setPosition(vs.position.x, vs.position.y);
									} else {
										Point2 endPosition = new Point2(vs.position.x, vs.position.y);
										Indicator move = new LinearMove(duration, endPosition);
										Action entry = new ActionWrapper(0, move.scale);
										entry.tween = move;
										animator.addAction(entry, pn);
									}
								}
							}
						}
					}

					// Returning here skips the abort below, which runs only when the leader or its
					// section reference is null.
					animator.start();
					return;
				}
			}
			PearlUtils.toLogString("Irrelevant action. Aborting.");
			notifyEnd();
		} else {
			if (reverse == false) {
				ArrayList nodes = SessionManager.instance.selectionEventHandler.pendingItems;
				int i = 0;
				for (int limit = nodes.size(); i < limit; i++) {
					ControllerNode pNode = (ControllerNode) nodes.get(i);
					PageNode pearlPage = PageNode.asPageNode(pNode.viewState.sectionRef);
					if (pearlPage != null) {
						ProgressTimer timer = pearlPage.progressIndicator;
						// Timers that have not reached 1.0 get visible set again, after the reverse
						// path cleared it.
						if (timer != null && timer.progress < 1.0f) {
							timer.visible = true;
						}
					}
				}

				// Applied after the moves have played, with both flags false.
				this.layer.updateLayout(false, false);
				// Only the forward path clears the pending items; the reverse path leaves them in place.
				SessionManager.instance.selectionEventHandler.pendingItems = null;
			}
			notifyEnd();
		}
	}

	@Override
	public void perform() {
		if (reverse) {
			// Reverse: one fade-out animator and no layout, so started stays false.
			animator = new NodeAnimator(layer.view, 0.3f, this);
			ArrayList nodes = SessionManager.instance.selectionEventHandler.pendingItems;
			int i = 0;
			for (int limit = nodes.size(); i < limit; i++) {
				TreeNode pNode = (ControllerNode) nodes.get(i);
				// The leader stays as it is.
				if (pNode == nodes.get(0)) continue;

				PageNode pn = PageNode.asPageNode(pNode.viewState.sectionRef);
				Entity indicator = pn.progressIndicator;
				if (indicator != null) {
					// The progress indicator is hidden before the fade.
					indicator.visible = false;
				}
				// Visible nodes fade from 255 to 0 over 0.3; hidden ones are just set to 0.
				if (pn.visible) {
					pn.setOpacity(255);
					animator.addAction(FixedIntTween.create(0.3f, 255, 0), pn);
				} else {
					pn.setOpacity(0);
				}
			}

			animator.start();
		} else {
			float duration = 0.3f;

			// Layout comes first, so the view states below hold the new positions.
			layer.treeLayout.layoutPearls();

			animator = new NodeAnimator(layer.view, duration, this);

			ArrayList nodes = SessionManager.instance.selectionEventHandler.pendingItems;
			// Without pending items there is nothing to travel; the action ends at once.
			if (nodes == null) {
				PearlUtils.toLogString("Irrelevant animation");
				notifyEnd();
				return;
			}
			int i = 0;

			for (int limit = nodes.size(); i < limit; i++) {
				TreeNode pNode = (ControllerNode) nodes.get(i);
				if (pNode != nodes.get(0)) {
					PageNode pn = PageNode.asPageNode(pNode.viewState.sectionRef);
					if (pn != null) {
						// Non-leaders go transparent here; the second phase moves them onto the
						// leader and fades the visible ones back in.
						pn.setOpacity(0);
					}
				}
			}

			HashSet visible = layer.getNodesToUpdate();

			Iterator it_2 = visible.iterator();
			while (it_2.hasNext()) {
				ViewState vs = (ViewState) it_2.next();
				Entity pearl = vs.sectionRef;

				Point2 pearlPos = pearl.getPosition();

				if (pearl != null) {
					boolean visible_2 = pearl.visible;

					PageNode pageNode = PageNode.asPageNode((OpacityNode) pearl);

					// Launched pearls fly along a curve and have their defaultPosition zeroed, so
					// the second phase treats them as ordinary nodes.
					if (pageNode != null && Point2.areEqual(Point2.zero(), pageNode.defaultPosition) == false) {
						Point2 destinationCPoint = pageNode.defaultPosition;

						float FWD_SPEED = PearlLaunchAction.computeSpeedRatio(duration, layer.view.getUniformScale(), destinationCPoint);

						PearlLaunchAction ca = PearlLaunchAction.create(FWD_SPEED, pearlPos, pageNode.defaultPosition);
						animator.addAction(ca, pageNode);

						pageNode.defaultPosition = Point2.zero();
					} else {
						DragState dragState = layer.presenter.dragState;
						ControllerNode n1 = vs.getOwnerNode();
						if (dragState.manipulatedNodes.contains(n1) == false) {

							// Hidden nodes jump to the laid-out position; visible ones get a
							// linear move.
							if (vs.position.x != pearlPos.x || vs.position.y != pearlPos.y) {
								if (visible_2 == false) {
									((OpacityNode) pearl).setPosition(vs.position.x, vs.position.y);
								} else {
									Point2 endPosition = new Point2(vs.position.x, vs.position.y);
									Indicator move = new LinearMove(duration, endPosition);
									Action entry = new ActionWrapper(0, move.scale);
									entry.tween = move;
									animator.addAction(entry, ((OpacityNode) pearl).getEntity());
								}
							}
						}
					}
				}
			}

			// Flag read by onAnimationEnd to run the second phase.
			started = true;
			animator.start();
		}
	}
}
