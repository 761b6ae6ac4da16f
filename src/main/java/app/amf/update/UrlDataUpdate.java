/*
 * Request step that turns a URL-data request for one node of one tree into a UrlAmfUpdate and
 * sends it to TreeStore.updatePearl.
 */
package app.amf.update;

import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.NodeId;

import com.lansano.api.amf.url.UrlAmf;

public final class UrlDataUpdate implements RequestStep {


	static final int SET_URL_DATA = 0;
	static final int SET_ATTACHMENT_URL_DATA = 1;
	public final UrlAmf url;
	public final NodeId nodeId;
	public final NodeId treeId;
	public final int kind;
	public UrlDataUpdate(NodeId nodeId,NodeId treeId,UrlAmf url,int kind) {
		this.kind = kind;
		this.nodeId = nodeId;
		this.treeId = treeId;
		this.url = url;
	}
	/**
	 * SET_URL_DATA copies the listed fields into the pearl's existing url. SET_ATTACHMENT_URL_DATA
	 * and any unknown kind replace the pearl's imageUrl with the given url instead.
	 */
	public final void apply(TreeStore resultReceiver) {
		switch (kind) {
		case SET_URL_DATA:
			PearlUtils.toLogString("setUrlData");

			resultReceiver.updatePearl((int) nodeId.value, (int) treeId.value, new UrlAmfUpdate(url,UrlAmfUpdate.SET_URL_DATAS_WITHOUT_URL_UPDATE));
			break;
		case SET_ATTACHMENT_URL_DATA:
		default:
			PearlUtils.toLogString("setFirstAttachmentUrlData");

			resultReceiver.updatePearl((int) nodeId.value, (int) treeId.value, new UrlAmfUpdate(url,UrlAmfUpdate.SET_MAIN_URL_DATA));

			break;
		}
	}
}
