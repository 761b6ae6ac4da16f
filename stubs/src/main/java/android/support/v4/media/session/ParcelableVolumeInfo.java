// Stand-in for the support library's ParcelableVolumeInfo (obfuscated fields: c volume type, d
// audio stream, e control type, f max volume, g current volume).
package android.support.v4.media.session;

public class ParcelableVolumeInfo {
	public int c;
	public int d;
	public int e;
	public int f;
	public int g;
}
