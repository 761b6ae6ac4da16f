package app.async;

/**
 * An internal callback node. After being completed, notifies its client.
 */
public interface Dispatchable {

    public void dispatch(Task task);

}
