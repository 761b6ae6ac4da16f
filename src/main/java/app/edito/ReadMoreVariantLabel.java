/*
 * Text layout tagged with a variant number; variant 0 and every other value alike return the full
 * maxWidth as available width, reserving nothing.
 */
package app.edito;

public final class ReadMoreVariantLabel extends TextLayout {


	public final int variant;

	public ReadMoreVariantLabel(String s, float size, int variant) {
		super(s, size);
		this.variant = variant;
	}

	@Override
	public float availableWidth(boolean atFirstLine, boolean force, float dummy) {
		switch (variant) {
			case 0 :
				return this.maxWidth;
			case 1 :
			default :
				return this.maxWidth;
		}
	}

}
