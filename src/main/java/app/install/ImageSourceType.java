package app.install;

import java.util.concurrent.Executor;

/**
 * Runs the profile installation's steps on the thread that hands them over.
 */
public final class ImageSourceType implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
