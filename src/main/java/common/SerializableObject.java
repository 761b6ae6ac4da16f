package common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import app.database.PearlUtils;

/**
 * Log and resource helpers of the sync screens.
 */
public final class SerializableObject {
	private SerializableObject() {
	}

	public static void logSerializable(Object... parts) {
		PearlUtils.toLogString(parts);
	}

	public static void logWarning(String message) {
		PearlUtils.toLogString(message);
	}

	/**
	 * The color list of the attribute at index: the resource it names when it names one, else
	 * the value written in the attribute itself.
	 */
	public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
		if (array.hasValue(index)) {
			int resId = array.getResourceId(index, 0);
			if (resId != 0) {
				ColorStateList list = context.getColorStateList(resId);
				if (list != null) {
					return list;
				}
			}
		}
		return array.getColorStateList(index);
	}
}
