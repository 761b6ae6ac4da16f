package app.source;

/** Makes the media sources of a player; a provider hands it to the player it builds. */
public interface SourceFactory {
}
