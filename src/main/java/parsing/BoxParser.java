package parsing;

/** Makes the child boxes of an ISO media box while the box parses its content. */
public interface BoxParser {
}
