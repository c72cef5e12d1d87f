/*
 * Tests of the ad page. On a launch with no record it opens, loads the configured URL, counts one
 * tap in the EasyTracker log and closes from its menu. A second test checks the 24-hour rule,
 * which reads the "ExibiuPublicidade" timestamp stored as UTC "yyyy-MM-dd HH:mm:ss" text. Both go
 * through publicidadeAberta, which launches the main screen and returns the first activity it
 * started.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PublicidadeActivityTest {

	private Context contexto;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
	}

	@Test
	public void primeiraAberturaMostraPropagandaContaToqueEFecha() throws Exception {
		// Nothing is stored under "ExibiuPublicidade" here, so the main screen must open the ad
		// page first.
		Intent intent = publicidadeAberta();
		assertEquals(PublicidadeActivity.class.getName(), intent.getComponent().getClassName());
		PublicidadeActivity activity = Robolectric.buildActivity(PublicidadeActivity.class, intent).setup().get();

		WebView web = activity.findViewById(R.id.publicidade_webview);
		String url = contexto.getString(R.string.blog_url_propaganda);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// A real HTTP request to the configured address, so the test also fails when that URL does
		// not answer 200.
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conexao.getResponseCode());

		// The log is cleared so that only lines from the tap below are counted.
		ShadowLog.clear();
		long agora = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one tap; the count of exactly 1 means
		// the pair must not be logged twice.
		web.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(1, ShadowLog.getLogsForTag("EasyTracker").stream()
				.filter(l -> l.msg.contains("apertou_propaganda")).count());

		shadowOf(activity).clickMenuItem(R.id.menu_publicidade_fechar);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void naoVoltaAntesDe24Horas() throws Exception {
		// The pattern and UTC zone must match how the app writes the record, because it is
		// compared as text at the read-back and parsed at the end.
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formato.setTimeZone(TimeZone.getTimeZone("UTC"));
		long hora = 3600000L;

		// 23 hours ago is still inside the 24-hour window, so nothing opens and the stored value
		// must stay as written.
		String ha23Horas = formato.format(new Date(System.currentTimeMillis() - 23 * hora));
		ComumHelper.GravarValorGravadoAplicativo(contexto, "ExibiuPublicidade", ha23Horas);
		assertNull(publicidadeAberta());
		assertEquals(ha23Horas, ComumHelper.ObterValorGravadoAplicativo(contexto, "ExibiuPublicidade"));

		// antes sits one second behind now because the app writes whole seconds. Example: if now
		// is 12:00:00.700, the app stores 12:00:00, which is still at or after antes of
		// 11:59:59.700. 25 hours before that is past the window, so the ad opens and the record is
		// rewritten.
		long antes = System.currentTimeMillis() - 1000;
		ComumHelper.GravarValorGravadoAplicativo(contexto, "ExibiuPublicidade",
				formato.format(new Date(antes - 25 * hora)));
		assertEquals(PublicidadeActivity.class.getName(), publicidadeAberta().getComponent().getClassName());
		Date gravada = formato.parse(ComumHelper.ObterValorGravadoAplicativo(contexto, "ExibiuPublicidade"));
		assertTrue(gravada.getTime() >= antes);
	}

	/** Starts the main screen with the intro seen; returns what it opened, or null. */
	private Intent publicidadeAberta() {
		// Only the intro key is written, unlike TesteApp.pularComoUsar, so whatever ad record the
		// test set stays in place.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "exibiuComoUsar", "sim");
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		return shadowOf(principal).getNextStartedActivity();
	}
}
