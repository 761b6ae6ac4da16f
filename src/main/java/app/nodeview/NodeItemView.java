/*
 * Pairs a tree node item with the view showing it; toString gives only the class name, not the
 * item.
 */
package app.nodeview;

import android.view.View;

public final class NodeItemView
{
    public final TreeNodeItem item;

    public final View view;

    public NodeItemView( final TreeNodeItem item, final View view )
    {
        this.item = item;
        this.view = view;
    }

    @Override
    public String toString( )
    {
        return NodeItemView.class.getName( );
    }
}
