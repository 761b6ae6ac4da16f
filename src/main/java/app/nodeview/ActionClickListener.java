/*
 * Click handler for a tree-elements panel that either confirms a tree choice or cancels, depending
 * on the action code fixed at construction. Both branches reach the host through the target of the
 * panel's delegating callback.
 */
package app.nodeview;

import android.view.View;

import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.view2.TreeElementsController;
import fragment.DelegatingCallback;
import fragment.FragmentCallback;
import fragment.TeamFilter;

import java.util.EnumSet;

public final class ActionClickListener implements View.OnClickListener
{
    public final int action;
    public final TreeElementsController holder;

    public ActionClickListener( final TreeElementsController holder, final int action )
    {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick( final View v )
    {
        FragmentCallback topCallback;
        switch( action )
        {
            case 0:
                final TreeElementsController nodeInfoController = (TreeElementsController)( (DelegatingCallback)holder.panel ).target;
                final EnumSet< TeamFilter > filters = (EnumSet< TeamFilter >)nodeInfoController.filters;
                PearlTree selectedTree = null;
                // A null filter set skips the scan; the NO_OUTSIDE_TEAM filter, which an EnumSet
                // holds at most once, supplies its tree if present.
                if( filters != null )
                {
                    for( final TeamFilter filter : filters )
                    {
                        if( filter == TeamFilter.NO_OUTSIDE_TEAM )
                        {
                            selectedTree = filter.tree;
                        }
                    }
                }

                final PearlTree defaultTree = SessionManager.instance.currentUser.getWorldTree().root;
                // Without that filter, the choice falls back to the root of the current user's
                // world tree.
                final PearlTree tree = selectedTree == null ? defaultTree :  selectedTree;
                ( (FragmentCallback)nodeInfoController.host ).onTreeSelected( tree );
                return;
            default:
                // Every action other than 0 cancels through the same host.
                topCallback = (FragmentCallback)( (TreeElementsController)( (DelegatingCallback)holder.panel ).target ).host;
                topCallback.onCancel();
        }
    }
}
