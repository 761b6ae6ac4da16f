package actions;

/**
 * A step that runs when it is performed, and reports its end on its own.
 */
public interface AnimationEndListener {
	void perform();
}
