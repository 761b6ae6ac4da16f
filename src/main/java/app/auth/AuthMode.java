package app.auth;

/**
 * How a user proved who they are before being let on; PINCODE is the app's own pin code dialog.
 */
public enum AuthMode {
    PINCODE
}
