package app.media;

/**
 * The file extension of an image format code: 2 is PNG, any other code JPEG.
 */
public final class ImageFormats {

    public static String extensionOf(int format) {
        return format == 2 ? "png" : "jpg";
    }
}
