// Stand-in for the billing logger's payload transformer (Google datatransport, renamed by the
// build): turns a logged event into the bytes a transport uploads.
package app.transform;

public class PayloadTransformer {
    public byte[] apply(Object event) {
        return String.valueOf(event).getBytes();
    }
}
