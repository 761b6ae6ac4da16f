/*
 * The single action constant carried by customize-collection tree nodes.
 */
package app.collection;

public enum CollectionAction {
	CUSTOMIZE_COLLECTION
}
