package queue;

/** A queue of pending tasks; the one that also posts them is a poster.Poster. */
public interface TaskQueue {
}
