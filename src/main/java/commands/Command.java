package commands;

/**
 * A step that is carried out when it is run.
 */
public interface Command {
	void run();
}
