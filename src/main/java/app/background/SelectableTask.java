/*
 * Picks one of four shared executors by target: 0 single-thread serial, 1 file I/O, 2 graphical,
 * anything else network; BaseTask.execute submits through it.
 */
package app.background;

/**
 * A task which is redirected to a specific thread pool.
 */
public abstract class SelectableTask extends BackgroundTask {

	public final int type;
    
    public SelectableTask(String name, int target) {
    	super(name);
    	this.type = target;
    }

	@Override
	public final BaseTask getExecutor() {
		switch (this.type) {
			case 0:
				return SerialExecutorTask.INSTANCE;
			case 1:
				return FileIoExecutor.INSTANCE;
			case 2:
				return GraphicalExecutor.INSTANCE;
			default:
				return NetworkExecutor.INSTANCE;
		}
	}
}
