package app.mode;

/**
 * The way an opacity layer has its texture drawn: as it is, or reversed.
 */
public enum UserTable {
    NORMAL,
    REVERSED
}
