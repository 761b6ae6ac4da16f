/*
 * Single-value enum giving the type passed by CollectingToolsItem.
 */
package app.tools;

public enum CollectionType {
	COLLECTING_TOOLS;
	private CollectionType(){}
}
