package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.data.OfflinePearlDao;
import app.database.PearlUtils;
import app.executor.BackgroundExecutor;

import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;

import events.Event;
import events.Listener;

import net.ixrino.AccountEvent;

import java.util.ArrayList;

/**
 * Sends the pearls kept while offline (OfflinePearlDao) to OfflinePearlCreationService: once when
 * started, then each time the connectivity model reports the network back. AccountLoader starts
 * it once per process. running is set while a pass reads and sends the stored pearls; a request
 * in that time sets pending, and the pass runs again once the current one ends.
 */
public final class SyncFlags implements Listener {
	public static SyncFlags instance;
	public boolean started;
	public boolean running;
	public boolean pending;

	public void start() {
		SessionManager.instance.syncMonitor.subscribe("connectivity_event", this);
		sendOfflinePearls();
	}

	@Override
	public void onEvent(Event event) {
		if (((AccountEvent) event).isConnectionGained()) {
			sendOfflinePearls();
		}
	}

	public void sendOfflinePearls() {
		if (running) {
			pending = true;
			return;
		}
		running = true;
		final Context context = SessionManager.instance.application;
		final Handler main = new Handler(Looper.getMainLooper());
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				OfflinePearlDao dao = OfflinePearlDao.getInstance(context);
				dao.openReadable();
				final ArrayList pearls;
				try {
					pearls = dao.findAll();
				} finally {
					dao.close2();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!pearls.isEmpty()) {
							PearlUtils.toLogString("sending offline pearls", pearls.size());
							context.startService(new Intent(context, OfflinePearlCreationService.class)
									.putParcelableArrayListExtra("OFFLINE_PEARLS", pearls));
						}
						running = false;
						if (pending) {
							pending = false;
							sendOfflinePearls();
						}
					}
				});
			}
		}, null);
	}
}
