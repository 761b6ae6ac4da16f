package tasks;

import app.async.Task;

/** The producer side of a task: whoever computes the result completes the task with it. */
public final class TaskCompletion {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.setResult(result);
    }
}
