package app.tasks;

/**
 * An action kept to be run later, when what it waits for has happened.
 */
public interface PendingAction extends Runnable {
}
