package app.belravo;

/**
 * Task for processing the scrolling of a Scrollable.
 */
public final class ScrollTask implements Runnable {

    /**
     * 0 scrolls by the offset, any other value scrolls to it.
     */
    public final int mode;

    /**
     * The target to scroll.
     */
    public final ZoomableViewport target;

    /**
     * The target's scroll offset.
     */
    public final float offsetX;
    public final float offsetY;


    @Override
    public final void run() {
        // Mode 0 reads the position when the task runs, so several relative tasks queued in a row
        // add up.
        switch (mode) {
            case 0: {
                final float newX = this.target.position.x + this.offsetX;
                final float newY = this.target.position.y + this.offsetY;
                this.target.setPosition(newX, newY);
                break;
            }
            default: {
                this.target.setPosition(this.offsetX, this.offsetY);
                break;
            }
        }
    }

    /**
     * newX and newY become the offsets; whether they are relative or absolute depends on mode.
     */
    public ScrollTask(final ZoomableViewport target, final float newX, final float newY, int mode) {
        this.mode = mode;
        this.target = target;
        this.offsetX = newX;
        this.offsetY = newY;
    }
}
