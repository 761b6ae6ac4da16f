package source;

/**
 * Where the sub content to upload comes from. AddSubContentFragment switches on the ordinal: the
 * document picker, the gallery (several items may be picked), the camera for a photo or a video,
 * the audio recorder.
 */
public enum UploadSourceType {
    DOCUMENT,
    GALLERY,
    PHOTO,
    VIDEO,
    AUDIO
}
