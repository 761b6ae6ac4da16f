package telemetry.constants;

import logging.LogTags;

/**
 * Holds the tag of this class.
 */
public final class Constants {

    /**
     * Tag for Constants class that can be used for logging.
     */
    public static final String TAG = LogTags.tagFor(Constants.class);
}
