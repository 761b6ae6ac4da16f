/*
 * An Event with a fixed type and settable data, plus a public TreeNode handler field for callers
 * to fill in.
 */
package events;

import app.tree.TreeNode;

public final class ActionEvent implements Event {
    public final String type;
    public TreeNode handler;
    public Object data;

    public ActionEvent(String type) {
        this.type = type;
    }

    @Override
    public final void setData(Object o) {
        data = o;
    }

    @Override
    public final Object getData() {
        return data;
    }

    @Override
    public final String getType() {
        return type;
    }
}
