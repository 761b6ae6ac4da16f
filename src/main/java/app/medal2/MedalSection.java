/*
 * Holds one medal: its kind, its text label and the drawable resource ids of its icons, which are
 * drawn left of the label. Static maps cache each resource's pixel size, filled by decoding the
 * bitmap on the first lookup of either dimension.
 */
package app.medal2;

import app.core.SessionManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import java.util.ArrayList;

final public class MedalSection {

	public final SectionType type;
	public final String label;
	public final ArrayList<Integer> icons = new ArrayList<Integer>();

	public MedalSection(SectionType type, String label) {
		this.type = type;
		this.label = label;
	}

	/**
	 * Keyed by resource id. SparseIntArray.get returns 0 for an absent key, and the getters treat
	 * 0 as not yet cached.
	 */
	final public static SparseIntArray widths = new SparseIntArray();
	final public static SparseIntArray heights = new SparseIntArray();

	// Decodes the resource once and caches both of its dimensions.
	public static int getHeight(int resId) {
		if (heights.get(resId) > 0) return heights.get(resId);
		Bitmap bitmap = BitmapFactory.decodeResource(SessionManager.instance.application.getResources(), resId);
		widths.put(resId, bitmap.getWidth());
		heights.put(resId, bitmap.getHeight());
		return getHeight(resId);
	}

	public static int getWidth(int resId) {
		if (widths.get(resId) > 0) return widths.get(resId);
		Bitmap bitmap = BitmapFactory.decodeResource(SessionManager.instance.application.getResources(), resId);
		widths.put(resId, bitmap.getWidth());
		heights.put(resId, bitmap.getHeight());
		return getWidth(resId);
	}

	@Override
	public final String toString() {
		return MedalSection.class.getName();
	}
}
