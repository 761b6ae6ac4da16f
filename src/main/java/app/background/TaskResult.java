/*
 * Pairs a task with its result or progress values for a TaskHandler message.
 */
package app.background;

public final class TaskResult {

    public final BackgroundTask task;
    public final Object[] results;

    public TaskResult(BackgroundTask task, Object... objArr) {
        super();
        this.task = task;
        this.results = objArr;
    }
   
}
