/*
 * Singleton encoder that writes the a field of a D6.e_2 value into the given container. It writes
 * under a single descriptor named messagingClientEvent, whose unmodifiable map holds one s6.a_2(1)
 * entry keyed by s6.e_2.class.
 */
package app.dispatch;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class MessagingClientEventEncoder implements p6.d_2 {

    public static final MessagingClientEventEncoder INSTANCE;
    public static final p6.c DESCRIPTOR;
    static {
        INSTANCE = new MessagingClientEventEncoder();
        HashMap hashMap = new HashMap();
        hashMap.put(s6.e_2.class, new s6.a_2(1));
        DESCRIPTOR = new p6.c("messagingClientEvent", Collections.unmodifiableMap(hashMap));
    }

    @Override
    public final void a(Object value, Object container) throws IOException {
        D6.e_2 extension = (D6.e_2) value;
        ((p6.e_2) container).a(DESCRIPTOR, extension.a);
    }
}
