package screens;

/**
 * What drives one screen of the session's screen stack; each kind of screen (a tree screen, for
 * one) has its own subclass.
 */
public class ScreenController {
}
