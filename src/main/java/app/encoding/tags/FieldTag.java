package app.encoding.tags;

/**
 * The protobuf tag number of a field.
 */
public interface FieldTag {
	int tag();
}
