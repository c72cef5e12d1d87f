/*
 * Opens the last tab of PrincipalActivity and checks where each of its labels leads: the Sobre
 * page built from the blog, the contact channels, the partner list and the blog itself. Each label
 * starts an activity through an intent, which abrir captures and builds so the test can look
 * inside it. Outside links are checked only as ACTION_VIEW intents with their address. The partner
 * count is set on the stub server through blogroll and put back in a finally block, so that later
 * tests see the full list.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaisTest {

	/**
	 * The main activity with the last tab selected, set up fresh for every test by preparar.
	 */
	private PrincipalActivity principal;

	@Before
	public void preparar() {
		TesteApp.pularComoUsar(TesteApp.preparar());
		principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		ActionBar barra = principal.getActionBar();
		// The tab is picked as the last one by count, not by a fixed index.
		barra.selectTab(barra.getTabAt(barra.getTabCount() - 1));
		// The tab's content appears later, so the test waits for one of its labels.
		TesteApp.esperar(() -> principal.findViewById(R.id.mais_lblsobre) != null);
	}

	/** Clicks a label of the Mais tab and starts the activity it asks for. */
	private <T extends Activity> T abrir(int idLabel, Class<T> classe) {
		principal.findViewById(idLabel).performClick();
		Intent intent = shadowOf(principal).getNextStartedActivity();
		// The target class is checked before building, so a label that opens the wrong screen
		// fails here.
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	@Test
	public void abaMaisMostraAsQuatroOpcoes() {
		int[] ids = { R.id.mais_lblsobre, R.id.mais_lblcontato, R.id.mais_lblparceiros, R.id.mais_lbloriginal };
		String[] textos = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			textos[i] = ((TextView) principal.findViewById(ids[i])).getText().toString();
		assertEquals(Arrays.asList("Sobre", "Contato", "Parceiros", "Versão original"), Arrays.asList(textos));
	}

	@Test
	public void sobreMontaAPaginaDoBlog() {
		MaisSobreActivity sobre = abrir(R.id.mais_lblsobre, MaisSobreActivity.class);
		LinearLayout descricao = (LinearLayout) sobre.findViewById(R.id.maissobre_viewdescricao);
		// The description stays hidden until the page has been read and laid out.
		TesteApp.esperar(() -> descricao.getVisibility() == View.VISIBLE);

		// Five parts in order: text, a WebView image, a box holding the YouTube thumbnail, a
		// WebView map and closing text.
		assertEquals(5, descricao.getChildCount());
		assertEquals("Este é um blog de teste, escrito para o aplicativo ler sem sair desta máquina.",
				((TextView) descricao.getChildAt(0)).getText().toString());
		assertEquals("http://localhost:8089/img/300x300/sobre.png", shadowOf((WebView) descricao.getChildAt(1)).getLastLoadedUrl());
		assertEquals("http://localhost:8089/contato/mapa", shadowOf((WebView) descricao.getChildAt(3)).getLastLoadedUrl());
		assertTrue(((TextView) descricao.getChildAt(4)).getText().toString().startsWith("Falamos de moda"));

		YouTubeThumbnailView miniatura = (YouTubeThumbnailView) ((ViewGroup) descricao.getChildAt(2)).getChildAt(0);
		// Clicking the thumbnail starts YoutubeVideoActivity with the video id in the videoId
		// extra.
		miniatura.performClick();
		Intent video = shadowOf(sobre).getNextStartedActivity();
		assertEquals(YoutubeVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("Vid00000002", video.getStringExtra("videoId"));
	}

	@Test
	public void contatoAbreCadaCanal() {
		MaisContatoActivity contato = abrir(R.id.mais_lblcontato, MaisContatoActivity.class);

		contato.findViewById(R.id.maiscontato_lblemail).performClick();
		// Email goes through a chooser, and the actual ACTION_SENDTO mailto intent sits inside it
		// as EXTRA_INTENT.
		Intent escolha = shadowOf(contato).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("contato@exemplo.com", email.getData().getSchemeSpecificPart());
		assertEquals("Contato pelo aplicativo", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// The three arrays line up by index: the row that must be visible, the label to click, and
		// the last part of the address that label must open.
		int[] linhas = { R.id.maiscontato_viewlojaprincipal, R.id.maiscontato_viewfacebookprincipal, R.id.maiscontato_viewtwitterprincipal,
				R.id.maiscontato_viewpinterestprincipal, R.id.maiscontato_viewpinstagramprincipal, R.id.maiscontato_viewyoutubeprincipal };
		int[] labels = { R.id.maiscontato_lblloja, R.id.maiscontato_lblfacebook, R.id.maiscontato_lbltwitter,
				R.id.maiscontato_lblpinterest, R.id.maiscontato_lblinstagram, R.id.maiscontato_lblyoutube };
		String[] enderecos = { "loja", "facebook", "twitter", "pinterest", "instagram", "youtube" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(View.VISIBLE, contato.findViewById(linhas[i]).getVisibility());
			contato.findViewById(labels[i]).performClick();
			Intent aberto = shadowOf(contato).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, aberto.getAction());
			assertEquals("http://localhost:8089/contato/" + enderecos[i], aberto.getDataString());
		}
	}

	@Test
	public void parceirosListaOBlogrollEAbreOEndereco() {
		MaisParceirosActivity parceiros = abrir(R.id.mais_lblparceiros, MaisParceirosActivity.class);
		ListView lista = (ListView) parceiros.findViewById(R.id.maisparceiros_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);

		// Four partners when the server shows them all.
		assertEquals(4, lista.getAdapter().getCount());
		View celula = lista.getAdapter().getView(1, null, lista);
		assertEquals("Blog Parceiro de Música", ((TextView) celula.findViewById(R.id.celulamenu_lblitem)).getText().toString());
		celula.findViewById(R.id.celulamenu_lblitem).performClick();
		Intent aberto = shadowOf(parceiros).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aberto.getAction());
		assertEquals("http://localhost:8089/contato/parceiro-musica", aberto.getDataString());
	}

	@Test
	public void parceiroUnicoTambemAparece() throws Exception {
		blogroll("?mostrar=1");
		try {
			MaisParceirosActivity parceiros = abrir(R.id.mais_lblparceiros, MaisParceirosActivity.class);
			View carregando = parceiros.findViewById(R.id.maisparceiros_loadingitens);
			// The wait is on the loading indicator going away, since the point is that a single
			// partner still ends with the list shown.
			TesteApp.esperar(() -> carregando.getVisibility() != View.VISIBLE);
			ListView lista = (ListView) parceiros.findViewById(R.id.maisparceiros_lstitens);
			assertEquals(View.VISIBLE, lista.getVisibility());
			assertEquals(1, lista.getAdapter().getCount());
		} finally {
			// Restored even when an assertion fails, so that other tests get the full list.
			blogroll("");
		}
	}

	/** Tells the stub server how many partners its blogroll shows (all without a number). */
	private static void blogroll(String consulta) throws Exception {
		// Only the request matters, so the response is closed unread.
		new URL("http://localhost:8089/blog/parceiros" + consulta).openStream().close();
	}

	@Test
	public void versaoOriginalAbreOBlog() {
		// This label opens the blog in a browser directly, not in an activity of the app.
		principal.findViewById(R.id.mais_lbloriginal).performClick();
		Intent aberto = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aberto.getAction());
		assertEquals("http://localhost:8089/blog/", aberto.getDataString());
	}
}
