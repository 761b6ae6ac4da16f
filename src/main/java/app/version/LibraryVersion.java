/*
 * Immutable pair of library name and version with value equality, a combined hash and a readable
 * string form.
 */
package app.version;

import com.google.android.gms.internal.play_billing.c0_2;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version throws NullPointerException; libraryName is not checked, though equals
        // and hashCode dereference it later.
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            return this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both field hashes: the name hash is XORed with 1000003, multiplied by 1000003,
        // then XORed with the version hash, so equal pairs hash alike.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        return c0_2.append(sb, this.version, "}");
    }
}
