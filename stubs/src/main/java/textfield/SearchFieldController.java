// Stand-in for Material's DropdownMenuEndIconDelegate (obfuscated into
// textfield.SearchFieldController): the drop-down end icon of a TextInputLayout, checked while its
// list is open.
package textfield;

import com.google.android.material.textfield.TextInputLayout;

public class SearchFieldController {
    public final TextInputLayout inputLayout;
    /** Set while the field holds the focus with its list open. */
    public boolean focused;

    public SearchFieldController(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    /** Checks or unchecks the end icon, which shows whether the list is open. */
    public void setClearVisible(boolean visible) {
        if (inputLayout.g0 != null) {
            inputLayout.g0.setSelected(visible);
        }
    }
}
