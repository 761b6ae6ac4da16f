// Stand-in for androidx AccessibilityNodeInfoCompat's action name lookup (getActionSymbolicName),
// which the build moved into this class.
package accessibility;

/** Names of the standard accessibility actions, for AccessibilityActionCompat.toString. */
public final class NoteViewHolder {
	private static final String[] NAMES = {
		"ACTION_FOCUS", "ACTION_CLEAR_FOCUS", "ACTION_SELECT", "ACTION_CLEAR_SELECTION",
		"ACTION_CLICK", "ACTION_LONG_CLICK", "ACTION_ACCESSIBILITY_FOCUS",
		"ACTION_CLEAR_ACCESSIBILITY_FOCUS", "ACTION_NEXT_AT_MOVEMENT_GRANULARITY",
		"ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY", "ACTION_NEXT_HTML_ELEMENT",
		"ACTION_PREVIOUS_HTML_ELEMENT", "ACTION_SCROLL_FORWARD", "ACTION_SCROLL_BACKWARD",
		"ACTION_COPY", "ACTION_PASTE", "ACTION_CUT", "ACTION_SET_SELECTION", "ACTION_EXPAND",
		"ACTION_COLLAPSE", "ACTION_DISMISS", "ACTION_SET_TEXT"
	};

	/** The action ids are single bits: 1 is ACTION_FOCUS, 16 ACTION_CLICK. Others are unknown. */
	public static String getActionName(int actionId) {
		if (actionId > 0 && Integer.bitCount(actionId) == 1) {
			int bit = Integer.numberOfTrailingZeros(actionId);
			if (bit < NAMES.length) {
				return NAMES[bit];
			}
		}
		return "ACTION_UNKNOWN";
	}
}
