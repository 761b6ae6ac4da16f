package app.async;

import java.util.concurrent.Executor;

/**
 * An executor that runs runnables immediately within the same thread.
 */
public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(final Runnable source) {
        source.run();
    }

}
