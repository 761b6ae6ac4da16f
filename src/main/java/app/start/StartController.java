package app.start;

import app.welcome.SlideshowItem;

/**
 * Opens the start screen, the one with the sign-up and log-in buttons: the welcome slideshow,
 * whose activity reads its controller as a SlideshowItem.
 */
public final class StartController extends SlideshowItem {
}
