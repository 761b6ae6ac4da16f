package app.logo;

import media.preview.SeekPreviewView;

/**
 * Shows the logo photo being loaded; primary is the preview view that gets the decoded bitmap.
 */
public final class PhotoLogoHolder {
    public final SeekPreviewView primary;

    public PhotoLogoHolder(SeekPreviewView primary) {
        this.primary = primary;
    }
}
