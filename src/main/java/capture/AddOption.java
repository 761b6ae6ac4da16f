/*
 * The three add options passed to AddOptionNode's parent TreeNode.
 */
package capture;

public enum AddOption{
	ADD, PHOTO_MENU, PLACE_OR_ADD
}
