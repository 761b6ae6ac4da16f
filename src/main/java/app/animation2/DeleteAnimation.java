/*
 * Animates the removal of graph nodes: perform lifts each item's entity out of its parent into the
 * view's emptyDisplayer at the same scene point and gives it a TranslateTo action in one shared
 * NodeAnimator. onAnimationEnd, called once that animator ends, drops the items' view states from
 * the graph and queues a TreeAction. The items list and the layer are the state both steps share.
 */
package app.animation2;

import app.graphics.Entity;

import actions.AnimationEndListener;
import actions.TreeAction;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import scene.section.ControllerNode;
import app.render.alpha.OpacityNode;
import app.animation.TranslateTo;
import app.animation3.Action;
import app.animation3.ActionWrapper;
import app.geometry.Point2;
import app.ui2.Indicator;

import java.util.ArrayList;

public final class DeleteAnimation implements AnimationEndListener, AnimationCallback {
	/**
	 * Raw list of ControllerNode; the constructor adds one, and both steps cast each element back.
	 */
	public final ArrayList items;
	public final VisualGraph layer;

	public DeleteAnimation(VisualGraph layer, ControllerNode item) {
		this.items = new ArrayList();
		this.layer = layer;
		items.add(item);
	}

	@Override
	public void onAnimationEnd() {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			ControllerNode item = (ControllerNode) items.get(i);
			layer.removeVNode(item.viewState);
		}

		PearlUtils.toLogString("end of delete animation");
		new TreeAction(layer.animations, layer).requestAction("DeleteAnimation");
	}

	@Override
	public void perform() {
		// One animator for every item, with this object as listener, so the removal runs once for
		// the whole batch.
		NodeAnimator group = new NodeAnimator(layer.view, 0.3f, this);
		int size = items.size();
		// nodes are handled from last to first
		while (size-- > 0) {
			ControllerNode item = (ControllerNode) items.get(size);
			OpacityNode sectionRef = item.viewState.sectionRef;

			Entity emptyDisplayer = layer.view.emptyDisplayer;
			Entity parent = sectionRef.parent;
			Point2 position = sectionRef.position;
			// The scene point is taken while the entity still hangs under its old parent, whose
			// local frame the position is in.
			Point2 deleteTarget = parent.convertLocalToSceneCoordinates(position.x, position.y);
			item.expanded = true;

			sectionRef.getEntity().detachSelf(false);
			Entity entity = sectionRef.getEntity();
			// Same zIndex and tag as before, so draw order and tag lookups carry over.
			emptyDisplayer.attachChild(entity, entity.zIndex, entity.tag);
			sectionRef.setPosition(deleteTarget.x, deleteTarget.y);

			PageNode pn = PageNode.asPageNode(sectionRef);
			if (pn != null) {
				Entity progressIndicator = pn.progressIndicator;
				if (progressIndicator != null) {
					progressIndicator.detachSelf(false);
					emptyDisplayer.attachChild(progressIndicator, progressIndicator.zIndex, progressIndicator.tag);
				}
			}

			Entity logged = sectionRef.getEntity();
			PearlUtils.toLogString("CCNode :", logged.getAbsolutePosition().toString(), " Anchor point : ", logged.getAnchor());

			Indicator translate = new TranslateTo(0.3f, 0.01f);
			Action entry = new ActionWrapper(0, translate.scale);
			entry.tween = translate;
			group.addAction(entry, sectionRef.getEntity());
		}
		group.start();
	}
}
