package app.upload;

/**
 * What an upload sends: a document file or a picture.
 */
public enum UploadType {
    DOCUMENT,
    PICTURE
}
