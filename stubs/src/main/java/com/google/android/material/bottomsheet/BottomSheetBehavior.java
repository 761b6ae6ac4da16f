// Stand-in for Material's com.google.android.material.bottomsheet.BottomSheetBehavior (obfuscated
// members: j the bottom gesture inset, G() updatePeekHeight).
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
	/** The bottom gesture inset, added to the peek height. */
	public int j;
	public int peekHeight;
	public int basePeekHeight;

	/** updatePeekHeight */
	public void G() {
		peekHeight = basePeekHeight + j;
	}
}
