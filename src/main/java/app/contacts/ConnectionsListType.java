/*
 * Lists the kinds of connections list; each constant holds a mutable source item and order, and
 * getSourceProvider returns the source's id, or null without a source.
 */
package app.contacts;

import app.newtree.ItemType;
import app.tree.NodeId;

public enum ConnectionsListType {

	SIMPLE_DISPLAY(),PRIVATE_MESSAGE(),RECOMMEND(),TEAM_UP(),INVITE_TO_SEE_PRIVATE(),TEAM_UP_PRIVATE(),ADD_CONNECTIONS(),
	DISPLAY_SPACE_MEMBERS(), FILTER_MYNETWORK();

	public ItemType source;
    public  int order;

	public final NodeId getSourceProvider(){
		return source != null ? source.getId() : null;
	}
}
