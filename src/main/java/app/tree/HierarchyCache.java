package app.tree;

import app.state.UserSpaces;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The associations of a user's hierarchy, in the order they were added: associations holds them,
 * idsMap finds one by id and indexById gives its position, which is also its position in a sync
 * request's inputs. loaded is set once the hierarchy came from the gateway.
 */
public class HierarchyCache {
	public Object associations = new ArrayList<AssociationUser>();
	public Object idsMap = new HashMap<NodeId, AssociationUser>();
	public Object indexById = new HashMap<NodeId, Integer>();
	public Object dispatcher;
	public Object nodes;
	public Object pending;
	public UserSpaces userSpaces;
	public boolean loaded;
	public boolean shadowsRemoved;
	/** As a page capture (an exercise drawn from its HTML): the context, the HTML, the pearl's
	 * node that shows it and who gets the drawn bitmap. */
	public Object context;
	public Object html;
	public Object pageNode;
	public Object callback;

	public HierarchyCache() {
	}

	/** Starts the hierarchy with the user's world. */
	public void init(AssociationUser world) {
		add(world);
	}

	public boolean contains(NodeId id) {
		return ((HashMap<NodeId, Integer>) indexById).containsKey(id);
	}

	public void add(AssociationUser association) {
		if (contains(association.id)) {
			return;
		}
		ArrayList<AssociationUser> list = (ArrayList<AssociationUser>) associations;
		((HashMap<NodeId, Integer>) indexById).put(association.id, Integer.valueOf(list.size()));
		((HashMap<NodeId, AssociationUser>) idsMap).put(association.id, association);
		list.add(association);
	}

	public void addAssociation(AssociationUser association) {
		add(association);
	}
}
