/*
 * Posted by NodeAnimator: type 0, from start, registers the sequence on the target entity; any
 * other type, such as cancel's 1, fires the listener.
 */
package app.animation2;

public final class AnimationTask implements Runnable {
	public final int type;
	public final NodeAnimator animator;

	public AnimationTask(NodeAnimator animator, int type) {
		this.type = type;
		this.animator = animator;
	}

	@Override
	public void run() {
		NodeAnimator a;
		switch (type) {
			case 0:
				a = this.animator;
				a.target.registerTouchArea(a.sequence);
				break;
			default:
				a = this.animator;
				if (a.listener != null) {
				    a.listener.onAnimationEnd();
				}
				// Cleared so a second run fires nothing.
				a.listener = null;
				break;
		}
	}
}
