/*
 * Holds a view's zoom, angle, node list and link map together.
 */
package app.sync;

import java.util.ArrayList;
import java.util.HashMap;

public final class SyncSnapshot {
	public double zoom;
	public double angle;
	public ArrayList nodes;
	public HashMap links;
}
