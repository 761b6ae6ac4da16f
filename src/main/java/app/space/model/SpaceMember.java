/*
 * Links a user to a space through a shared SpaceCacheEntry, with an optional join date and a role.
 * A member built from AMF data reuses or creates the cache entry for its space, stores the space
 * AMF when there is one, and converts the role code by ordinal. compareTo orders members by join
 * date when both have one, and by space name ignoring case otherwise.
 */
package app.space.model;

import app.tree.NodeId;

import com.lansano.api.amf.user.UserSpaceAmf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Makes the connection to a space.
 */
public final class SpaceMember implements Comparable {
    public Date joinDate;
    public SpaceCacheEntry space;

    /**
     * A member built from an id alone has no join date and the CHILD role.
     */
    public SpaceMember(NodeId spaceId) {
        super();
        this.space = SpaceCacheEntry.getOrCreate(spaceId);
        this.role = MemberRole.CHILD;
    }

    /**
     * A non-null AMF list gives one member per entry, and an empty list gives an empty result.
     * Otherwise a non-null default space gives a single member. When both are null, the result is
     * null.
     */
    public static ArrayList<SpaceMember> listOf(List<UserSpaceAmf> userSpaceAmfs, NodeId useDefaultSpace) {
        if (userSpaceAmfs != null) {
            ArrayList<SpaceMember> result = new ArrayList<SpaceMember>();
            for (UserSpaceAmf userSpaceAmf : userSpaceAmfs) {
                result.add(new SpaceMember(userSpaceAmf));
            }
            return result;
        }
        if (useDefaultSpace != null) {
            ArrayList<SpaceMember> result = new ArrayList<SpaceMember>();
            result.add(new SpaceMember(useDefaultSpace));
            return result;
        }
        return null;
    }

    public final NodeId getSpace() {
        return space == null ? null : space.spaceModel;
    }

    @Override
    public final int compareTo(Object other) {
        SpaceMember another = (SpaceMember) other;
        // Dates are used only when both members have one. If either is missing, the names are
        // compared instead.
        if (another.joinDate != null && joinDate != null) {
            return this.joinDate.compareTo(another.joinDate);
        } else {
            return nameOf(this).compareToIgnoreCase(nameOf(another));
        }
    }

    private static String nameOf(SpaceMember member) {
        // A missing space or a missing name counts as the empty string, so such members come
        // before named ones.
        if (member.space == null || member.space.getName() == null) {
            return "";
        }
        return member.space.getName();
    }

    public final MemberRole role;

    public SpaceMember(UserSpaceAmf userSpaceAmf) {
        super();
        if (userSpaceAmf.space != null) {
            this.space = SpaceCacheEntry.fromAmf(userSpaceAmf.space);
        } else if (userSpaceAmf.userSpaceId != 0) {
            this.space = SpaceCacheEntry.getOrCreate(new NodeId(userSpaceAmf.userSpaceId));
        }
        // quotaRatio is read as epoch milliseconds. A value of 0 leaves joinDate null.
        if (userSpaceAmf.quotaRatio != 0) {
            this.joinDate = new Date((long) userSpaceAmf.quotaRatio);
        }
        int i = userSpaceAmf.role;
        MemberRole[] values = MemberRole.values();
        // Codes 0, 1 and 2 give MEMBER, CHILD and ADMIN. Any larger code falls back to MEMBER.
        role = i < values.length ? values[i] : MemberRole.MEMBER;
    }
}
