package app.tasks;

/**
 * A sprite image load that a sprite provider builds and then starts.
 */
public interface Task {
    void start();
}
