/*
 * Holds an immutable name and duration that can travel in a Parcel, with CREATOR supplied by
 * TypedParcelCreator(24).
 */
package com.lansano.pearldroid.analytics.TimeTracker.TimeTrackable;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class TimeTrackable implements Parcelable {
	public static final Parcelable.Creator<TimeTrackable> CREATOR 
		= new TypedParcelCreator(24);
	public final String name;
	public final int duration;
	
	public TimeTrackable(String name, int duration){
		this.name = name;
		this.duration = duration;
	}

	@Override
	public String toString(){
		// fails on a missing name
		name.toString();
		return TimeTrackable.class.getName();
	}
	
	@Override 
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name is written before the duration, so any reader has to take the string first and
		// then the int.
		dest.writeString(name);
		dest.writeInt(duration);
	}
}
