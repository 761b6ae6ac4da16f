package app.handler;

import android.os.Handler;
import android.os.Message;

/**
 * The callback of the main-thread handler a kind-28 TaskDispatcher makes; no message is posted to
 * it, so every message is left to the handler.
 */
public final class HandlerCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public HandlerCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
