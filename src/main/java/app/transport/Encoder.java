package app.transport;

/** Turns the events of a transport into the bytes of its payload encoding. */
public interface Encoder {
}
