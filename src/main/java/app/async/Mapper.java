package app.async;

/**
 * Maps a value to a follow-up task.
 */
public interface Mapper {

    public Task run(Object name);

}
