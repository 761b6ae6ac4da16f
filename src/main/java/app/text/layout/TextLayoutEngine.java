package app.text.layout;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A node of timed text: its text (null for a group), the time span in which it shows (UNSET ends
 * are open), the style it names and the region (config) its text goes to, null for its parent's.
 * collect gathers the text shown at a time into one builder per region; apply then sets the
 * named styles on the text that collect placed.
 */
public final class TextLayoutEngine {
    public static final long UNSET = Long.MIN_VALUE;

    public final String text;
    public final long startTimeUs;
    public final long endTimeUs;
    public final String styleId;
    public final String config;
    public final ArrayList<TextLayoutEngine> children = new ArrayList<>();

    /** Where collect last put this node's text: the region and the range in its builder. */
    public String placedRegion;
    public int placedStart;
    public int placedEnd;

    public TextLayoutEngine(String text, long startTimeUs, long endTimeUs, String styleId, String config) {
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.styleId = styleId;
        this.config = config;
    }

    public boolean isActive(long timeUs) {
        return (startTimeUs == UNSET || startTimeUs <= timeUs) && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    /** Adds every start and end time of this node and its children. */
    public void collectEventTimes(TreeSet times, boolean descendant) {
        if (startTimeUs != UNSET) {
            times.add(startTimeUs);
        }
        if (endTimeUs != UNSET) {
            times.add(endTimeUs);
        }
        for (TextLayoutEngine child : children) {
            child.collectEventTimes(times, true);
        }
    }

    public void collect(long timeUs, boolean descendant, String region, TreeMap lines) {
        placedRegion = null;
        if (!isActive(timeUs)) {
            return;
        }
        String target = config != null ? config : region;
        SpannableStringBuilder line = (SpannableStringBuilder) lines.get(target);
        if (line == null) {
            line = new SpannableStringBuilder();
            lines.put(target, line);
        }
        placedRegion = target;
        placedStart = line.length();
        if (text != null) {
            line.append(text);
        }
        for (TextLayoutEngine child : children) {
            child.collect(timeUs, true, target, lines);
        }
        placedEnd = line.length();
    }

    /** styles maps a style id to the CharacterStyle it stands for. */
    public void apply(Map styles, TreeMap lines) {
        if (placedRegion == null) {
            return;
        }
        Object style = styleId == null ? null : styles.get(styleId);
        if (style != null && placedEnd > placedStart) {
            SpannableStringBuilder line = (SpannableStringBuilder) lines.get(placedRegion);
            line.setSpan(CharacterStyle.wrap((CharacterStyle) style), placedStart, placedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (TextLayoutEngine child : children) {
            child.apply(styles, lines);
        }
    }
}
