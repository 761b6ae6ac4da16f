package poster;

/** Takes a task to be run later, on the poster's own thread or queue. */
public interface Poster {
    void post(Object task);
}
