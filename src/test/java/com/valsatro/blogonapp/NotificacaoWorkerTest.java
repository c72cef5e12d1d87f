/*
 * Runs NostalgiaNotificacaoService under Robolectric and follows the NotificacaoWorker that runs
 * on its own thread. The tests find that thread by its stack and take a sleeping worker to mean a
 * pass has finished. For each source, the worker keeps the last item seen under one of the keys in
 * CHAVES and posts a notification when the server's latest item differs; with nothing stored yet,
 * it only records. The tests change those stored values between passes and read the posted
 * notifications through the notification manager's shadow.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoWorkerTest {

	/**
	 * Stored last-seen keys, one per source: blog, Instagram, YouTube and Facebook.
	 */
	private static final String[] CHAVES = { "ultimoBlog", "ultimoInstagram", "ultimoYoutube", "ultimoFacebook" };

	private Context contexto;
	private ShadowNotificationManager notificacoes;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
		// Shadow of the system notification manager, through which the tests read what was posted.
		notificacoes = shadowOf((NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void postNovoNoBlogMostraNotificacaoQueAbreOApp() throws Exception {
		TesteApp.pularComoUsar(contexto);
		// this device last saw an older blog post
		ComumHelper.GravarValorGravadoAplicativo(contexto, "ultimoBlog", "Post antigo");
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Opening the main activity starts the service, and that start intent is replayed here to
		// run the worker.
		iniciarServico(shadowOf(principal).getNextStartedService());

		// Only the blog value was made to differ, so exactly one notification is expected.
		assertEquals(1, notificacoes.getAllNotifications().size());
		Notification notificacao = notificacoes.getAllNotifications().get(0);
		assertEquals(contexto.getString(R.string.NomeAplicativo), notificacao.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(contexto.getString(R.string.Notificacao_Blog), notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the notification's intent must open PrincipalActivity, and that start is
		// recorded on the application.
		notificacao.contentIntent.send();
		assertEquals(PrincipalActivity.class.getName(), shadowOf((Application) contexto)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void primeiraPassadaSoGuardaDepoisPostMudadoAvisa() {
		// A fresh start with nothing stored: the first pass posts nothing and only records each
		// source's latest item.
		Thread trabalho = iniciarServico(new Intent(contexto, NostalgiaNotificacaoService.class));
		assertEquals(0, notificacoes.getAllNotifications().size());
		List<String> guardados = new ArrayList<>();
		for (String chave : CHAVES) {
			String valor = ComumHelper.ObterValorGravadoAplicativo(contexto, chave);
			assertFalse(valor.isEmpty());
			guardados.add(valor);
			// Every key is then overwritten so that the next pass sees all four sources as
			// changed.
			ComumHelper.GravarValorGravadoAplicativo(contexto, chave, "Post antigo");
		}

		// wakes the worker for its next pass, as the 10 minutes running out would
		trabalho.interrupt();
		// Waiting for the worker to sleep again, and not only for four notifications, makes sure
		// the pass has also finished storing.
		TesteApp.esperar(() -> notificacoes.getAllNotifications().size() == 4 && dormindo(trabalho));
		Set<String> textos = new HashSet<>();
		for (Notification notificacao : notificacoes.getAllNotifications())
			textos.add(notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Set.of(contexto.getString(R.string.Notificacao_Blog), contexto.getString(R.string.Notificacao_Instagram),
				contexto.getString(R.string.Notificacao_Youtube), contexto.getString(R.string.Notificacao_Facebook)), textos);
		for (int i = 0; i < CHAVES.length; i++)
			assertEquals(guardados.get(i), ComumHelper.ObterValorGravadoAplicativo(contexto, CHAVES[i]));
	}

	/** Starts the service as the system does and waits for its worker to finish a pass. */
	private Thread iniciarServico(Intent intent) {
		// Threads that were alive before the start are set aside, so the worker is the new thread
		// whose stack passes through NotificacaoWorker.
		Set<Thread> antes = new HashSet<>(Thread.getAllStackTraces().keySet());
		Robolectric.buildService(NostalgiaNotificacaoService.class, intent).create().startCommand(0, 1);
		// the worker's thread may not have reached the worker yet, so it is looked for while waiting
		Thread[] trabalho = new Thread[1];
		// A one-slot array lets the lambda keep the thread it finds.
		TesteApp.esperar(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!antes.contains(t) && emTrabalhador(t))
					trabalho[0] = t;
			return trabalho[0] != null && dormindo(trabalho[0]);
		});
		return trabalho[0];
	}

	private static boolean emTrabalhador(Thread t) {
		// Any frame in NotificacaoWorker marks the thread as the worker's.
		for (StackTraceElement quadro : t.getStackTrace())
			if (quadro.getClassName().equals(NotificacaoWorker.class.getName()))
				return true;
		return false;
	}

	/** True while the worker sleeps between passes. */
	private static boolean dormindo(Thread t) {
		StackTraceElement[] pilha = t.getStackTrace();
		// TIMED_WAITING alone would also match other timed waits, so the top frame must be sleep,
		// called straight from NotificacaoWorker.
		return t.getState() == Thread.State.TIMED_WAITING && pilha.length > 1
				&& pilha[0].getMethodName().equals("sleep") && pilha[1].getClassName().equals(NotificacaoWorker.class.getName());
	}
}
