package app.space.model;

import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.state.UserSpaces;
import app.tree.NodeId;

import com.lansano.api.amf.user.SpaceAmf;

import java.util.HashMap;

/** Contains the SpaceAmf object for a space, or the ID only if the amf object
 * isn't known */
public final class SpaceCacheEntry {
    public NodeId spaceModel;
    public SpaceAmf spaceAmf;
    /** The id of the team the space is, the same as spaceModel. */
    public NodeId team;
    /** The user's request pending on this space (a team), cleared once it is accepted. */
    public app.result.RequestState pendingRequest;
    /**
     * Return an existing entry for the node, if any, or create a new one.
     */
    public static SpaceCacheEntry getOrCreate(NodeId nodeId) {
        DebugAssert.assertNotNull(nodeId);
        TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
        // Entries live in the tree manager's map keyed by NodeId, so every lookup of a space ID
        // yields the same entry.
        HashMap<NodeId, SpaceCacheEntry> map = (HashMap<NodeId, SpaceCacheEntry>) treeManager.quaternary;
        SpaceCacheEntry spaceCacheEntry = map.get(nodeId);
        if (spaceCacheEntry == null) {
            spaceCacheEntry = new SpaceCacheEntry();
            spaceCacheEntry.spaceModel = nodeId;
            spaceCacheEntry.team = nodeId;
            map.put(nodeId, spaceCacheEntry);
        }
        return spaceCacheEntry;
    }
    /**
     * Return an existing entry for the node, if any, or create a new one.
     * The AMF instance is also saved in the newly created or existing entry.
     */
    public static SpaceCacheEntry fromAmf(SpaceAmf spaceAmf) {
        DebugAssert.assertNotNull(spaceAmf);
        TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
        // The key is built from spaceAmf.spaceId, so an entry made earlier by getOrCreate for that
        // ID is reused.
        NodeId nodeId = new NodeId(spaceAmf.spaceId);
        HashMap<NodeId, SpaceCacheEntry> map = (HashMap<NodeId, SpaceCacheEntry>) treeManager.quaternary;
        SpaceCacheEntry spaceCacheEntry = map.get(nodeId);
        if (spaceCacheEntry == null) {
            spaceCacheEntry = new SpaceCacheEntry();
            spaceCacheEntry.spaceAmf = spaceAmf;
            spaceCacheEntry.spaceModel = new NodeId(spaceAmf.spaceId);
            spaceCacheEntry.team = spaceCacheEntry.spaceModel;
            map.put(spaceCacheEntry.spaceModel, spaceCacheEntry);
        } else {
            // A newer AMF replaces the stored one, and spaceModel keeps its value.
            spaceCacheEntry.spaceAmf = spaceAmf;
        }
        return spaceCacheEntry;
    }
    /**
     * Null while only the space ID is known.
     */
    public final String getName() {
        SpaceAmf spaceAmf2 = this.spaceAmf;
        if (spaceAmf2 != null) {
            return spaceAmf2.name;
        }
        return null;
    }

    public final SpaceType getType() {
        SpaceAmf spaceAmf2 = this.spaceAmf;
        // Falls back to EDUCATION when there is no AMF or capacity is past the last ordinal.
        // Capacity 1 gives ENTREPRISE and 2 gives EDUCATION.
        if (spaceAmf2 == null ||
                spaceAmf2.capacity >= SpaceType.values().length) {
            return SpaceType.EDUCATION;
        }
        return SpaceType.values()[spaceAmf2.capacity];
    }

    public final NodeId getId() {
        return spaceModel;
    }

    public final NodeId getHitCount() {
        return spaceModel;
    }

    /** The space the current user works in now. */
    public final boolean isCurrentTeamTree() {
        UserSpaces user = SessionManager.instance.currentUser;
        return user != null && spaceModel.equals(user.currentSpaceId);
    }

    /** The current user is a member of the space. */
    public final boolean isEditable() {
        UserSpaces user = SessionManager.instance.currentUser;
        return user != null && user.hasSpace(spaceModel);
    }

    /** The current user's home space. */
    public final boolean isSpaceRoot() {
        UserSpaces user = SessionManager.instance.currentUser;
        return user != null && spaceModel.equals(user.homeSpaceId);
    }
}
