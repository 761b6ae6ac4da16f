package app.sprite;

/**
 * What an image request's bitmap is handed to (app.image.ImageRequest.deliver).
 */
public interface SpriteTarget {
}
