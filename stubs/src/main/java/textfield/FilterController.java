// Stand-in for Material's ClearTextEndIconDelegate (obfuscated into textfield.FilterController):
// the clear-text end icon of a TextInputLayout, shown only while active.
package textfield;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class FilterController {
    public final TextInputLayout inputLayout;

    public FilterController(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    /** Shows the clear icon while the field is focused and holds text, hides it otherwise. */
    public void setActive(boolean active) {
        if (inputLayout.g0 != null) {
            inputLayout.g0.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }
}
