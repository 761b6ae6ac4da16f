// Stand-in for Apache Commons IO's FileUtils (obfuscated name): a(file) deletes quietly.
package org.apache.a.a;

import java.io.File;

public class b_2 {
	/** deleteQuietly: deletes a file or a directory with its contents; never throws. */
	public static boolean a(File file) {
		if (file == null) {
			return false;
		}
		try {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					a(child);
				}
			}
			return file.delete();
		} catch (SecurityException e) {
			return false;
		}
	}
}
