/*
 * A sprite builder whose extra icon is a transparent square, the default pearl width on each side,
 * with an exclamation asset drawn in its lower-right corner. It returns an icon only for excited
 * folder nodes. The id "offlineIcon" marks the result, so SpriteBuilder.render draws it as an
 * overlay on the composed icon instead of into it.
 */
package sprite;

import app.core.SessionManager;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.sprite.OfflineIconPaths;
import app.sprite.SpriteUtils;
import app.tree.TreeNode;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class OfflineIconSpriteBuilder extends SpriteBuilder {

	public OfflineIconSpriteBuilder(PageNode sprite, TreeNode style, PlaceholderBitmap baseIcon, boolean bigSprite,
			boolean excited, Bitmap preferred, Bitmap animal) {
		super(sprite, style, baseIcon, bigSprite, excited, preferred, animal);
	}

	@Override
	public final PlaceholderBitmap createIcon() {
		if (!excited || !style.folder) {
			return null;
		}

		PlaceholderBitmap exclamationIcon = SpriteUtils.loadAsset(OfflineIconPaths.offlineExclamationPath);
		SessionManager instance = SessionManager.instance;
		int size = instance.mediaManager.treeLayout.getDefaultPearlWidth();
		Bitmap bm = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		Canvas borderDrawRect = new Canvas(bm);

		Drawable exclamationIconDrawable = new BitmapDrawable(instance.application.getResources(), exclamationIcon.bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float bitmapSize = size;
		// For example, a size of 100 gives edgeSize 75, so the asset fills the 25-pixel square
		// from 75 to 100 on both axes.
		int edgeSize = (int) ((bitmapSize - bitmapSize * 0.25f));
		Rect dst = new Rect(edgeSize, edgeSize, size, size);
		exclamationIconDrawable.setBounds(dst);
		// The asset is drawn into a layer bounded by dst, and restore then composites that layer
		// back onto bm.
		borderDrawRect.saveLayer(new RectF(dst), paint, Canvas.ALL_SAVE_FLAG);
		exclamationIconDrawable.draw(borderDrawRect);
		borderDrawRect.restore();

		return new PlaceholderBitmap(bm, "offlineIcon");
	}
}
