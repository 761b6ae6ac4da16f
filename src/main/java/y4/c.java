package y4;

/**
 * How urgently an event is sent.
 */
public enum c {
	DEFAULT,
	VERY_LOW,
	HIGHEST
}
