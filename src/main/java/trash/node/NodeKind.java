/*
 * Single-constant node kind that TrashNode passes to TreeNode.
 */
package trash.node;

public enum NodeKind {
    TRASH
}
