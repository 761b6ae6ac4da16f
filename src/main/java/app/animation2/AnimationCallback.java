/*
 * Single end-of-animation hook; NodeAnimator keeps one as its listener and AnimationTask fires it.
 */
package app.animation2;

public interface AnimationCallback {
	void onAnimationEnd();
}
