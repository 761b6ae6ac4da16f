package app.cache3;

/**
 * One row of the file cache table: the file's key, its dates, size, owner flag and type. An entry
 * is never modified; a new last use is written to the table only.
 */
public final class FileCacheEntry {
    public final String id;
    public final long creationDate;
    public final long lastUseDate;
    public final int size;
    public final boolean inMyAccount;
    public final int fileType;
    // The same values under the names some readers use: the file is named after its key.
    public final long lastUse;
    public final String fileName;
    public final String key;
    public final String path;

    public FileCacheEntry(String id, long creationDate, long lastUseDate, int size, boolean inMyAccount, int fileType) {
        this.id = id;
        this.creationDate = creationDate;
        this.lastUseDate = lastUseDate;
        this.size = size;
        this.inMyAccount = inMyAccount;
        this.fileType = fileType;
        this.lastUse = lastUseDate;
        this.fileName = id;
        this.key = id;
        this.path = id;
    }
}
