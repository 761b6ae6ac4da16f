package jobs;

/**
 * A piece of work run later by whoever holds it.
 */
public interface Job {
    void execute();
}
