/*
 * Request step that sends one int for one node of one tree to TreeStore.updatePearl as an
 * IntAmfUpdate, with the target field picked by kind.
 */
package app.amf.update;

import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.NodeId;

public final class VersionFlagUpdate implements RequestStep {



	static final int SET_EDITED_CONTENT_VERSION = 0;
	static final int SET_DISPLAY_SCRAP_AS_LOGO = 1;
	public final NodeId nodeId;
	public final NodeId treeId;
	public final int version;
	public final int kind;
	public VersionFlagUpdate(NodeId nodeId,NodeId treeId,int version,int kind) {
		this.kind = kind;
		this.nodeId = nodeId;
		this.treeId = treeId;
		this.version = version;
	}
	/**
	 * SET_EDITED_CONTENT_VERSION writes the int as the pearl's revision. SET_DISPLAY_SCRAP_AS_LOGO
	 * and any unknown kind write it as the ordinal, so kind 1 with version 3 sets ordinal to 3.
	 */
	public final void apply(TreeStore resultReceiver) {
		switch (kind) {
		case SET_EDITED_CONTENT_VERSION:
			PearlUtils.toLogString("setEditedContentVersion",version);
			resultReceiver.updatePearl(
					(int) nodeId.value, 
					(int) treeId.value,
					new IntAmfUpdate(version,IntAmfUpdate.SET_REVISION));
			break;
		case SET_DISPLAY_SCRAP_AS_LOGO:
		default:
			PearlUtils.toLogString("setDisplayScrapAsLogo",version);
			resultReceiver.updatePearl(
					(int) nodeId.value, 
					(int) treeId.value,
					new IntAmfUpdate(version,IntAmfUpdate.SET_ORDINAL));
			break;
		}
	}
}
