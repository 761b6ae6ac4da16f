/*
 * Externalizes a user in two blocks: readExternal reads the profile from userId through lastSeen,
 * then the session block from token through premiumLevel. writeExternal writes the same
 * thirty-three values in the same order. items and spaces pass through ModelAmf.toArrayList on
 * read and ModelAmf.toArray on write. hash is never written; on read it is set to the same array
 * object as avatar.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.ArrayList;

public final class UserAmf extends ModelAmf implements Externalizable {

  // The session data AmfBridge.fromUserAmf reads; sent after the profile (see readExternal).
  public String displayName;
  public String realName;
  public String userName;
  public String title;
  public String about;
  public String personalText;
  public String website;
  public String schoolName;
  public byte[] token;
  public int currentSpaceId;
  public int linkedId;
  public int userWorldId;
  public int worldId;
  public int pendingCount;
  public int premiumLevel;
  /**
   * spaces is declared as a raw List, assigned from ModelAmf.toArrayList on read and handed back
   * through ModelAmf.toArray on write.
   */
  public List spaces;

  public int userId;
  public String login;
  public double score;
  public int role;
  public int accountStatus;
  public int userLevel;
  public int points;
  public String firstName;
  public String lastName;
  public String email;
  public String phone;
  public byte[] avatar;
  // The avatar hash, read by the app under this name too; readExternal sets it.
  public byte[] hash;
  public int countryId;
 
  public SpaceAmf space;
  public ArrayList items;

  public double storageUsed;
  public int subscriptionType;
  
  public double cookieBalance;

  public double rating;
  public double averageScore;
  public int loginCount;
  public int lastSeen;

 
  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    userId = input.readInt();
    login = (String) input.readObject();
    score = input.readDouble();
    role = input.readInt();
    accountStatus = input.readInt();
    userLevel = input.readInt();
    points = input.readInt();
    firstName = (String) input.readObject();
    lastName = (String) input.readObject();
    email = (String) input.readObject();
    phone = (String) input.readObject();
    avatar = (byte[]) input.readObject();
    // This assigns the same array reference, not a copy, so changes to the bytes of avatar show
    // through hash and the other way round. writeExternal sends only avatar.
    hash = avatar;
    countryId = input.readInt();
    space = (SpaceAmf) input.readObject();
    // items is read at this slot through ModelAmf.toArrayList and written at the same slot through
    // ModelAmf.toArray, so the two helpers must agree on the form of this value.
    items = ModelAmf.toArrayList(input.readObject());
    storageUsed = input.readDouble();
    subscriptionType = input.readInt();
    cookieBalance = input.readDouble();
    rating = input.readDouble();
    averageScore = input.readDouble();
    loginCount = input.readInt();
    lastSeen = input.readInt();
    // The session data that AmfBridge.fromUserAmf reads, after the profile.
    token = (byte[]) input.readObject();
    pendingCount = input.readInt();
    currentSpaceId = input.readInt();
    // spaces uses the same toArrayList/toArray pairing as items, inside the session block between
    // currentSpaceId and realName.
    spaces = ModelAmf.toArrayList(input.readObject());
    // realName precedes displayName on the wire, the reverse of their declaration order.
    realName = (String) input.readObject();
    displayName = (String) input.readObject();
    website = (String) input.readObject();
    linkedId = input.readInt();
    userWorldId = input.readInt();
    worldId = input.readInt();
    premiumLevel = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(userId);
    output.writeObject(login);
    output.writeDouble(score);
    output.writeInt(role);
    output.writeInt(accountStatus);
    output.writeInt(userLevel);
    output.writeInt(points);
    output.writeObject(firstName);
    output.writeObject(lastName);
    output.writeObject(email);
    output.writeObject(phone);
    output.writeObject(avatar);
    output.writeInt(countryId);
    output.writeObject(space);
    // items goes out at the slot where readExternal expects it, between space and storageUsed.
    output.writeObject(ModelAmf.toArray(items));
    output.writeDouble(storageUsed);
    output.writeInt(subscriptionType);
    output.writeDouble(cookieBalance);
    output.writeDouble(rating);
    output.writeDouble(averageScore);
    output.writeInt(loginCount);
    output.writeInt(lastSeen);
    // The session block starts here, matching the point where readExternal switches to token.
    output.writeObject(token);
    output.writeInt(pendingCount);
    output.writeInt(currentSpaceId);
    output.writeObject(ModelAmf.toArray(spaces));
    output.writeObject(realName);
    output.writeObject(displayName);
    output.writeObject(website);
    output.writeInt(linkedId);
    output.writeInt(userWorldId);
    output.writeInt(worldId);
    output.writeInt(premiumLevel);
  }

}
