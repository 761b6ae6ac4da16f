// Stand-in for Material's com.google.android.material.textfield.TextInputLayout.
package com.google.android.material.textfield;

public class TextInputLayout extends android.widget.LinearLayout {
}
