package app.player.core;

import java.io.IOException;

/**
 * A Matroska/WebM (EBML) stream holds something the parser does not support.
 */
public class EbmlParseException extends IOException {

    public EbmlParseException(String message) {
        super(message);
    }
}
