/*
 * A sprite builder whose extra icon is a bitmap built by a tree medal renderer, with an id made by
 * joining its section labels.
 */
package sprite;

import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.medal2.MedalSection;
import app.medal2.SectionLayout;
import app.medal2.TreeMedalRenderer;
import app.tree.TreeNode;

import android.graphics.Bitmap;

public final class ListSpriteBuilder extends SpriteBuilder {
	public final TreeMedalRenderer tagSource;

	public ListSpriteBuilder(PageNode sprite, TreeNode style, PlaceholderBitmap baseIcon, boolean excited,
			Bitmap preferred, TreeMedalRenderer tagSource, Bitmap animal) {
		// Passes false as bigSprite, so list sprites never use the inverted layout in render.
		super(sprite, style, baseIcon, false, excited, preferred, animal);
		this.tagSource = tagSource;
	}

	@Override
	public final PlaceholderBitmap createIcon() {
		if (!excited || tagSource == null)
			return null;

		Bitmap bitmap = tagSource.constructBitmap();

		StringBuilder idBuilder = new StringBuilder();
		SectionLayout sections = tagSource.sections;
		// Labels are appended in the map's iteration order with no separator, and an empty section
		// map gives an empty id.
		for (MedalSection medalSection : sections.sections.values()) {
			idBuilder.append(medalSection.label);
		}

		String id = idBuilder.toString();

		return new PlaceholderBitmap(bitmap, id);
	}
}
