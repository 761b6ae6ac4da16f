/*
 * Copies ranges between arrays with System.arraycopy, taking a start and an end index instead of a
 * length, after checking both arrays with Intrinsics.checkParameterIsNotNull.
 */
package app.arrays;

import app.util2.AppUtils;

import intrinsics.Intrinsics;

public abstract class ArrayCopy extends AppUtils {
    public static void copyObjects$default(Object[] objArr, Object[] objArr2, int i, int i2, int i3) {
        // Bit 4 of i3 resets the source start i to 0; the destination offset is always 0 here.
        if ((i3 & 4) != 0) {
            i = 0;
        }
        copyObjects(objArr, objArr2, 0, i, i2);
    }

    public static void copyInts(int i, int i2, int i3, int[] iArr, int[] destination) {
        Intrinsics.checkParameterIsNotNull(iArr, "<this>");
        Intrinsics.checkParameterIsNotNull(destination, "destination");
        // The length is end minus start: i2 = 2 and i3 = 5 copy three ints into
        // destination[i..i+2].
        System.arraycopy(iArr, i2, destination, i, i3 - i2);
    }

    public static void copyObjects(Object[] objArr, Object[] objArr2, int i, int i2, int i3) {
        Intrinsics.checkParameterIsNotNull(objArr, "<this>");
        Intrinsics.checkParameterIsNotNull(objArr2, "destination");
        System.arraycopy(objArr, i2, objArr2, i, i3 - i2);
    }
}
