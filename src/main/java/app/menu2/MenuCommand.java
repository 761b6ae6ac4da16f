/*
 * Command kinds that, paired with an action, make up a MenuKey for context-menu entries.
 */
package app.menu2;

/**
 * Context menu command types.
 */
public enum MenuCommand {
	DELETE,
	EDIT_ON_ROOT,
	EDIT,
	SHARE,
	MANAGE_TEAM,
	TEAM_LEAVE,
	ABOUT,
	CUSTOMIZE_DISPLAY,
	MOVE_DUPLICATE,
	DIRECTORY_CONNEXIONS_CHOICE,
	TEAMUP_FROM_SQUAREWORLD,
	PRIVATE_MESSAGE,
	CUSTOMIZE_TREE_IMAGE,
	CUSTOMIZE_TREE_BACKGROUND,
	EXPLORE;
}
