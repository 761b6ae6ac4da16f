/*
 * Base for sign-in services and storage gauges, which share three loosely typed fields. The
 * constructor picks the role: kind 1 puts a ContentLoader in cache, and any other kind draws a
 * random transaction id into timestamp for sign-in URLs. Gauges use fetchInto, which invalidates
 * the loader's source once its timestamp is over five minutes old. invalidate resets that clock,
 * drops the cached value and asks a still-live bound view to fetch again. Subclasses override only
 * the id, URL, key and start methods of their own kind, and the rest throw.
 */
package app.externalservices;

import amf.service.AmfBridge;

import app.collection2.GaugeUpdater;
import app.collection2.StorageUsage;
import app.core.PreferenceStore;
import app.database.PearlUtils;
import app.loader.ContentLoader;
import app.loader.Listener;
import app.panel.ViewBinder;
import app.profile.CallbackHandler;
import app.tree.NodeId;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Date;

public abstract class ExternalServiceAuthenticator {

	public Object owner;
	public Object cache;
	public long timestamp;

	public ExternalServiceAuthenticator(int kind) {
		// kind 1 holds a content loader, other kinds a random transaction id
		switch (kind) {
			case 1:
				cache = new ContentLoader(this, 2);
				return;
			default:
				// Keeps the low 24 bits of the clock and puts 28 random bits above them; e.g.
				// clock bits 0x10 and a random value of 1 give 16 + 16777216 = 16777232.
				this.timestamp = (new Date().getTime() & 0xFFFFFFL ) + ((new SecureRandom().nextLong() & 0xFFFFFFFL) << 24);
				return;
		}
	}
	
	// Sign-in services (Google, Facebook, Twitter) give their id and urls; storage gauges give
	// their preference keys and start. Each kind overrides its own methods only.

	public int getServiceId() {
		throw new UnsupportedOperationException("not a sign-in service");
	}

	public String getAuthorizeUrl() {
		throw new UnsupportedOperationException("not a sign-in service");
	}

	public String getStateKey() {
		throw new UnsupportedOperationException("not a storage gauge");
	}

	public String getCallbackUrl() {
		throw new UnsupportedOperationException("not a storage gauge");
	}

	public String getCloseUrl() {
		throw new UnsupportedOperationException("not a sign-in service");
	}

	public void start(AmfBridge amf, NodeId userId, GaugeUpdater callback) {
		throw new UnsupportedOperationException("not a storage gauge");
	}

	public void fetchInto(boolean reset, Listener asyncLoadListener) {
		ContentLoader cl = (ContentLoader) cache;
		long age = System.currentTimeMillis() - ((ExternalServiceAuthenticator) cl.source).timestamp;
		// 300000 ms is five minutes. invalidate also resets timestamp to now, so the next check
		// counts from then.
		if(age > 300000) {
			((ExternalServiceAuthenticator)cl.source).invalidate();
		}
		// With an empty owner list and no reset, the listener first gets the stored color range,
		// and the async load below runs as well.
		if(((java.util.List) cl.owner).isEmpty() && ! reset) { 
			asyncLoadListener.onSuccess(((ExternalServiceAuthenticator)cl.source).getColorRange());
			
		}
		cl.getValueAsync(asyncLoadListener);
	}


	public void invalidate() {
		PearlUtils.toLogString("invalidate");
		this.timestamp = System.currentTimeMillis();
		((ContentLoader)cache).value = null;
		// For gauges, owner holds a WeakReference to a ViewBinder; a missing or collected binder
		// just skips the refetch.
		WeakReference ref =  (WeakReference) this.owner;
		if(ref != null) {
			ViewBinder binder = (ViewBinder)  ref.get();
			if(binder != null) {
				binder.holder.fetchInto(false, new CallbackHandler(binder, 1));
			}
		}
	}
	
	public StorageUsage parseToken(Object param) {
		throw new UnsupportedOperationException("not a storage gauge");
	}
	
	public StorageUsage getColorRange() {
		// The keys come from the subclass, so a kind that keeps the base getStateKey throws
		// UnsupportedOperationException here; 0.0 and 1.0 are passed as defaults.
		String stateKey = getStateKey();
		float start = (Float) PreferenceStore.getValue(0.0f, stateKey);
		String callbackKey = getCallbackUrl();
		float end = (Float) PreferenceStore.getValue(1.0f, callbackKey);
		return new StorageUsage(start, end);
	}
}
