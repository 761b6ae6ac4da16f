package player;

/** Receives the commands sent to a player component: a command key and its value. */
public interface PlayerListener {
    void handle(int key, Object value);
}
