package common;

/**
 * Holds one value that its subclass sets and reads back.
 */
public class ValueHolder {
	public Object value;
}
