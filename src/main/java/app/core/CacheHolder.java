/*
 * One process-wide holder of fifteen AmfBridge objects, each created when the class loads and
 * bound to a final field, so every caller of CacheHolder.instance shares the same bridges for the
 * life of the process.
 */
package app.core;

import amf.service.AmfBridge;

public final class CacheHolder {
	public final static CacheHolder instance = new CacheHolder();
	public final AmfBridge userCache = new AmfBridge();
	public final AmfBridge feedCache = new AmfBridge();
	public final AmfBridge contentCache = new AmfBridge();
	public final AmfBridge pollCache = new AmfBridge();
	public final AmfBridge imageCache = new AmfBridge();
	public final AmfBridge networkCache = new AmfBridge();
	public final AmfBridge teamCache = new AmfBridge();
	public final AmfBridge treeBridge = new AmfBridge();
	public final AmfBridge treeService = new AmfBridge();
	public final AmfBridge userBridge = new AmfBridge();
	public final AmfBridge userService = new AmfBridge();
	public final AmfBridge amfBridge = new AmfBridge();
	public final AmfBridge bridge = new AmfBridge();
	public final AmfBridge store = new AmfBridge();
	public final AmfBridge externalServiceCache = new AmfBridge();
}
