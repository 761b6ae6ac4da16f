/*
 * Holds one immutable event: a transport name, an optional integer code, an encoded payload, two
 * millisecond timestamps and a string metadata map. Equality, hashing and text form are all based
 * on those values. To change an event, toBuilder copies it into a kind-0 TransportTask, whose six
 * slots take the fields in declaration order, and TransportTask.build checks the required slots
 * and constructs a new EventInternal. The constructor keeps the given map itself, so the caller's
 * map and the event share it; only toBuilder makes a copy.
 */
package app.metrics.proto;

import java.util.HashMap;
import java.util.Map;

public final class EventInternal {

  public final String transportName;
  public final Integer code;
  public final Payload encodedPayload;
  public final long eventMillis;
  public final long uptimeMillis;
  public final Map autoMetadata;

  /**
   * A missing key and a key mapped to null both read as the empty string.
   */
  public final String getMetadata(String key) {
    String value = (String) autoMetadata.get(key);
    return value == null ? "" : value;
  }

  /**
   * A missing or null entry gives 0. Any other value goes through Integer.valueOf, so "42" gives
   * 42 and a non-numeric string throws NumberFormatException.
   */
  public final int getMetadataInt(String key) {
    String value = (String) autoMetadata.get(key);
    return value == null ? 0 : Integer.valueOf(value);
  }

  public EventInternal(String name, Integer code, Payload encodedPayload, long eventMillis, long uptimeMillis, HashMap hashMap) {
    transportName = name;
    this.code = code;
    this.encodedPayload = encodedPayload;
    this.eventMillis = eventMillis;
    this.uptimeMillis = uptimeMillis;
    autoMetadata = hashMap;
  }

  /**
   * Each null check throws NullPointerException naming its field, with transportName checked
   * first. The metadata is copied into a new HashMap so putAutoMetadata on the builder leaves this
   * event unchanged.
   */
  public final TransportTask toBuilder() {
    TransportTask builder = new TransportTask(0, false);
    String name = this.transportName;
    if (name != null) {
      builder.first = name;
      builder.second = this.code;
      Payload payload = this.encodedPayload;
      if (payload != null) {
        builder.third = payload;
        builder.fourth = Long.valueOf(this.eventMillis);
        builder.fifth = Long.valueOf(this.uptimeMillis);
        builder.sixth = new HashMap(this.autoMetadata);
        return builder;
      }
      throw new NullPointerException("Null encodedPayload");
    }
    throw new NullPointerException("Null transportName");
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof EventInternal) {
      EventInternal other = (EventInternal) obj;
      Integer otherCode = other.code;
      if (this.transportName.equals(other.transportName)) {
        Integer ownCode = this.code;
        // code is the only field compared null-aware; two null codes count as equal.
        if (ownCode == null ? otherCode == null : ownCode.equals(otherCode)) {
          Payload payload = this.encodedPayload;
          Payload otherPayload = other.encodedPayload;
          if (payload.equals(otherPayload)) {
            if (this.eventMillis == other.eventMillis) {
              if (this.uptimeMillis == other.uptimeMillis) {
                Map metadata = this.autoMetadata;
                Map otherMetadata = other.autoMetadata;
                if (metadata.equals(otherMetadata)) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  public final int hashCode() {
    int hashCode = this.transportName.hashCode();
    Integer codeValue = this.code;
    // Starts from the transportName hash xored with 1000003, then for each later field multiplies
    // by 1000003 and xors in that field's hash. Each long is folded to 32 bits by xoring its high
    // and low halves, and a null code contributes 0.
    return ((((((((((hashCode ^ 1000003) * 1000003) ^ (codeValue == null ? 0 : codeValue.hashCode())) * 1000003) ^ this.encodedPayload.hashCode()) * 1000003) ^ ((int) (this.eventMillis ^ (this.eventMillis >>> 32)))) * 1000003) ^ ((int) (this.uptimeMillis ^ (this.uptimeMillis >>> 32)))) * 1000003) ^ this.autoMetadata.hashCode();
  }

  public final String toString() {
    return "EventInternal{transportName=" + this.transportName + ", code=" + this.code + ", encodedPayload=" + this.encodedPayload + ", eventMillis=" + this.eventMillis + ", uptimeMillis=" + this.uptimeMillis + ", autoMetadata=" + this.autoMetadata + "}";
  }
}
