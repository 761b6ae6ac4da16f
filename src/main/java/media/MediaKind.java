package media;

/**
 * The kind of media the add-sub-content star captures or picks.
 */
public enum MediaKind {
   PHOTO,
   VIDEO,
   AUDIO,
   DOCUMENTS
}
