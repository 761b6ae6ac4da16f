/*
 * Wraps one listener or one mapping step as a Dispatchable node. When dispatch receives a
 * completed task, the mode fixed by the constructor decides whether to react and which numbered
 * Callback or DispatchTask job to post to the executor, passing this object along. Modes 0 to 3
 * come from the done, result, failure and success listener constructors. Mode 4 pairs a Mapper
 * with a follow-up task, and the success, failure and done methods here feed that follow-up task.
 */
package app.async;

import app.actions.DispatchTask;
import app.callback.Callback;

import java.util.concurrent.Executor;

/**
 * Infrastructure to make it easier to develop derived tasks. Hands the completed task to a
 * listener on the executor; the mode selects which listener.
 */
public final class GuardedForwarder implements Dispatchable, SuccessListener, FailureListener, DoneListener {
    /**
     * The listener, or in mode 4 the follow-up task.
     */
    public final Object target;
    // a lock object, except in mode 4 where it holds the mapper
    public final Object lock;
    public final Executor executor;
    public final int mode;

    public GuardedForwarder(Executor executor, DoneListener mapper) {
        this.mode = 0;
        this.lock = new Object();
        this.executor = executor;
        this.target = mapper;
    }

    public GuardedForwarder(Executor executor, Mapper mapper,
            Task next) {
        this.mode = 4;
        this.executor = executor;
        this.lock = mapper;
        this.target = next;
    }

    public GuardedForwarder(Executor executor, ResultConsumer action) {
        this.mode = 1;
        this.lock = new Object();
        this.executor = executor;
        this.target = action;
    }

    public GuardedForwarder(Executor executor, FailureListener errorConsumer) {
        this.mode = 2;
        this.lock = new Object();
        this.executor = executor;
        this.target = errorConsumer;
    }

    public GuardedForwarder(Executor executor, SuccessListener eventDataConsumer) {
        this.mode = 3;
        this.lock = new Object();
        this.executor = executor;
        this.target = eventDataConsumer;
    }

    @Override
    public final void dispatch(Task promise) {
        // Each mode filters differently: mode 0 reacts only to canceled tasks, modes 1 and 4
        // always react, mode 2 reacts only to tasks that are neither successful nor canceled, and
        // mode 3 reacts only to successful ones. A task that is filtered out is dropped without
        // posting a job.
        switch (this.mode) {
            case 0 :
                if (promise.canceled) {
                    synchronized (lock) {
                    }
                    executor.execute(new DispatchTask(this, 11));
                }
                return ;
            case 1 :
                synchronized (lock) {
                }
                executor.execute(new Callback(this, promise, 5, false));
                return ;
            case 2 :
                if (promise.isSuccessful() || promise.canceled) {
                    return;
                }
                synchronized (lock) {
                }
                executor.execute(new Callback(this, promise, 6, false));
                return ;
            case 3 :
                if (!promise.isSuccessful()) {
                    return;
                }
                synchronized (lock) {
                }
                executor.execute(new Callback(this, promise, 7, false));
                return ;
            default :
                executor.execute(new Callback(this, promise, 8, false));
        }
    }

    /**
     * Target is cast to Task, so these three methods work only on a mode-4 instance.
     */
    @Override
    public void onSuccess(Object eventData) {
        ((Task)target).setResult(eventData);
    }

    @Override
    public void onFailure(Exception error) {
        ((Task)target).setException(error);
    }

    @Override
    public void onDone() {
        ((Task)target).setCancelled();
    }

}
