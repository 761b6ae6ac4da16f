/*
 * Aggregates medal summary numbers and a level string with four nested sub-records for picks,
 * comments, hits and the textbook, externalized as a positional sequence. The ints go through
 * readInt and writeInt. The string and each sub-record go through readObject and writeObject, so
 * any of them may be null. Read and write orders must stay identical.
 */
package com.lansano.api.amf.ajax.medals;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * These classes provide Amf serializable object to translate to "Java world".
 */
public final class MedalsAmf extends ModelAmf implements Externalizable {

	public int medalCount;
	public int totalPoints;
	public String level;
	public int rank;
	public int score;
	public int streak;
	public MedalPicksAmf picks;
	public MedalCommentsAmf comments;
	public MedalHitsAmf hits;
	public MedalTextbookAmf textbook;

	@Override
	public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		medalCount = input.readInt();
		totalPoints = input.readInt();
		level = (java.lang.String) input.readObject();
		rank = input.readInt();
		score = input.readInt();
		streak = input.readInt();
		// Each cast throws ClassCastException if the stream holds a different type at that
		// position, and a null passes through unchanged.
		picks = (MedalPicksAmf) input.readObject();
		comments = (MedalCommentsAmf) input.readObject();
		hits = (MedalHitsAmf) input.readObject();
		textbook = (MedalTextbookAmf) input.readObject();
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(medalCount);
		output.writeInt(totalPoints);
		output.writeObject(level);
		output.writeInt(rank);
		output.writeInt(score);
		output.writeInt(streak);
		output.writeObject(picks);
		output.writeObject(comments);
		output.writeObject(hits);
		output.writeObject(textbook);
	}
}
