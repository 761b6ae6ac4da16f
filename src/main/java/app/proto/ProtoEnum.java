package app.proto;

/**
 * An enum written to a message by its number.
 */
public interface ProtoEnum {

    int getNumber();
}
