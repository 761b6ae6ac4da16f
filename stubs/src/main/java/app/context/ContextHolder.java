// Stand-in for App Center's UserIdContext (the build moved it into the app's packages; analytics
// are not rebuilt): the user id that an analytics event carries, the one that
// AppCenterManager.setUserId keeps.
package app.context;

import appcenter.AppCenterManager;

public final class ContextHolder {
	private static ContextHolder instance;
	/** The user id, or null. */
	public Object value;

	public static synchronized ContextHolder getInstance() {
		if (instance == null) {
			instance = new ContextHolder();
		}
		instance.value = AppCenterManager.getInstance().userId;
		return instance;
	}
}
