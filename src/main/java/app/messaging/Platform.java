/*
 * Client platforms, each with the fixed number that ProtoEnum's getNumber returns; UNKNOWN_OS is
 * 0.
 */
package app.messaging;

import app.proto.ProtoEnum;

public enum Platform implements ProtoEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);
    public final int value;

    Platform(int value) {
        this.value = value;
    }

    @Override public final int getNumber() {
        return value;
    }
}
