package com.lansano.api.amf;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a set of method to serialize data to/from AMF format.
 * This class provide an easy way to reimplement a List or Vector to array translation.
 */
@SuppressLint("Assert")
public abstract class ModelAmf {

	/**
	 * Return a {@link ArrayList} from an array or list deserialized from "Amf". Returns null if the given
	 * object is null, and an empty ArrayList if it is neither an array nor a list.
	 * 
	 * @return an ArrayList object filled with deserialized element from array.
	 */
	public static ArrayList toArrayList(Object array) {
		if (array == null)
			return null;

		ArrayList arrayList = new ArrayList();
		if (array instanceof Object[]) {
			Object[] objectArray = (Object[]) array;
			for (int i = 0; i < objectArray.length; i++) {
				arrayList.add(objectArray[i]);
			}
		}
		else if (array instanceof List) {
			Iterator iterator = ((List) array).iterator();
			while (iterator.hasNext()) {
				arrayList.add(iterator.next());
			}
		}
		return arrayList;
	}

	/**
	 * Translate a List object to an serializable array.
	 * @param list The list to transform, may be null.
	 * @return a serializable array, or null if the list is null.
	 */
	public static Object toArray(List list) {
		if (list == null)
			return null;

		return list.toArray();
	}
}
