package app.browser;

import java.util.ArrayList;

/**
 * Application-wide singleton holding a list of shared items.
 */
public final class Registry {
	
	/**
	 * One shared instance; callers read and modify items directly.
	 */
	public static final Registry instance = new Registry();
	
	public final ArrayList items = new ArrayList();
	
}
