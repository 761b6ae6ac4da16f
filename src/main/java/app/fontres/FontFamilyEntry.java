package app.fontres;

import app.fonts.FontVariant;

/**
 * A font family declared in resources: its fonts.
 */
public final class FontFamilyEntry {
    public final FontVariant[] fonts;

    public FontFamilyEntry(FontVariant[] fonts) {
        this.fonts = fonts;
    }
}
