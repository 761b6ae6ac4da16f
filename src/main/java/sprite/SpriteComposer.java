/*
 * Static drawing helpers. combineBitmaps stacks three bitmaps diagonally into one square, sized
 * from the first bitmap's width. drawChild draws an entity's bitmap into a canvas, flipping its y
 * position into the visible rectangle.
 */
package sprite;

import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import app.graph.node.PlaceholderBitmap;
import app.graphics.Entity;
import app.sprite.SpriteUtils;
import app.belravo.VisualGraphView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class SpriteComposer {
	/**
	 * The diagonal step between stacked bitmaps, scaled by the view's scale factor.
	 */
	public static final float spacing = 7*VisualGraphView.scale2;

	public static PlaceholderBitmap combineBitmaps(Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap) {
		List<Bitmap> drawnIcons = new ArrayList<>();
		drawnIcons.add(firstBitmap);
		drawnIcons.add(secondBitmap);
		drawnIcons.add(thirdBitmap);

		// The first bitmap sets the side for all three, so it must be non-null; a null second or
		// third bitmap is skipped.
		float iconDim = drawnIcons.get(0).getWidth();
		// With three entries iconsToDraw is 4, so the side is iconDim plus four spacings; for
		// example, 100 and 7 give 128.
		int iconsToDraw = (drawnIcons.size() - 1) * 2;
		int threeDimensionalBitmapDim = (int) (iconDim + spacing * iconsToDraw);

		Bitmap mainBitmap = Bitmap.createBitmap(threeDimensionalBitmapDim, threeDimensionalBitmapDim,
				Bitmap.Config.ARGB_8888);
		Canvas recordingCanvas = new Canvas(mainBitmap);

		// Bitmaps are drawn from last to first, so the first ends on top. With 100 and 7, the
		// first spans 14 to 114 and the third spans 28 to 128.
		for (int i = drawnIcons.size() - 1; i >= 0; i--) {
			Bitmap currentIcon = drawnIcons.get(i);
			if (currentIcon == null)
				continue;

			float offset = spacing * (i + iconsToDraw / 2);
			int positionX = (int) (offset);
			int positionY = positionX;
			int side = (int) (iconDim + offset);
			Rect destRect = new Rect(positionX, positionY, side, side);

			SpriteUtils.drawSquareBitmap(recordingCanvas, currentIcon, destRect, destRect, false);
		}
		return new PlaceholderBitmap(mainBitmap, null);
	}

	public static void drawChild(Canvas borderDrawRect, Bitmap childBitmap, Entity child, Size zoomable, Point2 position,
			Rectangle visibleRect, float zoom) {
		// The left edge subtracts getSize().x times the drawn width, and top measures from the
		// visible rectangle's far y edge, so a larger position.y draws higher.
		float width = zoomable.x * child.scaleX * zoom;
		float left = position.x - child.getSize().x * width - visibleRect.origin.x;
		float height = zoomable.y * child.scaleY * zoom;
		float top = visibleRect.origin.y + visibleRect.size.y - (position.y + (1 - child.getSize().y) * height);
		borderDrawRect.drawBitmap(childBitmap, null, new Rect((int) left, (int) top, (int) (left + width),
				(int) (top + height)), null);
		PearlUtils.toLogString("drawChild", child, left, top, visibleRect, position, child.getSize(), zoomable, child.getScale());
	}

}
