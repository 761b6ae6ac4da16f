package app.pearl;

/**
 * A page as its logo is loaded: where the logo comes from (a url, a file saved offline, or the
 * photo still being uploaded) and the page's state.
 */
public class PageNode {
    public static final int STATE_DELETED = 2;

    public String logoUrl;
    public String offlineLogoPath;
    /** The photo being uploaded for this page, or null. */
    public String uploadingPhotoPath;
    public int state;

    public static boolean isDeleted(int state) {
        return state == STATE_DELETED;
    }

    public boolean isUploadingPhoto() {
        return uploadingPhotoPath != null;
    }
}
