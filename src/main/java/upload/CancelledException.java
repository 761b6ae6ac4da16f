package upload;

import java.io.IOException;

/** Thrown by a transfer stream when the user cancelled the transfer. */
public final class CancelledException extends IOException {
}
