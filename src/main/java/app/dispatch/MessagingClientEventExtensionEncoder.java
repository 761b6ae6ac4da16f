/*
 * Exposes a shared INSTANCE; its static block calls p6.c.a with the name
 * messagingClientEventExtension.
 */
package app.dispatch;

public final class MessagingClientEventExtensionEncoder implements p6.d_2 {

    public static final MessagingClientEventExtensionEncoder INSTANCE
            = new MessagingClientEventExtensionEncoder();

    static {
        p6.c.a("messagingClientEventExtension");
    }

    @Override
    public final void a(Object value, Object container) {
        value.getClass();
        throw new ClassCastException();
    }
}
