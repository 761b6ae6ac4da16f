/*
 * Chooses the shape of the branch table in VelnoLixFragment, as columns and rows, from the branch
 * count, the window mode, the orientation and the available width. Cell width and gap are scaled
 * once by ViewUtils.zoomScale when the class is initialized. renderBranches writes the two
 * counters while it calls chooseSpread again and again with trial counts.
 */
package app.velnolix;

import android.app.Activity;

import app.activity.BaseFragmentActivity;
import app.ui.ViewUtils;

public final class SpreadLayout {
	public static final int branchWidth;
	public static final int wideBranchWidth;
	public static final int gap;

	public final Activity activity;
	/**
	 * Number of completer nodes renderBranches appends; at most one of this and removableToUse is
	 * nonzero after a render.
	 */
	public int completersToUse;
	public int removableToUse;
	static {
		// Casting truncates: at scale 1.5, the values 200, 230 and 4 become 300, 345 and 6.
		float scale = ViewUtils.zoomScale;
		branchWidth = (int) (200.0f * scale);
		wideBranchWidth = (int) (230.0f * scale);
		gap = (int) (scale * 4.0f);
	}

	public SpreadLayout(BaseFragmentActivity baseFragmentActivity) {
		activity = baseFragmentActivity;
	}

	/**
	 * Windowed, 8 branches give SPREAD_4_4 if four columns fit, else SPREAD_2_2_2_2. Windowed with
	 * three columns fitting, 3 gives 3_3, up to 4 gives 2_2, 5–6 give 3_3 and more give 3_3_3. If
	 * three columns do not fit, up to 3 gives 1_1_1, 4 gives 2_2, 5–6 give 2_2_2 and more give
	 * 2_2_2_2. In portrait, up to 3, 4, 6 and above map to 1_1_1, 1_1_1_1, 2_2_2 and 2_2_2_2.
	 * Otherwise up to 2 gives 2_2, 3 gives 3_3, 4 gives 2_2, 5–6 give 3_3, 7–8 give 4_4 and more
	 * give 2_2_2_2_2.
	 */
	public static SpreadType chooseSpread(int count, int maxWidth, Activity activity) {
		boolean windowed = ViewUtils.useScaledOffset;
		SpreadType spread222 = SpreadType.SPREAD_2_2_2;
		SpreadType spread111 = SpreadType.SPREAD_1_1_1;
		SpreadType spread44 = SpreadType.SPREAD_4_4;
		SpreadType spread2222 = SpreadType.SPREAD_2_2_2_2;
		SpreadType spread33 = SpreadType.SPREAD_3_3;
		SpreadType spread22 = SpreadType.SPREAD_2_2;
		if (windowed) {
			int width = branchWidth;
			if (count != 8) {
				if (fitsSpread(3, width, maxWidth)) {
					if (count != 3) {
						if (count <= 4) {
							return spread22;
						}
						if (count > 6) {
							return SpreadType.SPREAD_3_3_3;
						}
					}
					return spread33;
				}
				if (count <= 3) {
					return spread111;
				}
				if (count > 4) {
					if (count <= 6) {
						return spread222;
					}
					return spread2222;
				}
				return spread22;
			}
			if (fitsSpread(4, width, maxWidth)) {
				return spread44;
			}
			return spread2222;
		} else if (ViewUtils.isPortrait(activity)) {
			if (count <= 3) {
				return spread111;
			}
			if (count <= 4) {
				return SpreadType.SPREAD_1_1_1_1;
			}
			if (count <= 6) {
				return spread222;
			}
			return spread2222;
		} else if (count <= 2) {
			return spread22;
		} else {
			if (count <= 3) {
				return spread33;
			}
			if (count <= 4) {
				return spread22;
			}
			if (count > 6) {
				if (count <= 8) {
					return spread44;
				}
				return SpreadType.SPREAD_2_2_2_2_2;
			}
			return spread33;
		}
	}

	// Whether the given number of columns of branches, with their margins, fit in the width
	public static boolean fitsSpread(int columns, int itemWidth, int maxWidth) {
		int margin = gap;
		// Two outer gaps plus, per column, the item and a gap on each side: at scale 1, three
		// 200-pixel columns need 8 + 3 × 208 = 632.
		return (margin * 2) + ((margin * 2) + itemWidth) * columns <= maxWidth;
	}
}
