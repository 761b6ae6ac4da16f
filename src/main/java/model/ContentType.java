/*
 * Lists four fixed content kinds; their ordinals follow declaration order.
 */
package model;

public enum ContentType {
	NOTES,
	IMAGES,
	LOGOS,
	LOG;

	ContentType() {
	}
}
