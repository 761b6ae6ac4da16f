// Stand-in for Apache Commons IO's FilenameUtils (obfuscated name): c(name) is getBaseName, the
// file name without its path and extension.
package org.apache.a.a;

public class c {
	public static String c(String filename) {
		if (filename == null) {
			return null;
		}
		String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}
}
