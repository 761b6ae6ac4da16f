package format;

import com.lansano.pearldroid.R;

import java.text.DecimalFormat;

/**
 * Units that a byte size is shown in (1024 based), with the label that follows the number.
 */
public enum BillingResponseCodes {
    KILO(1024L, R.string.KILOCOUNT_ABREV),
    MEGA(1024L * 1024L, R.string.MEGACOUNT_ABREV),
    GIGA(1024L * 1024L * 1024L, R.string.GIGACOUNT_ABREV);

    public final long factor;
    public final int labelRes;

    BillingResponseCodes(long factor, int labelRes) {
        this.factor = factor;
        this.labelRes = labelRes;
    }

    /** The largest unit that size reaches; sizes under a kilo are shown in kilos. */
    public static BillingResponseCodes forSize(long size) {
        BillingResponseCodes unit = KILO;
        for (BillingResponseCodes candidate : values()) {
            if (size >= candidate.factor) {
                unit = candidate;
            }
        }
        return unit;
    }

    /** size in this unit, with at most one decimal: 2147483648 in GIGA gives "2". */
    public String format(long size) {
        return new DecimalFormat("#.#").format((double) size / factor);
    }
}
