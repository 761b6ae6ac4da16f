package player;

/** A command for a player component; the sender may wait until it has been handled. */
public final class PlayerCommand {
    public final PlayerListener handler;
    public final int key;
    public final Object value;
    public boolean processed;
    public boolean delivered;

    public PlayerCommand(PlayerListener handler, int key, Object value) {
        this.handler = handler;
        this.key = key;
        this.value = value;
    }

    /** Marks the command handled (delivered says whether it reached its handler) and wakes the sender. */
    public synchronized void finish(boolean delivered) {
        this.delivered |= delivered;
        this.processed = true;
        notifyAll();
    }
}
