/*
 * Receives the outcome of an image load: failure, or success with a result.
 */
package image.loader;

public interface ImageLoadListener {

	public void onFailed();

	public void onSuccess(Object o);
}
