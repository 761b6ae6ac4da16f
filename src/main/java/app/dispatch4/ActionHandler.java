/*
 * Declares one dispatch call that receives a navigator, a link router and a sync task.
 */
package app.dispatch4;

import app.async.LinkRouter;
import app.navigation2.Navigator;
import app.sync.SyncTask;

public interface ActionHandler {

    void dispatch(Navigator navigator, LinkRouter defaultHandler, SyncTask main);
}
