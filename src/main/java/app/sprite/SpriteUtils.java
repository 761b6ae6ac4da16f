package app.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.R;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.graph.VisualGraph;
import app.graph.node.PlaceholderBitmap;
import app.tasks.Radii;
import app.database.PearlUtils;
import app.util2.ActionPolicy;
import app.belravo.VisualGraphView;

/**
 * Utility class for rendering bitmap sprites that includes convenience methods
 * for retrieving scaled assets from cache, and rendering path/shadow sprites.
 * 
 */
public abstract class SpriteUtils {
	/** Size of icon rounded corners */
	public static final float squareRadius = 4 * VisualGraphView.scale2;
	/**
	 * Everything scales with scale2. For example, scale2 2 gives shadowRadius 2, large radius 7,
	 * offset 4 and corner radius 8.
	 */
	public static final float shadowRadius = 1f * VisualGraphView.scale2;
	public static final float shadowRadiusLarge = 3.5f * shadowRadius;
	public static final float shadowOffset = shadowRadius * 2;
	/**
	 * SRC_ATOP is used above API 33 (TIRAMISU), and MULTIPLY on 33 and below.
	 */
	public static final PorterDuff.Mode maskMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
			? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.MULTIPLY;

	/**
	 * Draws square bitmap with rounded corner
	 * 
	 * @param target
	 *            canvas to draw into
	 * @param bitmap
	 *            source bitmap
	 * @param source
	 *            bounds of the drawn bitmap
	 * @param dest
	 *            region of the layer and of the rounded clip
	 * @param setUseMask
	 *            whether to apply mask
	 */
	public static void drawSquareBitmap(Canvas target, Bitmap bitmap, Rect source, Rect dest,
			boolean setUseMask) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Wider bitmaps are cropped to a height-sized square from the left edge, so 200×100
		// becomes 100×100. Taller bitmaps are drawn unchanged.
		if (width > height) {
			PearlUtils.toLogString("extracting square from non square bitmap", width, height);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
		}
		Drawable drawable = new BitmapDrawable(SessionManager.instance.application.getResources(),
				bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// With the mask, the layer is composited with maskMode onto the existing canvas content
		// when restored.
		if (setUseMask) {
			paint.setXfermode(new PorterDuffXfermode(maskMode));
		}
		drawable.setBounds(source);
		// The order is layer, then clip, then draw. restore composites the layer and drops the
		// clip.
		target.saveLayer(new RectF(dest), paint);
		Path clip = new Path();
		clip.addRoundRect(new RectF(dest), Radii.DEFAULT, Radii.DEFAULT, Path.Direction.CW);
		target.clipPath(clip);
		drawable.draw(target);
		target.restore();
	}

	/**
	 * Creates bitmap holding a white rectangle with a shadow.
	 * 
	 * @return bitmap containing the shadowed rectangle
	 */
	public static Bitmap createShadowBitmap(float taskSize) {
		// Adds shadowRadius on each side for the blur. For example, taskSize 100 with scale2 2
		// gives a 104×8 bitmap after int truncation.
		float sizeNeeded = taskSize + shadowRadius * 2;
		float heightNeeded = VisualGraphView.scale2 * 2 + shadowRadius * 2;
		Bitmap bitmap = Bitmap.createBitmap((int) sizeNeeded, (int) heightNeeded,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.save();
		RectF rectF = new RectF(shadowRadius, shadowRadius, taskSize + shadowRadius,
				VisualGraphView.scale2 * 2 + shadowRadius);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setShadowLayer(shadowRadius, 0, 0,
				SessionManager.instance.application.getResources().getColor(R.color.blackTransparent));
		Path clip = new Path();
		clip.addRect(rectF, Path.Direction.CW);
		c.drawPath(clip, p);
		return bitmap;
	}

	/**
	 * Draw rectangle with rounded corner and applies shadow effect
	 */
	public static void drawShadowedRect(Canvas target, RectF rectF, float scale2,
			app.graph.node.NodeState extraShadowType) {
		Paint shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(Color.WHITE);
		// By ordinal, 1 and 3 use shadowOffset and 2 uses the large radius with the blue shadow.
		// All others use shadowRadius, so reordering ShadowStyle changes the result.
		int ordinal = extraShadowType.ordinal();
		float radius = shadowOffset;
		if (ordinal != 1) {
			if (ordinal == 2) {
				radius = shadowRadiusLarge;
			} else if (ordinal != 3) {
				radius = shadowRadius;
			}
		}
		Context context = SessionManager.instance.application;
		if (extraShadowType.ordinal() == 2)
			shadowPaint.setShadowLayer(radius / scale2, 0, 0,
					context.getResources().getColor(R.color.blueDarkTransparent));
		else
			shadowPaint.setShadowLayer(radius / scale2, 0, 0,
					context.getResources().getColor(R.color.blackTransparent));
		Path clip = new Path();
		clip.addRoundRect(rectF, squareRadius, squareRadius, Path.Direction.CW);
		target.drawPath(clip, shadowPaint);
	}

	/**
	 * Computes the icon rectangle, offset by internalBound and, when
	 * setUseMask is set, shifted down by mipMapLength.
	 * 
	 * @param iconSize
	 *            requested icon size
	 * @param mipMapLength
	 *            vertical shift applied when the mask is used
	 * @param internalBound
	 *            offset of the rectangle
	 * @return rectangle containing icon
	 */
	public static Rect computeRect(int iconSize, int mipMapLength, int internalBound,
			boolean setUseMask) {
		// The shift applies only with the mask. For example, size 40, shift 6 and bound 2 give
		// (2,8,42,48), or (2,2,42,42) without the mask.
		mipMapLength = setUseMask ? mipMapLength : 0;
		return new Rect(internalBound, internalBound + mipMapLength, iconSize + internalBound,
				mipMapLength + iconSize + internalBound);
	}

	/**
	 * Loads scaled asset from cache
	 * @param assetName  the name of asset
	 */
	public static PlaceholderBitmap loadAsset(String assetName) {
		// The cache is keyed by asset name. A miss loads the asset and stores it, so later calls
		// reuse the same instance.
		PlaceholderBitmap logo = (PlaceholderBitmap) VisualGraph.CACHE_LIMIT.get(assetName);
		if (logo == null) {
			logo = new PlaceholderBitmap(ActionPolicy.loadAssetBitmap(SessionManager.instance
					.application, assetName), assetName);
			Assertions.checkNotNull(logo);
			VisualGraph.CACHE_LIMIT.put(assetName, logo);
		}
		return logo;
	}
}
