/*
 * Decides which medals a tree shows and what their labels say. buildSections walks every
 * SectionType in declaration order, builds a label from the tree's counts and attaches the icons
 * for that kind. If the estimated row is too wide for the node, it then drops the PICKS and
 * COMMENTS entries. The renderer reads the resulting ordered map and draws the medals left to
 * right in that order.
 */
package app.medal2;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.edito.TextLayout;
import app.util.BitUtils;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.tree.kind.TreeKinds;
import app.belravo.VisualGraphView;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

final public class SectionLayout {
	/**
	 * Space kept free at each side of the row; the width check subtracts it twice.
	 */
	public final static int margin = Math.round(2f * 3 * VisualGraphView.scale2);
	public final PearlTree tree;
	public final int availableWidth;
	public LinkedHashMap</* ordered */SectionType, MedalSection> sections = new LinkedHashMap<SectionType, MedalSection>();

	public SectionLayout(int availableWidth, TreeNode node) {
		this.availableWidth = availableWidth;
		Assertions.checkTrue(node instanceof SpaceProvider);
		this.tree = ((SpaceProvider) node).getTree();
		tree.isCurrentTeamTree();
	}

	public void buildSections() {
		// Filled as a local map and assigned to the field only at the end, so the field is
		// replaced whole, after the width check.
		final LinkedHashMap<SectionType, MedalSection> sections = new LinkedHashMap<SectionType, MedalSection>();
		for (SectionType type : SectionType.values()) {
			String value = null;
			switch (type) {
				case TEAM_MEMBERS:
					if (tree.isPublicPearlTree()) value = null;
					break;
				case PEARLS:
					// Counts the pearls of the whole tree, passing whether the current user is the
					// author.
					int totalPearlCount = tree.getTotalPearlCount(tree.isAuthor());
					PearlUtils.toLogString("totalDescendantPearlCount", totalPearlCount, "for tree", tree.getDisplayName());
					value = DrawableUtils.formatCount(totalPearlCount, true);
					break;
				case PICKS:
				case COMMENTS:
					break;
				case HITS:
					// Hits are counted only for a tree that is neither shared nor public;
					// otherwise the value stays null and no HITS medal is built.
					if (!tree.isShared() && !tree.isPublicPearlTree()) {
						value = DrawableUtils.formatCount(tree.getTotalHitCount(), false);
					}
					break;
			}
			PearlUtils.toLogString("value", value, "for type", type);
			if (value != null) {
				final MedalSection section = new MedalSection(type, value);
				final ArrayList<Integer> icons = new ArrayList<Integer>();
				switch (type) {
					case PEARLS:
						SessionManager sessionManager = SessionManager.instance;
						// The tree's kind for the current activity and user picks at most one
						// extra icon by its bit ordinal. A zero kind, or an ordinal outside 0 to
						// 4, adds none. The fixed pearl icon always follows, so a PEARLS medal has
						// one or two icons.
						int nodeIconType = TreeKinds.kindOf(sessionManager.currentActivity, tree, sessionManager.currentUser);
						if (nodeIconType != 0) {
							switch (BitUtils.ordinal(nodeIconType)) {
								case 0:
									icons.add(2131165736);
									break;
								case 1:
									icons.add(2131165920);
									break;
								case 2:
									icons.add(2131165921);
									break;
								case 3:
									icons.add(2131165532);
									break;
								case 4:
									icons.add(2131165535);
									break;
							}
						}
						icons.add(2131165735);
						break;
					case HITS:
						icons.add(2131165738);
						break;
					case PICKS:
					case COMMENTS:
						break;
					case TEAM_MEMBERS:
						icons.add(2131165737);
						break;
				}
				section.icons.addAll(icons);
				sections.put(type, section);

			}

		}

		{
			final int estimatedWidth = estimateMaxWidth(sections.values());
			// Example: if margin were 6, a 200 px node allows 188, so an estimate of 190 drops the
			// two optional medals and one of 126 keeps them.
			if (estimatedWidth >= /* too small */availableWidth - (2 * margin)) {
				sections.remove(SectionType.COMMENTS);
				sections.remove(SectionType.PICKS);
			}
		}
		this.sections = sections;
	}

	/**
	 * Sums, for each section, its icon widths, one iconGap and its label width at the renderer's
	 * text size, plus one medalGap between sections. Two sections with 24 px of icons and 40 and
	 * 30 px labels, iconGap 1 and medalGap 6, give 65 + 6 + 55 = 126.
	 */
	private int estimateMaxWidth(Collection<MedalSection> sections) {
		final TextLayout texter = new TextLayout(null, TreeMedalRenderer.textSize);
		texter.maxLines = 1;
		texter.paint.setColor(TreeMedalRenderer.textColor);
		texter.paint.setShadowLayer(1f, 0, 1, TreeMedalRenderer.shadowColor);
		final Paint paint = texter.paint;
		int cumulatedWidth = 0;
		for (Iterator<MedalSection> iterator = sections.iterator(); iterator.hasNext();) {
			final MedalSection section = iterator.next();

			int iconsWidth = 0;
			for (int resId : section.icons) {
				iconsWidth += MedalSection.getWidth(resId);
			}
			float textWidth = paint.measureText(section.label);
			cumulatedWidth += iconsWidth + TreeMedalRenderer.iconGap + textWidth;
			if (iterator.hasNext()) cumulatedWidth += TreeMedalRenderer.medalGap;
		}

		return cumulatedWidth;
	}

	@Override
	public final String toString() {
		return SectionLayout.class.getName();
	}

}
