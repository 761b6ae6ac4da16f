package app.medal;

/**
 * Label and count of a medal.
 */
public final class MedalInfo {
	/**
	 * The medal label.
	 */
	public final String label;

	/**
	 * The display count.
	 */
	public final int value;

	/**
	 * Creates a new medal information.
	 *
	 * @param label
	 *            The information label.
	 * @param value
	 *            The display count.
	 */
	public MedalInfo(String label, int value)
	{
		// Both values are stored unchecked, so label may be null and value any int.
		this.label = label;
		this.value = value;
	}
}
