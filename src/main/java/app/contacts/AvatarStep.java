package app.contacts;

/**
 * The state of a row's invite button; InviteController switches on the ordinals: the button
 * (IDLE), the spinner (PROCESSING), the sent mark (SUCCESS, LOCKED_SUCCESS) and a sent mark that
 * can still be toggled back (SUCCESS_REVERSABLE).
 */
public enum AvatarStep {
    IDLE,
    PROCESSING,
    SUCCESS,
    LOCKED_SUCCESS,
    SUCCESS_REVERSABLE
}
