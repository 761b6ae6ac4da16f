package app.player.core;

import java.io.IOException;

/**
 * A Vorbis header is not what the stream must hold at that point.
 */
public class VorbisHeaderException extends IOException {

    public VorbisHeaderException(String message) {
        super(message);
    }
}
