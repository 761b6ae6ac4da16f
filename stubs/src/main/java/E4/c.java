// Stand-in for Firebase datatransport's LogEventDropped.Reason (obfuscated E4.c).
package E4;

public enum c {
	INVALID_PAYLOD
}
