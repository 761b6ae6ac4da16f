package app.storage;

/**
 * The app's folders on shared storage; the folder's name is the constant's, in lower case.
 */
public enum StorageFolder {
	IMAGES
}
