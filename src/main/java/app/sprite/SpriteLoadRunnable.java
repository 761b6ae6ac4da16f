/*
 * Builds a ready FrameTicker for the task's page node and requests images from three render
 * threads. The node's own thread fills the masked bitmap, first's thread fills the plain bitmap,
 * and second's thread feeds a Dispatcher with code 15. All three share the ticker and the logo
 * callback.
 */
package app.sprite;

import app.background.BaseTask;
import app.dispatch2.Dispatcher;
import app.graph.node.PageNode;
import app.ticker.FrameTicker;

/**
 * Creates a frame ticker for the task's page node and posts the bitmap
 * callbacks to the render threads.
 */
public final class SpriteLoadRunnable implements Runnable {
	public final PageNode first;
	public final PageNode second;
	public final BaseTask task;
	public final LogoCallback callback;

	@Override
	public final void run() {
		// The ticker is built for task.value, not for first or second.
		PageNode node = (PageNode) task.value;
		FrameTicker sprite = new FrameTicker(node);
		sprite.ready = true;
		LogoCallback callback = this.callback;
		sprite.setLogoCallback(callback);
		node.renderThread.requestImage(new SpriteDeliveryCallback(sprite, callback, 0), true);
		first.renderThread.requestImage(new SpriteMaskDeliveryCallback(sprite, callback, 0), false);
		second.renderThread.requestImage(new Dispatcher(15, sprite, callback), false);
	}

	public SpriteLoadRunnable(BaseTask task, PageNode sprite1, PageNode sprite2, LogoCallback callback) {
		this.task = task;
		this.first = sprite1;
		this.second = sprite2;
		this.callback = callback;
	}
}
