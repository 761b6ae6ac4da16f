/*
 * Holds a backend name, optional extra bytes and a priority as an immutable value whose equality
 * and hash compare the extras by content rather than by array identity.
 */
package app.metrics.proto;

import android.util.Base64;

import com.google.android.gms.internal.play_billing.c0_2;

import app.navigation2.RecyclerChildHelper;

import java.util.Arrays;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final y4.Priority priority;

    public TransportContext(String backendName, byte[] extras, y4.Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) obj;
        return this.backendName.equals(other.backendName) && Arrays.equals(this.extras, other.extras) && this.priority.equals(other.priority);
    }

    public final int hashCode() {
        // Uses the same multiply-xor fold as EventInternal.hashCode. Arrays.hashCode gives 0 for
        // null extras, in line with Arrays.equals treating two nulls as equal.
        return ((((this.backendName.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras)) * 1000003) ^ this.priority.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TransportContext(");
        sb.append(this.backendName);
        sb.append(", ");
        sb.append(this.priority);
        sb.append(", ");
        byte[] bytes = this.extras;
        String encoded = "";
        if (bytes != null) {
            // Flag 2 is Base64.NO_WRAP, which keeps the text on one line; null extras print as an
            // empty string.
            encoded = Base64.encodeToString(bytes, 2);
        }
        return c0_2.append(sb, encoded, ")");
    }

    public static RecyclerChildHelper defaultBuilder() {
        // Returns a kind-1 RecyclerChildHelper with its first slot preset to the default priority.
        RecyclerChildHelper builder = new RecyclerChildHelper(1, false);
        builder.first = y4.Priority.DEFAULT;
        return builder;
    }
}
