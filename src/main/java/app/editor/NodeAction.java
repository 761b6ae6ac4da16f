/*
 * Names the outcome a NodeItem records for its node.
 */
package app.editor;

public enum NodeAction {
    TREE,
    PAGE,
    DELETED,
    DECIDE,
    CONNECT,
    MOVED
}
