package app.dorveto;

/**
 * The result of PictureLogoTask's avatar files creation: an instance only marks that both files
 * were written.
 */
public final class AvatarMode {
}
