// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging. Firebase Cloud
// Messaging is not reachable here: asking for a token fails as the real one does without Google
// Play services.
package com.google.firebase.messaging;

import android.content.Context;

import helpers.AppHandle;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
	/** Shared state guarded by the class lock. */
	public static Object k;
	private static FirebaseMessaging instance;
	/** The executor token requests run on. */
	public final ExecutorService f = Executors.newSingleThreadExecutor();
	public final Context context;
	/** The app this instance belongs to. */
	public AppHandle a;

	private FirebaseMessaging(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** blockingGetToken */
	public String a() throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
