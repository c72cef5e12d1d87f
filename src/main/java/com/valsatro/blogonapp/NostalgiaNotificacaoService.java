/*
 * Background service that owns one worker thread. START_STICKY asks Android to recreate the
 * service after the process is killed. onBind returns null, so clients can start the service but
 * never bind to it.
 */
package com.valsatro.blogonapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs NotificacaoWorker on its own thread, passing itself as the context, so the proxies can
 * tell they are running without a screen. Repeated starts keep the one thread already running.
 */
public class NostalgiaNotificacaoService extends Service {

	private Thread _trabalho;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// _trabalho is only set here and never cleared, so this check is what keeps a second
		// worker from being created.
		if (_trabalho == null) {
			_trabalho = new Thread(new NotificacaoWorker(this));
			_trabalho.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
