/*
 * Runs a tree layout and, without starting anything, returns a list of (entity,
 * PivotScaleRotateTween) pairs for each updated node that is not being dragged and whose entity
 * sits away from its laid-out position; the caller plays them. Each tween pivots on the anchor
 * given to the constructor.
 */
package app.animation2;

import android.util.Pair;

import animation.PivotScaleRotateTween;
import app.gesture.DragState;
import app.graph.VisualGraph;
import scene.section.ControllerNode;
import app.render.alpha.OpacityNode;
import scene.section.ViewState;
import app.geometry.Point2;
import app.graphics.Entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class MoveCollector {

	public final VisualGraph layer;
	public final float duration;
	public final Point2 anchor;
	/**
	 * Passed as sideMarginFixed for the one layout in collectMoves, which then resets the flag to
	 * false.
	 */
	public boolean enabled;

	public MoveCollector(VisualGraph layer, float duration, Point2 anchor) {
		this.layer = layer;
		this.duration = duration;
		this.anchor = anchor;
	}

	public ArrayList collectMoves() {
		VisualGraph tl = layer;
		{
			tl.treeLayout.sideMarginFixed = enabled;
			tl.treeLayout.layoutPearls();
			tl.treeLayout.sideMarginFixed = false;
		}
		HashSet nodes = tl.getNodesToUpdate();

		ArrayList moves = new ArrayList();
		Iterator it = nodes.iterator();
		while (it.hasNext()) {
			ViewState vs = (ViewState) it.next();
			Entity pearl = vs.sectionRef.getEntity();

			DragState dragState = layer.presenter.dragState;
			ControllerNode n1 = vs.getOwnerNode();
			if (dragState.manipulatedNodes.contains(n1) == false) {

				if (vs.position.x != pearl.getPosition().x || vs.position.y != pearl.getPosition().y) {
					Point2 endPosition = new Point2(vs.position.x, vs.position.y);

					float endScale;
					// Frame nodes use 1.0; every other node uses the layout's zoom ratio.
					if (n1.asFrame() != null) {
						endScale = 1.0f;
					} else {
						endScale = tl.treeLayout.zoomRatio();
					}
					float startScale = layer.view.graphLayer.getUniformScale();

					PivotScaleRotateTween sra = new PivotScaleRotateTween(0.3f, endPosition);
					sra.pivot = anchor;
					sra.endRotation = endScale;
					sra.startScale = startScale;
					sra.endScale = this.duration;

					moves.add(new Pair(pearl, sra));
				}
			}
		}
		// Empty when no node needs to move.
		return moves;
	}
}
