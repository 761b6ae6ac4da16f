package app.bitmap;

/**
 * A logo request of a page that has only a local id yet, queued under that id until the page is
 * saved; running it loads the logo again.
 */
public final class PendingBitmapRequest implements Runnable {
    public final BitmapRequest request;

    public PendingBitmapRequest(BitmapRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.loadAndDisplayHtml();
    }
}
