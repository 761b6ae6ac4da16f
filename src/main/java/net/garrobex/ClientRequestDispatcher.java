/*
 * Holds the collaborators that request handling uses: an executor, a transport registry, a token
 * store, request storage and a sync monitor. All of them are fixed at construction, and the class
 * itself adds no methods beyond storing them.
 */
package net.garrobex;

import app.dispatch3.MultiTypeWorker;



import storage.RequestStorage;

import sync.SyncMonitor;

import transport.TransportRegistry;

public final class ClientRequestDispatcher implements RequestHandler {
	public final java.util.concurrent.Executor executor;
	public final TransportRegistry transport;
	public final MultiTypeWorker tokenStore;
	public final RequestStorage storage;
	public final SyncMonitor monitor;

	/**
	 * Registered under TransportRegistry's class name, so it shares that logger's level and handlers.
	 */
	public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(TransportRegistry.class.getName());

	/**
	 * Each argument is stored as given, with no null checks, so a null argument only fails later
	 * when it is used.
	 */
	public ClientRequestDispatcher(java.util.concurrent.Executor executor, TransportRegistry transport, MultiTypeWorker store, RequestStorage storage, SyncMonitor monitor) {
		this.executor = executor;
		this.transport = transport;
		this.tokenStore = store;
		this.storage = storage;
		this.monitor = monitor;
	}
}
