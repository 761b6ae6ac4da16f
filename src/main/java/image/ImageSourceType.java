package image;

/**
 * Where a picture comes from: the gallery, the camera or the document picker.
 */
public enum ImageSourceType {
    GALLERY,
    PHOTO,
    DOCUMENTS
}
