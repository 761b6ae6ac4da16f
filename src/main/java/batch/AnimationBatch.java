package batch;

import app.animation2.NodeAnimator;
import scene.section.ControllerNode;

import java.util.ArrayList;

/**
 * Node animations gathered during one selection change and started together by start(), in the
 * order they were added. A started batch is empty again.
 */
public final class AnimationBatch {
	private final ArrayList<NodeAnimator> animators = new ArrayList<>();

	public void add(NodeAnimator animator, ControllerNode node) {
		animators.add(animator);
	}

	public void start() {
		for (NodeAnimator animator : animators) {
			animator.start();
		}
		animators.clear();
	}
}
