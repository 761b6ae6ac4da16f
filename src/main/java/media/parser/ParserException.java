package media.parser;

import java.io.IOException;

/** Media data that can't be parsed. */
public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
