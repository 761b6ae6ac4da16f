package app.logo;

/**
 * Something that can start loading a page's logo.
 */
public interface LogoSource {
    void loadLogo();
}
