// Stand-in for Material's MaterialCalendar (obfuscated name): Z the calendar selector (1 day grid,
// 2 year grid), c0(selector) switches it.
package com.google.android.material.datepicker;

public class i_2 {
	public int Z = 1;

	/** setSelector */
	public void c0(int selector) {
		Z = selector;
	}
}
