package app.tasks;

import app.navigation.MyInterestsButtonHolder;

/**
 * A delayed update of the my interests button: applies the visibility when it runs.
 */
public final class UpdateTask implements Runnable {
    public final MyInterestsButtonHolder holder;
    public final int visibility;

    public UpdateTask(MyInterestsButtonHolder holder, int visibility) {
        this.holder = holder;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        holder.updateCount(visibility);
    }
}
