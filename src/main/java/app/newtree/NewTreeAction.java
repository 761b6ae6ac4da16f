/*
 * Names where a new-tree flow started. Each carries the TrackingEvent that a successful save
 * reports through runTrackable; ADD_PEARL and FULL_COLLECTION share one.
 */
package app.newtree;

import tracking.TrackingEvent;

public enum NewTreeAction {
    ADD_PEARL(TrackingEvent.NEW_TREE_ADD_MENU),
    SUPERPOSE(TrackingEvent.NEW_TREE_SUPERPOSE),
    FULL_COLLECTION(TrackingEvent.NEW_TREE_ADD_MENU),
    TRANSFORM_SECTION(TrackingEvent.NEW_TREE_FROM_SECTION);

    public final TrackingEvent treeType;

    private NewTreeAction(TrackingEvent trackingEvent) {
        this.treeType = trackingEvent;
    }
}
