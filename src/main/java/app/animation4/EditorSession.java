package app.animation4;

/**
 * Scrolls a pearl deck along x, queued on the camera: mode 0 moves the deck by the offset, any
 * other mode moves it to the offset.
 */
public final class EditorSession implements Runnable {
	public final PearlDeck deck;
	public final float offsetX;
	public final int mode;

	public EditorSession(Object deck, float offsetX, int mode) {
		this.deck = (PearlDeck) deck;
		this.offsetX = offsetX;
		this.mode = mode;
	}

	@Override
	public void run() {
		// Mode 0 reads the position when the task runs, so relative scrolls queued in a row add up.
		if (mode == 0) {
			deck.setDeckX(deck.dockLayer.position.x + offsetX);
		} else {
			deck.setDeckX(offsetX);
		}
	}
}
