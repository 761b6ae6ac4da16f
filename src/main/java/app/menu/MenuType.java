/*
 * Kinds of menu node; the settings menu is the only kind.
 */
package app.menu;

public enum MenuType {
   SETTINGS_MENU
}
