/*
 * Callback packs up to three receivers and a kind number so that one Runnable class can stand for
 * many deferred actions. run() switches on kind, casts first, second and third to the types that
 * kind expects, and acts on them. Kinds 3, 4, 8 and 9 drive task chaining: they compute a value or
 * a further task and pass its result or exception on, with follow() attaching a listener to a
 * returned task. The other kinds hand a finished task to one listener or run a small UI step.
 */
package app.callback;

import app.activity.BaseFragmentActivity;
import app.async.DoneListener;
import app.async.GuardedForwarder;
import app.async.Mapper;
import app.async.ResultForwarder;
import app.async.Schedulers;
import app.async.Task;
import app.async.WrappedException;
import app.drag.SectionHoverTracker;
import app.pearl.layout.HoverInfo;
import app.report.ReportFragment;
import app.tree.NavigationDispatcher;
import app.welcome.SlideshowItem;
import threading.ThreadExecutor;

import java.util.concurrent.Callable;

/**
 * A runnable that carries its receivers and a kind; run() does the work that the kind names.
 */
public final class Callback implements Runnable {
    /**
     * Picks the branch of run(); a value with no case reaches the default and throws
     * IllegalStateException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The boolean is never read, and third stays null.
     */
    public Callback(Object owner, Object arg, int kind, boolean unused) {
        this.kind = kind;
        this.first = owner;
        this.second = arg;
        this.third = null;
    }

    public Callback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = null;
    }

    public Callback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** Makes a listener task follow the outcome of next; a null task is a failure. */
    public static void follow(Task next, Object listener) {
        // A continuation that returns no task fails the listener at once with a
        // NullPointerException instead of leaving it waiting.
        if (next == null) {
            ((app.async.FailureListener) listener).onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        next.addSuccessListener(Schedulers.directExecutor, (app.async.SuccessListener) listener);
        next.addFailureListener(Schedulers.directExecutor, (app.async.FailureListener) listener);
        next.listenerQueue.enqueue(new GuardedForwarder(Schedulers.directExecutor, (DoneListener) listener));
        // Comes after all three listeners are attached, so that if next had already finished they
        // still hear its outcome.
        next.notifyIfComplete();
    }

    /**
     * The target sees the error the function raised rather than the wrapper; a cause that is null
     * or not an Exception leaves e itself.
     */
    public static Exception unwrap(WrappedException e) {
        return e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                // continueWith: the function's value completes the target task
                ResultForwarder forwarder = (ResultForwarder) first;
                // WrappedException is caught before Exception so that its cause, not the wrapper,
                // becomes the target's exception.
                try {
                    forwarder.target.setResult(forwarder.function.run((Task) second));
                } catch (WrappedException e) {
                    forwarder.target.setException(unwrap(e));
                } catch (Exception e) {
                    forwarder.target.setException(e);
                }
                return;
            }
            case 4: {
                // continueWithTask: the function returns the task whose outcome the target takes
                ResultForwarder forwarder = (ResultForwarder) first;
                try {
                    // The target is not set here: follow() makes the forwarder listen to the
                    // returned task, so the target takes that task's outcome later.
                    follow((Task) forwarder.function.run((Task) second), forwarder);
                } catch (WrappedException e) {
                    forwarder.target.setException(unwrap(e));
                } catch (Exception e) {
                    forwarder.target.setException(e);
                }
                return;
            }
            // Kinds 5, 6 and 7 hand the finished task, its exception or its result to the
            // forwarder's target, cast to the listener type the kind names.
            case 5: {
                GuardedForwarder forwarder = (GuardedForwarder) first;
                ((app.async.ResultConsumer) forwarder.target).onResult((Task) second);
                return;
            }
            case 6: {
                GuardedForwarder forwarder = (GuardedForwarder) first;
                ((app.async.FailureListener) forwarder.target).onFailure(((Task) second).getException());
                return;
            }
            case 7: {
                GuardedForwarder forwarder = (GuardedForwarder) first;
                ((app.async.SuccessListener) forwarder.target).onSuccess(((Task) second).getResult());
                return;
            }
            case 8: {
                // onSuccessTask: the mapper turns the result into the task that the next one follows
                GuardedForwarder forwarder = (GuardedForwarder) first;
                Task source = (Task) second;
                // Checked in order: cancel, then failure, then result, so the mapper runs only on
                // a successful source.
                if (source.canceled) {
                    forwarder.onDone();
                    return;
                }
                if (source.getException() != null) {
                    forwarder.onFailure(source.getException());
                    return;
                }
                try {
                    // In this kind, the forwarder's lock field holds the Mapper.
                    follow(((Mapper) forwarder.lock).run(source.getResult()), forwarder);
                } catch (WrappedException e) {
                    forwarder.onFailure(unwrap(e));
                } catch (Exception e) {
                    forwarder.onFailure(e);
                }
                return;
            }
            case 9: {
                // a callable submitted to an executor completes its task
                Task task = (Task) first;
                try {
                    // Throwables that are not Exceptions are wrapped in a RuntimeException, so the
                    // task still completes.
                    task.setResult(((Callable) second).call());
                } catch (Exception e) {
                    task.setException(e);
                } catch (Throwable t) {
                    task.setException(new RuntimeException(t));
                }
                return;
            }
            case 10: {
                // runs the first runnable while the executor is alive, else the second one
                ThreadExecutor executor = (ThreadExecutor) first;
                boolean alive;
                // Only the alive check holds the executor's monitor; the chosen runnable runs
                // after the lock is released.
                synchronized (executor) {
                    alive = executor.isAlive();
                }
                // With third null, a dead executor means nothing runs.
                if (alive) {
                    ((Runnable) second).run();
                } else if (third != null) {
                    ((Runnable) third).run();
                }
                return;
            }
            case 16:
                // the delayed reset of a section's hover highlight
                ((SectionHoverTracker) first).reset((HoverInfo) second);
                return;
            case 18: {
                ReportFragment fragment = (ReportFragment) first;
                // Without a web view, the url is dropped.
                if (fragment.webView != null) {
                    fragment.webView.loadUrl((String) second);
                }
                return;
            }
            case 20:
                // the launch screen moves on to the welcome slideshow
                ((NavigationDispatcher) second).startController(new SlideshowItem(), (BaseFragmentActivity) first);
                return;
            case 27: {
                // the SEARCH button: once the settings menu is open, its search field takes the focus
                android.view.View field = ((app.emptystate.ActionTask) first).activity.settingsController.searchMenu.searchField;
                // With no search field, nothing takes the focus.
                if (field != null) {
                    field.requestFocus();
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }
}
