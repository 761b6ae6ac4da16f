/*
 * Renders a page node into a square bitmap: a shadowed card that holds the node's icons, an
 * optional title texture and optional badges placed in front of the title. Subclasses supply
 * createIcon, and render adds its result after baseIcon. An icon with the id "offlineIcon" is
 * drawn as an overlay after the others. buildSprite wraps a finished bitmap in a Dispatcher around
 * a BitmapSprite and enlarges it for the excited, unread and multiple-excited states.
 */
package sprite;

import app.nodetitle.NodeTitleBitmapBuilder;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.edito.TextBitmapBuilder;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.promo.Dispatcher;
import app.sprite.SpriteUtils;
import app.sprite2.BitmapSprite;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import app.belravo.VisualGraphView;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.c0_2;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SpriteBuilder {

	public final PageNode sprite;
	public final TreeNode style;
	public final PlaceholderBitmap baseIcon;
	/**
	 * Set from bigSprite. When true, the icon moves down by the title height and the white top
	 * strip is skipped.
	 */
	public final boolean invertedLayout;
	public final boolean excited;
	public final Bitmap primaryImage;
	public final Bitmap secondaryImage;

	public SpriteBuilder(PageNode nodeSprite, TreeNode nodeView, PlaceholderBitmap baseIcon, boolean bigSprite,
			boolean excited, Bitmap primaryImage, Bitmap secondaryImage) {

		sprite = nodeSprite;
		style = nodeView;
		this.baseIcon = baseIcon;
		invertedLayout = bigSprite;
		this.excited = excited;
		this.primaryImage = primaryImage;
		this.secondaryImage = secondaryImage;
	}

	/**
	 * The sprite gets the node's redraw command. Its highlight flag is set only for a selected
	 * node that is in neither excited state.
	 */
	public static Dispatcher buildSprite(PlaceholderBitmap icon, PageNode sprite) {
		Bitmap b = icon.bitmap;
		Dispatcher drawable = sprite.createRedrawCommand();

		boolean excited = sprite.selected && sprite.state != NodeState.EXCITED_STATE && sprite.state != NodeState.MULTIPLE_EXCITED_STATE;
		BitmapSprite nodeSprite = new BitmapSprite(b, null, drawable, excited);

		Dispatcher drawSprite = new Dispatcher(nodeSprite, 29);

		if (sprite.state == NodeState.EXCITED_STATE || sprite.state == NodeState.UNREAD_STATE
				|| sprite.state == NodeState.MULTIPLE_EXCITED_STATE) {
			float s = nodeSprite.getUniformScale();
			// The scale is multiplied inside the log call's arguments, so removing this line also
			// removes the 3% enlargement; for example, 1.0 becomes 1.03.
			PearlUtils.toLogString("set sprite scale to", s = 1.03f * s);
			nodeSprite.setScale(s);
		}
		return drawSprite;
	}

	/**
	 * Builds the node's full bitmap and returns it with a null id. createIcon is called once here,
	 * first.
	 */
	public final PlaceholderBitmap render() {

		PlaceholderBitmap animalBitmap = createIcon();
		List<PlaceholderBitmap> icons = new ArrayList<>();
		// baseIcon always comes first, so a non-null subclass icon makes two entries and takes the
		// composite branch below.
		icons.add(baseIcon);

		if (animalBitmap != null) {
			icons.add(animalBitmap);
		}

		String title = sprite.getLabel();
		int imageSize = sprite.getImageWidth();
		boolean needTitle = sprite.isNotReady();
		float scale = sprite.getUniformScale();

		NodeState nodeState = sprite.state;
		boolean selected = sprite.selected;
		boolean grayed = sprite.fixedSize;

		float squaredRadius = SpriteUtils.squareRadius;

		PearlUtils.toLogString("makeBitmap", title, imageSize, scale, selected, nodeState);

		// A non-positive width returns a 1x1 bitmap with id "empty" before any drawing is done.
		if (imageSize <= 0) {
			PearlUtils.toLogString(imageSize, "makeBitmap called with width <= 0, returning empty bitmap");
			Bitmap bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
			return new PlaceholderBitmap(bitmap, "empty");
		}

		// The card is centred in a larger square canvas; for example, imageSize 100 with a
		// returned width of 128 gives offset 14, so rect spans 14 to 114.
		int powerOfTwo = ActionPolicy.nextPowerOfTwo(imageSize);
		PearlUtils.toLogString("powerOfTwoWidth", powerOfTwo);
		float offset = (powerOfTwo - imageSize) / 2f;
		PearlUtils.toLogString("offset", offset);

		boolean needPreferredBadge = primaryImage != null;
		boolean needAnimalBadge = secondaryImage != null;
		Bitmap bitmap = Bitmap.createBitmap(powerOfTwo, powerOfTwo, Config.ARGB_8888);
		Canvas borderDrawRect = new Canvas(bitmap);
		borderDrawRect.save();

		RectF rect = new RectF(offset, offset, offset + imageSize, offset + imageSize);

		PearlDroidApplication context = SessionManager.instance.application;

		TextBitmapBuilder node = new NodeTitleBitmapBuilder(context, imageSize, selected, grayed);

		TextView hintView = node.textView;

		// Leading spaces in the title leave room for the badges that are drawn over them later;
		// the preferred badge also allows the title up to four lines.
		if (needPreferredBadge) {
			hintView.setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			hintView.setMaxLines(4);

			title = "       ".concat(title);
		}

		if (needAnimalBadge) {
			title = c0_2.prefix("     ", title);
		}

		hintView.setText(title);
		// The natural measured text height becomes iconHeight only when a title is drawn;
		// otherwise the icon layout reserves no title space.
		hintView.measure(0, 0);
		Bitmap texture = null;
		node.contentHeight = hintView.getMeasuredHeight();
		int iconHeight;
		if (needTitle) {
			texture = node.toBitmap(context);
			iconHeight = node.contentHeight;
		} else {
			iconHeight = 0;
		}

		SpriteUtils.drawShadowedRect(borderDrawRect, rect, scale, nodeState);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		if (!icons.isEmpty()) {
			int top2 = (int) offset;

			Rect fromRect;
			Bitmap iconHolographicBitmap;
			PlaceholderBitmap offlineIcon = null;
			// All icons except the offline one are drawn into the same rect of a white imageSize
			// square, later ones over earlier ones. The offline icon is held back and drawn as an
			// overlay afterwards.
			if (icons.size() > 1) {

				iconHolographicBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(iconHolographicBitmap);
				canvas.drawARGB(255, 255, 255, 255);

				Rect borderRect = SpriteUtils.computeRect(imageSize, iconHeight, 0, invertedLayout);
				for (PlaceholderBitmap placeholderBitmap : icons) {
					// The id is compared by reference with the literal that
					// OfflineIconSpriteBuilder assigns.
					if (placeholderBitmap.id != "offlineIcon") {
						SpriteUtils.drawSquareBitmap(canvas, placeholderBitmap.bitmap, borderRect, borderRect, false);
					} else {
						offlineIcon = placeholderBitmap;
					}
				}
				fromRect = new Rect(top2, top2, top2 + imageSize, top2 + imageSize);
			} else {
				iconHolographicBitmap = icons.get(0).bitmap;
				fromRect = SpriteUtils.computeRect(imageSize, iconHeight, top2, invertedLayout);
			}

			// In the inverted layout the destination top drops by the title height, leaving the
			// title area free above the icon.
			int l = invertedLayout ? iconHeight : 0;
			Rect switchVisuals = new Rect(top2, top2 + l, top2 + imageSize, top2 + imageSize);
			SpriteUtils.drawSquareBitmap(borderDrawRect, iconHolographicBitmap, fromRect, switchVisuals, true);

			if (offlineIcon != null) {
				Rect fromRectOffline = SpriteUtils.computeRect(imageSize, iconHeight, top2, invertedLayout);
				SpriteUtils.drawSquareBitmap(borderDrawRect, offlineIcon.bitmap, fromRectOffline, switchVisuals, true);
			}

		}

		// In the normal layout, SRC_IN paints white only over pixels already drawn, across a strip
		// of title height at the card's top with only the top corners rounded; for example,
		// rect.top 14 and iconHeight 30 give a strip from 14 to 44.
		if (!invertedLayout) {
			float lowerGroupHeight = imageSize;
			RectF containerLayout = new RectF(rect.left, rect.top, rect.right,
					rect.bottom - lowerGroupHeight + iconHeight);

			Paint paint3 = new Paint();
			paint3.setAntiAlias(true);
			paint3.setColor(Color.WHITE);
			paint3.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			Path path = new Path();
			float r = SpriteUtils.squareRadius;
			path.addRoundRect(containerLayout, new float[]{r, r, r, r, 0, 0, 0, 0}, Direction.CW);
			borderDrawRect.drawPath(path, paint3);
		}

		if (needTitle) {
			if (texture != null) {
				borderDrawRect.drawBitmap(texture, rect.left, rect.top, null);
			}

			if (needPreferredBadge) {
				int top = (int) offset;
				Paint paint4 = new Paint();
				paint4.setAntiAlias(true);
				paint4.setColor(Color.WHITE);
				paint4.setStyle(Style.STROKE);
				paint4.setStrokeWidth(2 * VisualGraphView.scale2);

				Path path = new Path();

				// The badge radius is 65% of a text line, minus one; for example, a line height of
				// 40 gives a radius of 25, so the image fills a 50-pixel square with the white
				// ring stroked over it.
				int lineHeight = (int) (hintView.getLineHeight() * 0.65f) - 1;
				int contentOffsetX = NodeTitleBitmapBuilder.contentOffsetX;
				int contentOffsetY = NodeTitleBitmapBuilder.contentOffsetY;

				int left = top + contentOffsetX;
				int y = top + contentOffsetY;
				path.addCircle(left + lineHeight, y + lineHeight, lineHeight, Direction.CW);

				SessionManager instance = SessionManager.instance;
				Drawable preferredBitmapDrawable = new BitmapDrawable(instance.application.getResources(),
						primaryImage);
				preferredBitmapDrawable.setBounds(left, y, left + 2 * lineHeight, y + 2 * lineHeight);
				preferredBitmapDrawable.draw(borderDrawRect);

				borderDrawRect.drawPath(path, paint4);
			}

			if (needAnimalBadge) {
				int top = (int) offset;
				Paint paint5 = new Paint();
				paint5.setAntiAlias(true);

				int contentOffsetX = NodeTitleBitmapBuilder.contentOffsetX;
				int contentOffsetY = NodeTitleBitmapBuilder.contentOffsetY;

				int left = top + contentOffsetX;
				int y = top + contentOffsetY + (int) (3 * VisualGraphView.scale2);

				int lineheight = hintView.getLineHeight();

				// The animal badge is one line tall, with its width scaled to keep the image's
				// aspect ratio; for example, a 60x30 image at a line height of 20 gets a width of
				// 40.
				int width = (int) ((float) secondaryImage.getWidth() * lineheight / secondaryImage.getHeight());

				SessionManager instance = SessionManager.instance;
				Drawable animalBitmapDrawable = new BitmapDrawable(instance.application.getResources(),
						secondaryImage);
				animalBitmapDrawable.setBounds(left, y, left + width, y + lineheight);

				animalBitmapDrawable.draw(borderDrawRect);
			}
		}

		PlaceholderBitmap icon = new PlaceholderBitmap(bitmap, null);
		return icon;
	}

	/**
	 * Returns the subclass's extra icon, or null when there is none.
	 */
	public abstract PlaceholderBitmap createIcon();
}
