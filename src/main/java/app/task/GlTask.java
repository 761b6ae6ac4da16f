package app.task;

import actions.ActionQueue;
import app.animation4.DeckController;
import app.database.PearlUtils;
import app.gesture.ActionTask;
import app.refresh.LazyAdjuster;
import app.sprite2.RedrawScheduler;

/**
 * A header redraw of a LazyAdjuster, posted to its handler: kind 6 refreshes the header from its
 * tree, as an ActionTask of kind 6 does.
 */
public final class GlTask implements Runnable {
    public final LazyAdjuster adjuster;
    public final DeckController renderer;
    public final int kind;

    public GlTask(LazyAdjuster adjuster, DeckController renderer, int kind) {
        this.adjuster = adjuster;
        this.renderer = renderer;
        this.kind = kind;
    }

    public void start(String tag) {
        PearlUtils.toLogString("start", tag);
        adjuster.handler.post(this);
    }

    @Override
    public void run() {
        RedrawScheduler scheduler = new RedrawScheduler();
        scheduler.callback = adjuster.header;
        new ActionTask(scheduler, (ActionQueue) null, kind).execute();
    }
}
