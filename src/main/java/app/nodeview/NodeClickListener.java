/*
 * Click handler that forwards to onNodeClick with the node assigned to it; while node is null,
 * clicks are ignored.
 */
package app.nodeview;

import app.tree.PearlTree;

import android.view.View;

public abstract class NodeClickListener implements View.OnClickListener
{
    public PearlTree node;

    @Override
    public final void onClick( final View v )
    {
        if( node != null )
        {
            onNodeClick( node );
        }
    }

    public abstract void onNodeClick( PearlTree node );
}
