// Stand-in for the support library's android.support.v4.media.RatingCompat: a rating style and
// value.
package android.support.v4.media;

public class RatingCompat {
	public final int ratingStyle;
	public final float ratingValue;

	public RatingCompat(int ratingStyle, float ratingValue) {
		this.ratingStyle = ratingStyle;
		this.ratingValue = ratingValue;
	}
}
