// Stand-in for App Center's DatabasePersistence (obfuscated into store.FileStore; App Center is
// not rebuilt): the logs of each group, as database rows, with the large ones in files under
// directory, one folder per group.
package store;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileStore {
	public final File directory;
	/** The ids of the logs handed out for sending, by group name followed by batch id. */
	public final Map<String, List<Long>> pendingIds = new HashMap<>();
	public final Rows database = new Rows();
	/** The logs read so far, by id. */
	public final Map<Long, Object> cache = new HashMap<>();

	public FileStore(File directory) {
		this.directory = directory;
	}

	/** The file that holds a large log. */
	public static File fileFor(File folder, Long id) {
		return new File(folder, id + ".json");
	}

	/** The log rows, by id. */
	public static class Rows {
		public final Map<Long, Object> rows = new HashMap<>();

		/** Deletes the row whose column ("oid", the id) has value. */
		public void delete(Long value, String column) {
			rows.remove(value);
		}
	}
}
