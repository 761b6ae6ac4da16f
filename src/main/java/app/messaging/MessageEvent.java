/*
 * Message lifecycle events, each carrying the fixed number that getNumber reports through
 * ProtoEnum.
 */
package app.messaging;

import app.proto.ProtoEnum;

public enum MessageEvent implements ProtoEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int value;

    MessageEvent(int value) {
        this.value = value;
    }

    @Override public final int getNumber() {
        return value;
    }
}
