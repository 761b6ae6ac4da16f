package app.toggle;

/**
 * Told to enable (states 0 and 2) or disable (state 1) the children of a toggle group.
 */
public interface ChildrenEnabledListener {

    void setChildrenEnabledState(int state);
}
