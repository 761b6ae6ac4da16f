package app.background;

import app.sprite.BitmapListener;
import app.sprite.LogoCallback;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every task one after another on a single daemon thread.
 */
public final class SerialExecutorTask extends BaseTask {

	public final ExecutorService executor;
	
	public static final SerialExecutorTask INSTANCE = new SerialExecutorTask();
	
    /**
     * BaseTask type 0 gives this executor its queue and counter. A single thread means tasks never
     * overlap. DaemonThreadFactory(0) names it DatabaseAsyncTask and marks it daemon, so it does
     * not keep the process alive.
     */
    public SerialExecutorTask() {
    	super(0);
    	this.executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory(0));
    }
    
    
    @Override
    public final Executor getExecutor() {
    	return this.executor;
    }

    // not used by this executor
    @Override
    public final void onImageLoaded(BitmapListener bitmapListener, Bitmap bitmap, boolean initialized) {
    	throw new UnsupportedOperationException();
    }

    // not used by this executor
    @Override
    public final void onProcessed(LogoCallback logoCallback, Bitmap bitmap) {
    	throw new UnsupportedOperationException();
    }

    // not used by this executor
    @Override
    public final void runNext() {
    	throw new UnsupportedOperationException();
    }
}
