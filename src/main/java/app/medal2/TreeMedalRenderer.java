/*
 * Renders the strip of medals over a tree's sprite into a bitmap the size of the node. The
 * constructor builds a SectionLayout at the node's width and subscribes to four tree events.
 * onEvent rebuilds the sections and asks the owning page node to refresh its image.
 * constructBitmap paints a nine-patch over the whole bitmap. Unless the page node is selected or
 * fixed-size, or the node is a note holder, it then lays out each section's icons and one-line
 * label, starting at leftInset.
 */
package app.medal2;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.edito.TextLayout;
import app.geometry.Size;
import app.graph.node.NodeRenderer;
import app.graph.node.PageNode;
import app.sprite.ChildSpriteProvider;
import app.tree.NoteHolder;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.belravo.VisualGraphView;

import events.Event;
import events.Listener;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.lansano.pearldroid.application.PearlDroidApplication;

import java.util.ArrayList;
import java.util.Iterator;
import com.lansano.pearldroid.R;

/**
 * Draws the medals located on top of a tree sprite.
 */

final public class TreeMedalRenderer implements NodeRenderer, Listener {
	/**
	 * Pixel sizes are design values doubled, scaled by VisualGraphView.scale2 and rounded.
	 * SectionLayout reuses textSize, the colours and both gaps for its width estimate.
	 */
	public final static int topPadding = Math.round(2f * 5 * VisualGraphView.scale2);
	public final static int leftInset = Math.round(2f * 3 * VisualGraphView.scale2);
	public final static int medalGap = Math.round(2f * 3 * VisualGraphView.scale2);
	public final static int iconGap = Math.round(2f * 0.5f * VisualGraphView.scale2);
	public final static float textSize = 13;
	/**
	 * Read when the class is initialised, so the session's application must already be set by
	 * then.
	 */
	public final static int textColor = getResources().getColor(R.color.tree_medal_renderer_text_color);
	public final static int shadowColor = getResources().getColor(R.color.tree_medal_renderer_shadow_color);
	public final static int medalOffset = Math.round(2f * 2 * VisualGraphView.scale2);

	public static Resources getResources() {
		return SessionManager.instance.application.getResources();
	}

	public final TreeNode node;
	public final PearlTree tree;
	public final Size size;
	public final static String[] eventNames = {"TREE_STRUCTURE_CHANGED", "TREE_PRIVACY_CHANGED", "PEARL_COUNT_CHANGED",
			"COMMENT_COUNT_HAS_CHANGED"};
	public final ChildSpriteProvider owner;
	public final SectionLayout sections;

	public TreeMedalRenderer(ChildSpriteProvider owner, TreeNode node, Size nodeSize) {
		this.owner = owner;
		Assertions.checkNotNull(node);
		Assertions.checkTrue(node instanceof SpaceProvider);
		this.size = nodeSize;
		this.node = node;
		this.tree = ((SpaceProvider) node).getTree();
		// The layout's available width is the node width truncated to int.
		this.sections = new SectionLayout((int) nodeSize.x, node);
		sections.buildSections();
		for (String eventName : eventNames) {
			if (tree != null) {
				tree.subscribe(eventName, this);
			}

		}
	}

	@Override
	public Bitmap constructBitmap() {
		PearlUtils.toLogString("constructBitmap for tree", tree);
		final TextLayout texter = new TextLayout(null, textSize);
		texter.maxLines = 1;
		texter.paint.setColor(textColor);
		texter.paint.setShadowLayer(1f, 0, 1, shadowColor);
		final Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		{
			final PearlDroidApplication application = SessionManager.instance.application;
			final Rect bounds = new Rect(0, 0, (int) size.x, (int) size.y);
			final NinePatchDrawable drawable = (NinePatchDrawable) DrawableUtils.getDrawableCompat(application,
					R.drawable.tree_medal_renderer_icon);
			drawable.setBounds(bounds);
			drawable.draw(canvas);
		}

		final PageNode pageNode = (PageNode) owner.value;
		boolean drawBackground = (!pageNode.selected);
		if (node instanceof NoteHolder) {
			drawBackground = false;
		}
		if (pageNode.fixedSize) {
			drawBackground = false;
		}
		if (drawBackground) {
			int leftOffset = leftInset;
			for (final MedalSection section : new ArrayList<MedalSection>(sections.sections.values())) {
				final String text = section.label;
				final ArrayList<Integer> icons = section.icons;
				texter.setText(text);
				Assertions.checkNotNullWithMessage(section.label, "TAG : " + section.type.ordinal());
				final Bitmap textBitmap = texter.render();
				Assertions.check("If we want more thant 2 assets, use lists here", icons.size() <= 2);

				final float textWidth = texter.textSize.x;
				final float textHeight = texter.height;
				final float top = -topPadding - textHeight;
				// Places the label's top edge topPadding plus its height above the bottom. With
				// size.y 100, topPadding 10 and height 20, the label spans 70 to 90.
				final int topText = (int) (size.y + top + 0f);
				{
					for (Iterator<Integer> iterator = icons.iterator(); iterator.hasNext();) {
						int icon = iterator.next();
						final int height = MedalSection.getHeight(icon);
						final int width = MedalSection.getWidth(icon);
						final Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), icon);
						// Because textHeight is texter.height, (1 - proportion) * textHeight
						// equals texter.textSize.y. The offset is therefore medalOffset minus
						// (icon height minus textSize.y), floored at 0, and each icon's top starts
						// at the label's top plus that offset. A 16 px icon beside 20 px text with
						// medalOffset 4 moves down 8; a 30 px icon stays at 0.
						final float proportion = (texter.height - texter.textSize.y) / texter.height;
						// icons are shifted down so that they line up with the text, never above the medal offset
						final int offset = Math.max(Math.round(height - (1f - proportion) * textHeight) * -1 + medalOffset, 0);
						canvas.drawBitmap(iconBitmap, leftOffset, (int) (size.y + top + offset), null);
						// Icons of one section sit side by side with medalGap between them.
						// iconGap then separates the last icon from the label.
						leftOffset += width;
						if (iterator.hasNext()) leftOffset += medalGap;
					}
				}
				final float textLeft = leftOffset + iconGap;

				canvas.drawBitmap(textBitmap, textLeft, topText, null);
				// The next section starts one medalGap after this label's right edge.
				leftOffset = (int) (textWidth + medalGap + textLeft);
			}
		}
		return bitmap;
	}

	@Override
	public void onEvent(Event event) {
		PearlUtils.toLogString("onCoverMedalsDirty", event);
		PearlUtils.toLogString("refresh");
		// Rebuilds from the tree's current counts, which can add or drop medals, before the page
		// node redraws.
		this.sections.buildSections();
		{
			final PageNode pageNode = (PageNode) owner.value;
			pageNode.refreshImage();
		}

	}

	@Override
	public Size getSize() {
		return null;
	}
}
