package media.seek;

import media.extractor.SeekPoints;

import media.extractor.SeekPoint;

import media.extractor.SeekMap;

import timing.Util;

/**
 * A {@link SeekMap} implementation for constant bit-rate files.
 */
public final class ConstantBitrateSeekMap implements SeekMap {
    /**
     * bitrate is used as bytes per second: position = bitrate * timeUs / 1000000, and time = bytes
     * * 1000000 / bitrate. It must be nonzero, or both conversions throw ArithmeticException.
     */
    public final int bitrate;
    /**
     * Length in bytes of one frame. Seek positions snap to multiples of it, so it must be nonzero.
     */
    public final int frameSize;
    public final int frameRate;
    public final int channelCount;
    public final int paddingBytes;
    public final int encoding;

    public long dataSize;
    /**
     * Although named in microseconds, this is added to byte positions below and subtracted from
     * them, so it holds a byte offset.
     */
    public long startOffsetUs;

    public ConstantBitrateSeekMap(int channelCount,
                                  int frameRate,
                                  int bitrate,
                                  int frameSize,
                                  int paddingBytes,
                                  int encoding) {
        this.channelCount = channelCount;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.frameSize = frameSize;
        this.paddingBytes = paddingBytes;
        this.encoding = encoding;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * Maps a byte position in the stream to its time in microseconds.
     *
     * @param position A byte position in the stream.
     * @return The corresponding time in microseconds.
     */
    public long computeTimeUsFromPosition(long position) {
        // Positions before the start offset map to time 0 instead of a negative time.
        return Math.max(0, position - startOffsetUs) * 1000000L / bitrate;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        // Constant bit-rate is a simple linear mapping.
        long position = (long) bitrate * timeUs / 1000000L;

        // Align the position with a frame boundary.
        position = (position / frameSize) * frameSize;

        // Ensure the returned position is within the stream's bounds.
        position = Util.clamp(position, 0, dataSize - frameSize);
        long landingPosition = startOffsetUs + position;
        long landingTimeUs = computeTimeUsFromPosition(landingPosition);
        SeekPoint seekPoint = new SeekPoint(landingTimeUs, landingPosition);

        // When the frame start lies before the requested time, the following frame is offered as
        // well, unless this is already the last frame. Example: bitrate 16000, frameSize 418,
        // timeUs 2500000 gives byte 40000, which snaps down to 39710.
        if (landingTimeUs < timeUs && position != (dataSize - frameSize)) {
            long landingPosition2 = landingPosition + frameSize;
            long landingTimeUs2 = computeTimeUsFromPosition(landingPosition2);
            SeekPoint seekPoint2 = new SeekPoint(landingTimeUs2, landingPosition2);
            return new SeekPoints(seekPoint, seekPoint2);
        } else {
            return new SeekPoints(seekPoint, seekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        // Whole frames divided by frames per second. Example: dataSize 100000 and frameSize 400
        // give 250 frames; at frameRate 50 that is 5000000 us.
        return (dataSize / frameSize) * 1000000L / frameRate;
    }
}
