/*
 * Applies one stored scroll step later: run scrolls the owner's scene by dx, dy and dz, then ticks
 * the owner's current interactor if there is one.
 */
package app.gesture;

import app.drag.GestureHandler;

public final class DelayedUpdate implements Runnable {

	public final InteractionManager owner;
	public final float dx, dy, dz;
	
	@Override
	public void run() {
		
		float dz1 = dz;
		InteractionManager dq = owner;
		dq.scene.scrollBy(dx, dy, dz1);
		GestureHandler interactor = dq.interactor;
		if (interactor != null) {
			interactor.onTick();
		}

	}

	public DelayedUpdate(final InteractionManager owner, final float dx, final float dy, final float dz) {
		this.owner = owner;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}
