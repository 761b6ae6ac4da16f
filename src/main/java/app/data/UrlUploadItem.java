/*
 * Immutable holder for one url_upload_data row: its id, status code and ResourceInfo. toString
 * returns only the class name, without any field values.
 */
package app.data;

import com.lansano.pearldroid.io.resource.ResourceInfo;

public final class UrlUploadItem {
	public final int id;
    public final int status;
    public final ResourceInfo resource;

	public UrlUploadItem(int id, int status, ResourceInfo resource) {
		this.id = id;
        this.status = status;
        this.resource = resource;
	}

    @Override
    public final String toString() {
        String className = UrlUploadItem.class.getName();
        return className;
    }
}
