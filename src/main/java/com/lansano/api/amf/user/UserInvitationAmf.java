/*
 * Carries an invitation through nineteen values in declaration order, mixing ints, doubles and
 * strings, so the field list doubles as the wire layout. The values cover sender and recipient
 * details, discount and fee amounts, status, message text and language, then expiry, reminders,
 * rate, channel, code, url and usage counters.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserInvitationAmf extends ModelAmf implements Externalizable {
  
  public int invitationId;
  public String senderName;
  public int senderId;
  public String recipientEmail;
  public double discount;
  public double fee;
  public int status;

  public String message;
  public String subject;

  public String language;

  public int expiresAt;
  public int reminderCount;
  public double rate;
  
  public int channel;
  public String code;
  public String url;

  public int maxUses;
  public int usesCount;
  public int priority;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    invitationId = input.readInt();
    senderName = (String) input.readObject();
    senderId = input.readInt();
    recipientEmail = (String) input.readObject();
    // discount and fee are back-to-back doubles. Swapping them on one side reads without error but
    // exchanges the amounts.
    discount = input.readDouble();
    fee = input.readDouble();
    status = input.readInt();
    message = (String) input.readObject();
    subject = (String) input.readObject();
    language = (String) input.readObject();

    // expiresAt travels as a 32-bit int, so whatever it holds must fit that width on both sides.
    expiresAt = input.readInt();
    reminderCount = input.readInt();
    rate = input.readDouble();
    channel = input.readInt();
    code = (String) input.readObject();
    url = (String) input.readObject();
    // maxUses and usesCount are two independent ints; nothing here checks that usesCount stays at
    // or below maxUses.
    maxUses = input.readInt();
    usesCount = input.readInt();
    priority = input.readInt(); 


  }

  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(invitationId);
    output.writeObject(senderName);
    output.writeInt(senderId);
    output.writeObject(recipientEmail);
    output.writeDouble(discount);
    output.writeDouble(fee);
    output.writeInt(status);
    output.writeObject(message);
    output.writeObject(subject);
    output.writeObject(language);

    // The second group starts at expiresAt on both sides. A field added to either group needs the
    // same position in both methods.
    output.writeInt(expiresAt);
    output.writeInt(reminderCount);
    output.writeDouble(rate);
    output.writeInt(channel);
    output.writeObject(code);
    output.writeObject(url);
    output.writeInt(maxUses);
    output.writeInt(usesCount);
    output.writeInt(priority);
  }

}
