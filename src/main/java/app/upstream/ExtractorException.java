package app.upstream;

import java.io.IOException;

/**
 * Reading a media source failed.
 */
public class ExtractorException extends IOException {

    public ExtractorException(String message) {
        super(message);
    }
}
