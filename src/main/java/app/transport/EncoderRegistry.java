package app.transport;

/** Something that makes transports for the encodings it supports. */
public interface EncoderRegistry {
}
