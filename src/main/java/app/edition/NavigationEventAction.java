package app.edition;

import app.core.SessionManager;
import app.delete.DeleteController;
import app.tree.PositionedItem;
import events.Event;
import events.Listener;

/**
 * One-shot "navigationEvent" listener queued before navigating to a parent tree: once there, it
 * unsubscribes itself and selects the item that stands for the tree that was left. Kind 2, queued by
 * DeleteController for an opened tree deleted (directly, or once TreeLoadCallback 1 loaded its
 * parent), deletes that item instead, as the star deletes a page.
 */
public final class NavigationEventAction implements Listener {
    public final PositionedItem item;
    public final int kind;

    public NavigationEventAction(PositionedItem item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onEvent(Event event) {
        SessionManager session = SessionManager.instance;
        session.eventBus.unsubscribe("navigationEvent", this);
        if (kind == 2) {
            DeleteController.trackDeletion(item);
            DeleteController.showTrashFull();
            return;
        }
        session.selectionEventHandler.scheduleSelection(item);
    }
}
