/*
 * Makes threads for three uses picked by kind: 0 gives a daemon thread named DatabaseAsyncTask, 1
 * a LoaderThread, and any other kind a thread named Loader:ExtractorMediaPeriod.
 */
package app.background;

import app.thread.LoaderThread;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {

    public final int kind;
    
    public DaemonThreadFactory(int type) {
    	this.kind = type;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
    	switch (this.kind) {
			case 0: 
		        Thread thread = new Thread(runnable, "DatabaseAsyncTask");
		        thread.setDaemon(true);

		        return thread;
			case 1:
				return new LoaderThread(runnable);
			default:
				return new Thread(runnable, "Loader:ExtractorMediaPeriod");
        }
    }
}
