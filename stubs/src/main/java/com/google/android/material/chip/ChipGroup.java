// Stand-in for Material's com.google.android.material.chip.ChipGroup, on the framework's
// LinearLayout (obfuscated members: i single selection, j selection required, k the chips'
// checked listener, m the checked chip id, n set while it changes checked states itself, b(id) /
// a(group, id) record the checked chip, c(id, checked) check a chip).
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.chip.ChipCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ChipGroup extends LinearLayout {
	public boolean i;
	public boolean j;
	public ChipCheckedChangeListener k;
	public int m = View.NO_ID;
	public boolean n;

	public ChipGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** setCheckedId */
	public static void a(ChipGroup group, int id) {
		group.m = id;
	}

	/** A chip that arrives checked: in single selection it replaces the one checked before. */
	public void b(int id) {
		if (m != View.NO_ID && m != id && i) {
			c(m, false);
		}
		a(this, id);
	}

	/** setCheckedStateForView */
	public void c(int id, boolean checked) {
		View view = findViewById(id);
		if (view instanceof Chip) {
			n = true;
			((Chip) view).setChecked(checked);
			n = false;
		}
	}

	public List<Integer> getCheckedChipIds() {
		ArrayList<Integer> ids = new ArrayList<>();
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (child instanceof Chip && ((Chip) child).isChecked()) {
				ids.add(child.getId());
			}
		}
		return ids;
	}
}
