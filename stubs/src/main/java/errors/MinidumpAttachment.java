// Stand-in for App Center Crashes' error attachment models (crash reporting, not rebuilt), as
// DispatchTask kind 24 fills them.
package errors;

import java.util.UUID;

/** A file attached to an error report. */
public class MinidumpAttachment {
    public UUID id;
    public UUID errorId;
    public byte[] data;
    public String fileName;
    public String contentType;
}
