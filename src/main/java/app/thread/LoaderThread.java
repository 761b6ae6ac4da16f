package app.thread;

/** The thread that runs a media loader's loads. */
public final class LoaderThread extends Thread {
    public LoaderThread(Runnable runnable) {
        super(runnable, "Loader:ExtractorMediaPeriod");
    }
}
