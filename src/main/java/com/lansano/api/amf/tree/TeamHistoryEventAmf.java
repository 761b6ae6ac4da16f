/*
 * Records a team history event: an actor, a double timestamp, the pearl involved, an int event
 * type, source and target trees, added, removed and updated associations, old and new int values
 * and a related pearl. Both methods use one fixed order, and the nested objects are written with
 * writeObject. A change to the field order of AssociationAmf or PearlAmf therefore also changes
 * this event's wire form.
 */
package com.lansano.api.amf.tree;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.UserAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TeamHistoryEventAmf extends ModelAmf implements Externalizable {

	public int id;

	public UserAmf actor;

	public double timestamp;

	public PearlAmf pearl;

	public int eventType;

	public TreeAmf sourceTree;

	public TreeAmf targetTree;

	public AssociationAmf addedAssociation;

	public AssociationAmf removedAssociation;

	public AssociationAmf updatedAssociation;

	public int oldValue;

	public int newValue;

	public PearlAmf relatedPearl;

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		actor = (UserAmf) in.readObject();
		timestamp = in.readDouble();
		pearl = (PearlAmf) in.readObject();
		eventType = in.readInt();
		sourceTree = (TreeAmf) in.readObject();
		targetTree = (TreeAmf) in.readObject();
		// The three association slots are read in the order added, removed, updated. Because they
		// share one type, misordering them would not throw but would mislabel the change.
		addedAssociation = (AssociationAmf) in.readObject();
		removedAssociation = (AssociationAmf) in.readObject();
		updatedAssociation = (AssociationAmf) in.readObject();
		oldValue = in.readInt();
		newValue = in.readInt();
		relatedPearl = (PearlAmf) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		out.writeObject(actor);
		out.writeDouble(timestamp);
		out.writeObject(pearl);
		out.writeInt(eventType);
		out.writeObject(sourceTree);
		out.writeObject(targetTree);
		out.writeObject(addedAssociation);
		out.writeObject(removedAssociation);
		out.writeObject(updatedAssociation);
		out.writeInt(oldValue);
		out.writeInt(newValue);
		out.writeObject(relatedPearl);
	}
	
}
