package app.animation2;

import app.sprite.NodeSprite;

import actions.AnimationEndListener;
import actions.TreeAction;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import scene.section.ControllerNode;
import app.render.alpha.OpacityNode;

import java.util.ArrayList;

/**
 * Fades the given nodes out, and only when that animation ends removes them from the graph and
 * queues a tree action.
 */
public final class DeleteAnimation implements AnimationEndListener, AnimationCallback {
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
		// Removal waits until the animation ends so the sprites stay on screen while it runs.
		for (int i = 0; i < size; i++) {
			ControllerNode item = (ControllerNode) items.get(i);
			layer.removeVNode(item.viewState);
		}

		PearlUtils.toLogString("end of delete animation");
		new TreeAction(layer.animations, layer).requestAction("DeleteAnimation");
	}

	@Override
	public void perform() {
		// This object is the listener, so onAnimationEnd runs once the whole group finishes.
		NodeAnimator group = new NodeAnimator(layer.view, 0.3f, this);
		int size = items.size();
		// nodes are handled from last to first
		while (size-- > 0) {
			ControllerNode item = (ControllerNode) items.get(size);
			NodeSprite sectionRef = item.viewState.sectionRef;

			G7.c emptyDisplayer = layer.view.emptyDisplayer;
			G7.c parent = sectionRef.p;
			J7.c position = sectionRef.n;
			J7.c deleteTarget = parent.K(position.a, position.b);
			item.expanded = true;

			((OpacityNode) sectionRef).getEntity().d0(false);
			G7.c entity = ((OpacityNode) sectionRef).getEntity();
			emptyDisplayer.D(entity, entity.r, entity.q);
			sectionRef.p(deleteTarget.a, deleteTarget.b);

			PageNode pn = PageNode.asPageNode((OpacityNode) sectionRef);
			if (pn != null) {
				G7.c progressIndicator = pn.progressIndicator;
				if (progressIndicator != null) {
					progressIndicator.d0(false);
					emptyDisplayer.D(progressIndicator, progressIndicator.r, progressIndicator.q);
				}
			}

			G7.c logged = ((OpacityNode) sectionRef).getEntity();
			PearlUtils.toLogString("CCNode :", logged.S().toString(), " Anchor point : ", logged.Q());

			z7.a_2 translate = new C7.d_2(0.3f, 0.01f);
			A7.a_2 entry = new A7.b_2(0, translate.c_2);
			entry.g = translate;
			// Each node adds a 0.3 s action starting at time 0, and the group lasts as long as its
			// longest action.
			group.addAction(entry, ((OpacityNode) sectionRef).getEntity());
		}
		group.start();
	}
}
