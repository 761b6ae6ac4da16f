/*
 * Receives the outcome of a new-tree flow; onSuccess follows SUPERPOSE or TRANSFORM_SECTION saves.
 */
package app.newtree;

public interface NewTreeStepListener {
    void onFailure();

    void onSuccess();
}
