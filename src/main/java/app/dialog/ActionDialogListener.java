package app.dialog;

import app.background.TaskResult;

/**
 * Gives the result an action reports when it ends without one of its own.
 */
public interface ActionDialogListener {
    TaskResult createEmptyResult();
}
