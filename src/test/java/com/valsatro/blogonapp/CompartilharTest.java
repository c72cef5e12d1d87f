/*
 * Checks sharing blog and YouTube items to Facebook and Twitter against the local test server.
 * Each test counts the server's feed or timeline entries before acting and polls until the count
 * rises, then inspects the newest entry. Facebook shares open a session when none exists. Twitter
 * shares pass through a Sim confirmation and, without a stored token, a sign-in page in a dialog.
 * entrarNoTwitter plays that sign-in page by fetching the redirect by hand and handing it to the
 * dialog's WebViewClient. The server helpers turn any failure into AssertionError so they can run
 * inside esperar lambdas.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.valsatro.blogonapp.entity.YoutubePublicacao;
import com.valsatro.nostalgia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CompartilharTest {

	/**
	 * Links the app shares are built on this base, so assertions rebuild them from it.
	 */
	private static final String SERVIDOR = "http://localhost:8089";

	private Context contexto;
	private PrincipalActivity principal;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
		TesteApp.pularComoUsar(contexto);
		Session.setActiveSession(null);
		principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
	}

	@Test
	public void publicacaoDoBlogNoFacebook() throws Exception {
		View celula = celulaDoBlog();
		// A limit of 1000 is asked for so the count covers the whole feed and not a first page.
		int antes = ler("/graph/me/feed?limit=1000").getJSONArray("data").length();

		// no session: it opens for read, then for publish, then the feed dialog posts the link
		celula.findViewById(R.id.blogcelulapublicacao_viewacoesfacebook).performClick();
		TesteApp.esperar(() -> compartilhamentos() == antes + 1);
		assertEquals(SessionState.OPENED_TOKEN_UPDATED, Session.getActiveSession().getState());
		// The newest feed entry is at index 0.
		JSONObject ultimo = ler("/graph/me/feed").getJSONArray("data").getJSONObject(0);
		assertEquals(SERVIDOR + "/blog//2014/03/vitrine-de-outono/", ultimo.getString("link"));

		// with the session open it goes straight to the dialog
		Session sessao = Session.getActiveSession();
		celula.findViewById(R.id.blogcelulapublicacao_lblacoesfacebook).performClick();
		TesteApp.esperar(() -> compartilhamentos() == antes + 2);
		// Identity with the earlier session proves no new login took place.
		assertTrue(sessao == Session.getActiveSession());
	}

	@Test
	public void publicacaoDoBlogNoTwitter() throws Exception {
		View celula = celulaDoBlog();
		// The tweet text is exactly the post link, and tweets counts exact matches only.
		String texto = SERVIDOR + "/blog/2014/03/vitrine-de-outono/";
		int antes = tweets(texto);

		celula.findViewById(R.id.blogcelulapublicacao_viewacoestwitter).performClick();
		confirmar();
		entrarNoTwitter();
		TesteApp.esperar(() -> tweets(texto) == antes + 1);
		// The token stored after sign-in is what lets the second share skip the sign-in page.
		assertFalse(contexto.getSharedPreferences("BlogOnAppPreferences", Context.MODE_PRIVATE)
				.getString("tokenUsuarioTwitter", "").isEmpty());

		// the stored token posts at once, with no sign-in page
		int paginasLogin = paginasDeLogin();
		celula.findViewById(R.id.blogcelulapublicacao_lblacoestwitter).performClick();
		confirmar();
		TesteApp.esperar(() -> tweets(texto) == antes + 2);
		assertEquals(paginasLogin, paginasDeLogin());
	}

	@Test
	public void videoDoYoutubePelaEscolha() throws Exception {
		ListView lista = (ListView) principal.findViewById(R.id.youtube_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);
		int posicao = 0;
		// Moves to the first item that has both a title and an id.
		while (((YoutubePublicacao) lista.getAdapter().getItem(posicao)).getTitulo() == null
				|| ((YoutubePublicacao) lista.getAdapter().getItem(posicao)).getId() == null)
			posicao++;
		String idVideo = ((YoutubePublicacao) lista.getAdapter().getItem(posicao)).getId();
		View celula = lista.getAdapter().getView(posicao, null, lista);
		String link = SERVIDOR + "/watch?v=" + idVideo;
		// Chooser lines: 0 is Facebook, 1 Twitter, 2 Cancelar.
		int antesFacebook = compartilhamentos(), antesTwitter = tweets(link);

		// Cancelar only closes
		escolher(celula, 2);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		escolher(celula, 0);
		TesteApp.esperar(() -> compartilhamentos() == antesFacebook + 1);
		assertEquals(link, ler("/graph/me/feed").getJSONArray("data").getJSONObject(0).getString("link"));

		escolher(celula, 1);
		confirmar();
		entrarNoTwitter();
		TesteApp.esperar(() -> tweets(link) == antesTwitter + 1);
		// The Twitter path must leave the Facebook feed count unchanged.
		assertEquals(antesFacebook + 1, compartilhamentos());
	}

	private View celulaDoBlog() {
		ListView lista = (ListView) principal.findViewById(R.id.blog_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);
		return lista.getAdapter().getView(0, null, lista);
	}

	/** Opens the video cell's share chooser and taps the given line. */
	private void escolher(View celula, int linha) {
		celula.findViewById(R.id.youtubecelulapublicacao_viewacoescompartilhar).performClick();
		AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Facebook", escolha.getListView().getAdapter().getItem(0));
		assertEquals("Cancelar", escolha.getListView().getAdapter().getItem(2));
		shadowOf(escolha).clickOnItem(linha);
		TesteApp.esperar(() -> true);
	}

	/** Says "Sim" to the confirmation the Twitter share asks. */
	private void confirmar() {
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Twitter", shadowOf(alerta).getTitle().toString());
		alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Plays the sign-in page: its redirect goes to the dialog's WebViewClient, as the WebView would. */
	private void entrarNoTwitter() throws Exception {
		TesteApp.esperar(() -> acharWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		WebView webView = acharWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Redirects are not followed, so the Location header shows where the sign-in page would
		// send the browser.
		HttpURLConnection conexao = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		conexao.setInstanceFollowRedirects(false);
		String destino = conexao.getHeaderField("Location");
		conexao.disconnect();
		assertNotNull(destino);
		// The client must claim that URL and return true, which is how the app receives the
		// sign-in result.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, destino));
	}

	private static int paginasDeLogin() {
		int total = 0;
		for (Dialog dialogo : ShadowDialog.getShownDialogs())
			if (!(dialogo instanceof AlertDialog))
				total++;
		return total;
	}

	/**
	 * Searches the view tree depth-first and returns the first WebView, or null if there is none.
	 */
	private static WebView acharWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView achado = acharWebView(((ViewGroup) view).getChildAt(i));
				if (achado != null)
					return achado;
			}
		return null;
	}

	private static int compartilhamentos() {
		try {
			return ler("/graph/me/feed?limit=1000").getJSONArray("data").length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int tweets(String texto) {
		try {
			// The whole timeline is fetched on every call and matched against the full text.
			JSONArray linha = new JSONArray(baixar("/twitter/1.1/statuses/user_timeline.json"));
			int total = 0;
			for (int i = 0; i < linha.length(); i++)
				if (linha.getJSONObject(i).getString("text").equals(texto))
					total++;
			return total;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONObject ler(String caminho) throws Exception {
		return new JSONObject(baixar(caminho));
	}

	private static String baixar(String caminho) throws Exception {
		InputStream entrada = new URL(SERVIDOR + caminho).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The body is read to the end and decoded as UTF-8.
		entrada.transferTo(bytes);
		entrada.close();
		return bytes.toString("UTF-8");
	}
}
