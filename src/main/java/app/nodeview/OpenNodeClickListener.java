/*
 * Opens a clicked tree node. It first closes the settings panel when the current activity is in
 * menu mode 2 and its settings are enabled. It then posts a tree navigation entry, built from the
 * node's owner id and hit count, to the session's event bus.
 */
package app.nodeview;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.navigation2.NavigationEntry;
import app.panel.SettingsMenuController;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class OpenNodeClickListener extends NodeClickListener
{
    @Override
    public void onNodeClick( final PearlTree node )
    {
        final SessionManager session = SessionManager.instance;
        final BaseFragmentActivity currentActivity = session.currentActivity;
        if( SettingsMenuController.getMenuMode( currentActivity ) == 2 )
        {
            // Mode 2 is handled by casting the current activity to GLActivity.
            final SettingsMenuController menuController = ( (GLActivity)currentActivity ).menuController;
            if( menuController.getSettingsState( ).enabled )
            {
                menuController.closeSettings( );
            }
        }

        final NavigationEntry entry = NavigationEntry.createTree(
            node.getOwnerId(),
            node.getHitCount(),
            null,
            null,
            true
        );

        session.eventBus.navigate(entry);
    }
}
