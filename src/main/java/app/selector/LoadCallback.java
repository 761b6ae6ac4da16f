/*
 * Result handler for two asynchronous loads started by `SpaceSelectionController`, where `phase`
 * selects the step. Phase 0 caches the loaded spaces under the selected zone and continues with
 * `chooseZoneSpace`. Any other phase caches classes under the current selection's id and continues
 * with `showSpaceList`. Failures are only logged, so the flow does not advance.
 */
package app.selector;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.net.ResultCallback;

import java.util.List;

public final class LoadCallback implements ResultCallback {
    public final SpaceSelectionController owner;
    public final BaseFragmentActivity host;
    public final ActionList animParams;

    /**
     * 0 for the spaces of a zone, otherwise the classes of a space
     */
    public final int phase;

    public LoadCallback(SpaceSelectionController owner, BaseFragmentActivity host, ActionList animParams, int phase) {
        this.phase = phase;
        this.owner = owner;
        this.host = host;
        this.animParams = animParams;
    }

    @Override
    public final void fail(Exception e) {
        // Only logs; neither cache is touched, so a failed load can be retried.
        switch (phase) {
            case 0:
                PearlUtils.toLogString(e.getMessage(), "on obtaining spaces for zone");
                break;
            default:
                PearlUtils.toLogString("error while loading classes", e.getMessage());
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        List spaces;
        switch (this.phase) {
            case 0:
                spaces = (List) result;
                // The cache is filled before continuing, so the next step can find the spaces
                // without reloading.
                owner.preferencesByZone.put(owner.selectedZone, spaces);
                owner.chooseZoneSpace(host, animParams);
                break;
            default:
                spaces = (List) result;
                // Keyed by the current selection's id, which must still be the space the load was
                // started for.
                owner.classesBySpace.put(owner.currentSelection.getId(), spaces);
                owner.showSpaceList(host, animParams);
                break;
        }
    }
}
