package app.message;

/**
 * How long a contextual message stays on screen; TEMPORARY dismissal is posted 3000 ms later.
 */
public enum MessageDuration {

    /**
     * Corresponds to a 3-seconds message display
     */
    TEMPORARY,

    /**
     * Message must be dismissed with {@link ContextualMessage#clearPermanentMessage()}
     *
     */
    PERMANENT;
}
