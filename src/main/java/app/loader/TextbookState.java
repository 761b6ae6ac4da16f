/*
 * Holds a textbook record with its edited and locked flags, all set once in the constructor and
 * final afterwards.
 */
package app.loader;

import com.lansano.api.amf.textbook.TextbookAmf;

public final class TextbookState {
    public final boolean isEdited;
    public final boolean isLocked;
    public final TextbookAmf textbook;

    public TextbookState(TextbookAmf textbookAmf, boolean z, boolean z2) {
        this.textbook = textbookAmf;
        this.isEdited = z;
        this.isLocked = z2;
    }
}
