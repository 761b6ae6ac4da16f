package app.avatar;

/**
 * Where should be saved an avatar after the selection is confirmed.
 */
public enum UploadTarget {
  /**
   * SAVE_CONTEXT arguments store this enum's ordinal; keep the order stable.
   */
  USER_AVATAR,
  TREE_AVATAR_ONLY,
  TREE_AVATAR_AND_BACKGROUND,
  TREE_BACKGROUND_AND_AVATAR,
  PEARL,
  ADD_IN_PEARL,
  CUSTOMIZE_EXISTING_IMAGE;
}
