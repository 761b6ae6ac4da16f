/*
 * Message kinds, each paired with the fixed number that getNumber reports through ProtoEnum;
 * UNKNOWN is 0.
 */
package app.messaging;

import app.proto.ProtoEnum;

public enum MessageType implements ProtoEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override public final int getNumber() {
        return value;
    }
}
