package app.tree;

import com.lansano.api.amf.user.SpaceTextbookInfoAmf;

/**
 * The root tree of a space (a school class, a textbook), with the gateway's data of that space:
 * spaceInfo.status 2 is a shared space, 5 a closed one.
 */
public class SpaceTree extends PearlTree {
	public SpaceTextbookInfoAmf spaceInfo;
}
