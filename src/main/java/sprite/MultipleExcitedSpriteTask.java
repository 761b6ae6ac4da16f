/*
 * A background task that stacks three bitmaps into one offset composite and passes the result to a
 * callback when it finishes. In mode 0 it also wraps the composite in a sprite draw command and
 * hands both to a LogoCallback. In any other mode it hands only the bitmap to a BitmapListener.
 * Either delivery happens only if the page node is still in the multiple-excited state when the
 * task finishes.
 */
package sprite;

import app.background.SelectableTask;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.promo.Dispatcher;
import app.sprite.LoadedBitmap;
import app.sprite.LogoCallback;

import android.graphics.Bitmap;

public final class MultipleExcitedSpriteTask extends SelectableTask {
	// 0 builds the full sprite, any other value only composes the bitmap
	public final int mode;
	public final Bitmap firstBitmap;
	public final Bitmap secondBitmap;
	public final Bitmap thirdBitmap;
	public final PageNode sprite;
	/**
	 * Cast in onPostExecute according to mode: LogoCallback for 0 and BitmapListener otherwise, so
	 * a callback of the wrong type throws ClassCastException.
	 */
	public final Object callback;

	public MultipleExcitedSpriteTask(Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap,
			PageNode sprite, Object callback, int mode) {
		super("MultipleExcitedSpriteBuilder", 2);
		this.mode = mode;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
		this.thirdBitmap = thirdBitmap;
		this.sprite = sprite;
		this.callback = callback;
	}

	@Override
	public final Object doInBackground(Object... params) {
		switch (mode) {
		case 0: {
			PlaceholderBitmap mainThumbnailIcon = SpriteComposer.combineBitmaps(firstBitmap, secondBitmap, thirdBitmap);

			Bitmap secondaryBitmap = mainThumbnailIcon.bitmap;
			Dispatcher secondIntrinsicIcon = SpriteBuilder.buildSprite(mainThumbnailIcon, sprite);
			return new LoadedBitmap(secondIntrinsicIcon, secondaryBitmap);
		}
		default:
			return SpriteComposer.combineBitmaps(firstBitmap, secondBitmap, thirdBitmap).bitmap;
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		switch (mode) {
		case 0: {
			LoadedBitmap bitmap = (LoadedBitmap) result;
			// The state is checked again after the background work, so a node that left this state
			// in the meantime gets no callback.
			if (sprite.state == NodeState.MULTIPLE_EXCITED_STATE) {
				((LogoCallback) callback).onLogoReady(bitmap.source, bitmap.bitmap);
			}
			return;
		}
		default: {
			Bitmap bitmap = (Bitmap) result;
			if (sprite.state == NodeState.MULTIPLE_EXCITED_STATE) {
				((app.sprite.BitmapListener) callback).onBitmapReady(bitmap);
			}
			return;
		}
		}
	}
}
