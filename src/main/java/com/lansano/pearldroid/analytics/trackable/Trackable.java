/*
 * Holds an immutable label, count and date that can travel in a Parcel, with CREATOR supplied by
 * ParcelCreator(1).
 */
package com.lansano.pearldroid.analytics.trackable;

import android.os.Parcel;
import android.os.Parcelable;

import trash.node.ParcelCreator;

import java.util.Date;

public final class Trackable implements Parcelable {
	public static final Parcelable.Creator<Trackable> CREATOR 
		= new ParcelCreator(1);
	
	public final String label;
	public final int count;
	public final Date date;
	
	public Trackable(String label, int count, Date date){
		this.label = label;
		this.count = count;
		this.date = date;
	}

	@Override
	public String toString(){
		return Trackable.class.getName();
	}
	
	@Override 
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeInt(count);
		// The date goes into the parcel as epoch milliseconds after the label and count, and a
		// null date throws NullPointerException here.
		dest.writeLong(date.getTime());
	}
}
