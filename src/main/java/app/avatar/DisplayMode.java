package app.avatar;

/**
 * Mode an avatar is displayed on a fragment.
 */
public enum DisplayMode {
  /**
   * CONTEXT arguments store this enum's ordinal; keep the order stable.
   */
  READER,
  STAR_DISPLAYER,
  ABOUT;
}
