package upload;

import java.io.IOException;

/** A document upload failed because its pearl was deleted meanwhile. */
public final class UserTable extends IOException {
}
