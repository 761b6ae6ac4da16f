/*
 * A plain holder for one track, with no logic of its own. Its fields are public and are written by
 * the code that parses the entry. They are grouped into common, video and audio fields and start
 * at the Java defaults: 0, false or null.
 */
package media.ebml;

/**
 * One Matroska track as its TrackEntry element describes it. -1 marks a value not set.
 */
public final class TrackInfo {
    public int trackNumber;
    public int trackType;
    public boolean flagDefault;
    public boolean flagForced;
    public int defaultDuration;
    public String language;
    public boolean hasContentEncryption;

    // video
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public int displayUnit;
    /**
     * Kept as raw bytes, not parsed into fields.
     */
    public byte[] projectionData;
    public int stereoMode;
    public boolean hasColorInfo;
    public int colorSpace;
    public int colorTransfer;
    public int colorRange;
    public int maxContentLuminance;
    public int maxFrameAverageLuminance;
    public float primaryRChromaticityX;
    public float primaryRChromaticityY;
    public float primaryGChromaticityX;
    public float primaryGChromaticityY;
    public float primaryBChromaticityX;
    public float primaryBChromaticityY;
    public float whitePointChromaticityX;
    public float whitePointChromaticityY;
    public float maxMasteringLuminance;
    public float minMasteringLuminance;

    // audio
    public int channelCount;
    public int audioBitDepth;
    public int sampleRate;
    /**
     * Unlike the other audio fields, these two are held as long.
     */
    public long codecDelay;
    public long seekPreRoll;
}
