package tasks;

import app.async.FailureListener;
import app.async.SuccessListener;
import app.async.Task;
import app.dispatch2.Dispatcher;

import java.util.concurrent.Executor;

/**
 * A result that arrives later, held in its task; then() chains work that runs once it has
 * arrived, and gives the result of that work.
 */
public class PendingResult {
    /** Work run on a finished task; what it returns, or throws, is the next result. */
    public interface Continuation {
        Object call(Task task) throws Exception;
    }

    public final Task task = new Task();

    public void succeed(Object value) {
        task.setResult(value);
    }

    public void fail(Exception e) {
        task.setException(e);
    }

    public PendingResult then(Executor executor, Continuation continuation) {
        PendingResult next = new PendingResult();
        whenDone(executor, () -> {
            try {
                next.settleWith(continuation.call(task));
            } catch (Exception e) {
                next.fail(e);
            }
        });
        return next;
    }


    /** As then(), with work that returns a further task or result to wait for. */
    public PendingResult thenTask(Executor executor, Dispatcher continuation) {
        return then(executor, continuation::call);
    }

    /** A returned task or result is waited for; any other value is the result itself. */
    private void settleWith(Object value) {
        Task source = value instanceof PendingResult ? ((PendingResult) value).task
                : value instanceof Task ? (Task) value : null;
        if (source == null) {
            succeed(value);
            return;
        }
        Executor direct = Runnable::run;
        source.addSuccessListener(direct, (SuccessListener) this::succeed);
        source.addFailureListener(direct, (FailureListener) this::fail);
    }

    private void whenDone(Executor executor, Runnable work) {
        Executor direct = Runnable::run;
        task.addSuccessListener(direct, (SuccessListener) result -> executor.execute(work));
        task.addFailureListener(direct, (FailureListener) error -> executor.execute(work));
    }
}
