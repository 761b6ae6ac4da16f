// Stand-in for Material's MaterialDatePicker (obfuscated name): x0 its confirm button.
package com.google.android.material.datepicker;

import android.widget.Button;

public class j_2 {
	public Button x0;
}
