package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The end icon of a TextInputLayout (clear text, dropdown or password toggle): it knows the layout
 * it sits in, whose EditText its click acts on.
 */
public class EndIconHolder {
    public final TextInputLayout textInputLayout;

    public EndIconHolder(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
