package app.core;

import amf.service.AmfBridge;

/**
 * One shared bridge per role, created eagerly and never replaced. SessionManager uses userCache
 * and feedCache.
 */
public final class CacheHolder {
	public final static CacheHolder instance = new CacheHolder();
	public final AmfBridge userCache = new AmfBridge();
	public final AmfBridge feedCache = new AmfBridge();
	public final AmfBridge contentCache = new AmfBridge();
	public final AmfBridge pollCache = new AmfBridge();
	public final AmfBridge imageCache = new AmfBridge();
}
