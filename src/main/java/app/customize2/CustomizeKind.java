/*
 * Names the two kinds of customization a slot can stand for: an image or a background.
 */
package app.customize2;

public enum CustomizeKind {
    
    CUSTOMIZE_IMAGE,
    CUSTOMIZE_BACKGROUND;
    

}
