package actions;

/**
 * A piece of work that a task runs when its turn comes.
 */
public interface Operation {
	void run();
}
