package player;

/** A player component failed to carry out a command. */
public class PlayerException extends Exception {
}
