package app.tree;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Id of a tree, pearl, association or user. The gateway sends ids as ints; the app keeps them as a
 * long value. Negative values are local ids of nodes and trees the gateway does not know yet. Two
 * ids are equal when their values are, so ids work as map keys. Callers read the number as value
 * or as id: both hold it.
 */
public class NodeId implements Parcelable {
	public final long value;
	public final long id;
	/** The same value, read as a count or a kind where an id carries one. */
	public final long count;
	public final long kind;

	public NodeId(long value) {
		this.value = value;
		this.id = value;
		this.count = value;
		this.kind = value;
	}

	/** Always an id, 0 included (Bundle.getInt gives 0 for a missing key). */
	public static NodeId of(long value) {
		return new NodeId(value);
	}

	/** The id of a stored value, or null when nothing was stored (0 or null). */
	public static NodeId fromLong(Long value) {
		return value == null || value.longValue() == 0L ? null : new NodeId(value.longValue());
	}

	public static NodeId fromValue(int value) {
		return value == 0 ? null : new NodeId(value);
	}



	/** The value to store, 0 for no id. */
	public static long toLong(NodeId id) {
		return id == null ? 0L : id.value;
	}




	/** The id as the gateway takes it (an int), 0 for no id. */
	public static int toAmfId(NodeId id) {
		return (int) toLong(id);
	}


	public static Integer toInteger(NodeId id) {
		return id == null ? null : Integer.valueOf((int) id.value);
	}



	public static ArrayList<Integer> toIdList(Collection<NodeId> ids) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (NodeId id : ids) {
			result.add(Integer.valueOf((int) id.value));
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NodeId && ((NodeId) o).value == value;
	}

	@Override
	public int hashCode() {
		return (int) (value ^ (value >>> 32));
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(value);
	}

	public static final Parcelable.Creator<NodeId> CREATOR = new Parcelable.Creator<NodeId>() {
		@Override
		public NodeId createFromParcel(Parcel source) {
			return new NodeId(source.readLong());
		}

		@Override
		public NodeId[] newArray(int size) {
			return new NodeId[size];
		}
	};
}
