/*
 * Queues a task with its executor and arguments until TaskHandler polls it and calls
 * executor.execute(task, args).
 */
package app.background;

public final class TaskEnvelope {
    public final Object[] args;
    public final BaseTask executor;
    public final BackgroundTask task;

    public TaskEnvelope(BaseTask baseTask, BackgroundTask backgroundTask, Object... objArr) {
        this.executor = baseTask;
        this.task = backgroundTask;
        this.args = objArr;
    }
}
