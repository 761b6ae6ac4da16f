package items;

/**
 * Key of the root entry of a star menu opened from a button.
 */
public enum ButtonType {
    ADD_SUB_CONTENT_BUTTON
}
