package parsing;

import java.io.IOException;

/** Media data that can't be parsed. */
public class ParsingException extends IOException {
    public ParsingException(String message) {
        super(message);
    }
}
