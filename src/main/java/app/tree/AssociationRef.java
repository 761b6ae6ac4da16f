package app.tree;

import amf.service.AmfBridge;
import app.state.UserSpaces;
import app.net2.DrawableUtils;
import com.lansano.api.amf.tree.AssociationAmf;

/**
 * The data of an association (a user's or a team's account) as the gateway sends it in an
 * AssociationAmf. Images are kept as strings; AmfBridge turns them back into bytes.
 */
public class AssociationRef {
	public AssociationUser association;
	public NodeId id;
	public String label;
	public String image;
	public String thumbnail;
	public int sourceId;
	public NodeId targetId;
	public UserSpaces owner;
	public UserSpaces targetOwner;
	public AssociationUser sourceUser;
	public NodeId userId;
	public NodeId teamId;
	public String url;
	public String hash;
	public String cachedHash;
	public int width;
	public int height;
	public int version;
	public int count;
	public int memberCount;
	public int visibility;
	/** The gateway's association type: 1 for a team's association. */
	public int type;
	/** 1: the team's privacy is enforced (only its founder moves its trees out). */
	public int privacyMode;
	public boolean detached;
	public boolean closed;
	/** The account holding this association, read for the current user's role in it. */
	public AssociationUser currentUserRole;
	/** The user who founded the association (its owner). */
	public UserSpaces founder;
	/** The association's user, by id. */
	public AssociationUser user;

	public AssociationRef(AssociationAmf amf) {
		update(amf);
	}

	/** Takes the amf's values in place, so holders of this object see them. */
	public void update(AssociationAmf amf) {
		id = new NodeId(amf.id);
		label = amf.label;
		image = amf.image == null ? null : DrawableUtils.encode(amf.image);
		thumbnail = amf.thumbnail == null ? null : DrawableUtils.encode(amf.thumbnail);
		sourceId = amf.sourceId;
		targetId = amf.targetId == 0 ? null : new NodeId(amf.targetId);
		owner = amf.owner == null ? null : AmfBridge.fromUserAmf(amf.owner, amf.owner.userId);
		width = amf.width;
		height = amf.height;
		version = amf.version;
		visibility = amf.visibility;
		type = amf.associationType;
		privacyMode = amf.privacyMode;
		founder = owner;
		user = new AssociationUser();
		// The association's user is its owner: ownerId is not sent, the owner is.
		user.id = new NodeId(amf.owner != null ? amf.owner.userId : amf.ownerId);
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return label;
	}

	/** An association is active while it is not closed. */
	public boolean isActive() {
		return !closed;
	}

	@Override
	public String toString() {
		return "AssociationRef " + id + " " + label;
	}

	/**
	 * This member's role in the team association: 3 for its founder, 2 for a member of it, 1
	 * otherwise.
	 */
	public int roleFor(AssociationRef team) {
		if (team == null) {
			return 1;
		}
		if (team.user != null && user != null && user.id.equals(team.user.id)) {
			return 3;
		}
		return team.id.equals(targetId) ? 2 : 1;
	}
}
