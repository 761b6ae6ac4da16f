/*
 * Holds a user profile: identity strings, avatar bytes, statistics, a class object and a tag list,
 * all externalized positionally. The tag list is the only field converted in transit.
 * writeExternal turns the ArrayList into an Object[] with toArray, and readExternal turns whatever
 * arrives back into an ArrayList with toArrayList.
 */
package com.lansano.api.amf.ajax.user;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.user.ClasseAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * These classes provide Amf serializable object to translate to "Java world".
 */
public final class UserProfileAmf extends ModelAmf implements Externalizable {

	public String login;
	public String email;
	public int status;
	public String firstName;
	public String lastName;
	public String city;
	public byte[] avatar;
	public int birthYear;
	public double rating;
	public int followerCount;
	public int followingCount;
	public int treeCount;
	public int pearlCount;
	public int points;
	public ClasseAmf classe;
	public ArrayList tags;

	@Override
	public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		login = (String) input.readObject();
		email = (String) input.readObject();
		status = input.readInt();
		firstName = (String) input.readObject();
		lastName = (String) input.readObject();
		city = (String) input.readObject();
		avatar = (byte[]) input.readObject();
		birthYear = input.readInt();
		// rating is the only double in the sequence and must be read with readDouble to match
		// writeDouble. Reading it with readInt would misalign every later field.
		rating = input.readDouble();
		followerCount = input.readInt();
		followingCount = input.readInt();
		treeCount = input.readInt();
		pearlCount = input.readInt();
		points = input.readInt();
		classe = (ClasseAmf) input.readObject();
		// toArrayList returns null for a null value and copies an Object[] or a List into a new
		// ArrayList. Anything else, such as a String, yields an empty list.
		tags = toArrayList(input.readObject());
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(login);
		output.writeObject(email);
		output.writeInt(status);
		output.writeObject(firstName);
		output.writeObject(lastName);
		output.writeObject(city);
		output.writeObject(avatar);
		output.writeInt(birthYear);
		output.writeDouble(rating);
		output.writeInt(followerCount);
		output.writeInt(followingCount);
		output.writeInt(treeCount);
		output.writeInt(pearlCount);
		output.writeInt(points);
		output.writeObject(classe);
		// toArray sends null for a null list; otherwise it sends a new Object[] holding the list's
		// elements in order.
		output.writeObject(toArray(tags));
	}
}
