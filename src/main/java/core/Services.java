package core;

import amf.service.AmfBridge;

import app.core.CacheHolder;

/**
 * The gateway services by role; each is the shared bridge that CacheHolder keeps for it.
 */
public final class Services {
	public static final Services instance = new Services();
	// The same holder, under the name some callers use.
	public static final Services shared = instance;

	public final AmfBridge amfBridge = CacheHolder.instance.amfBridge;
	public final AmfBridge treeService = CacheHolder.instance.treeService;
	public final AmfBridge connectionService = CacheHolder.instance.bridge;
	public final AmfBridge aliasService = CacheHolder.instance.store;

	private Services() {
	}
}
