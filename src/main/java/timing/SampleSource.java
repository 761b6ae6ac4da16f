/*
 * Interface returning a PlayerFormat, another PlayerFormat via withFormat, and a long duration.
 */
package timing;

import timing.PlayerFormat;

public interface SampleSource {

	PlayerFormat getFormat();

	public PlayerFormat withFormat(PlayerFormat inputFormat);

	long getDurationUs();
}
