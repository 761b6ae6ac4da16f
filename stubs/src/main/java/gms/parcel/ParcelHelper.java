// Stand-in for Play services' parcel helper (obfuscated into gms.parcel): the flags that its
// parcel writers start from.
package gms.parcel;

public final class ParcelHelper {
	public static final int flags = 0;

	private ParcelHelper() {
	}
}
