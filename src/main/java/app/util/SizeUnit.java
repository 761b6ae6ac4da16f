package app.util;

import com.lansano.pearldroid.R;

import java.text.DecimalFormat;

/**
 * A unit to show a size in: the largest one the size reaches, with the string resource of its
 * suffix. For example 2560 bytes gives KILOBYTES, formatted "2.5".
 */
public enum SizeUnit {
    BYTES(1L, R.string.size_unit_bytes),
    KILOBYTES(1024L, R.string.size_unit_kb),
    MEGABYTES(1024L * 1024L, R.string.size_unit_mb),
    GIGABYTES(1024L * 1024L * 1024L, R.string.size_unit_gb);

    public final long bytes;
    public final int suffixResId;

    SizeUnit(long bytes, int suffixResId) {
        this.bytes = bytes;
        this.suffixResId = suffixResId;
    }

    public static SizeUnit forBytes(long size) {
        SizeUnit unit = BYTES;
        for (SizeUnit candidate : values()) {
            if (size >= candidate.bytes) {
                unit = candidate;
            }
        }
        return unit;
    }

    /** The size in this unit, with at most one decimal. */
    public String format(long size) {
        return new DecimalFormat("0.#").format((double) size / bytes);
    }
}
