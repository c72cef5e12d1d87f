/*
 * Tests of the YouTube tab against responses served on localhost:8089. abrirAba opens the main
 * screen on the tab, and cells are drawn through the adapter's getView and clicked. The tests
 * check both the screen and the server's state, which ler reads back. abrirMenu, escolher and
 * devolver act out the side menu as an activity for result, sharing the pending request in
 * _pedido. entrar acts out the sign-in, recarregar waits for the list to be bound again, and
 * vencer expires the stored token so the next user call must renew it.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.valsatro.blogonapp.entity.YoutubePublicacao;
import com.valsatro.blogonapp.entity.YoutubePublicacaoAdapter;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The YouTube tab, its side menu, favourites, video screen, sign-in, like and subscribe. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {

	private Context contexto;
	/**
	 * Request from the latest abrirMenu call; devolver hands the menu's result back with this
	 * intent, so it must follow the abrirMenu that opened that menu.
	 */
	private IntentForResult _pedido;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
		// Skipping the intro and ad leaves only the activities each test starts in the queue.
		TesteApp.pularComoUsar(contexto);
	}

	@Test
	public void abaListaUploadsPaginaEAtualiza() throws Exception {
		PrincipalActivity activity = abrirAba();
		ListView lista = lista(activity);
		assertEquals(Arrays.asList("Clipe novo da banda da rua", "Desfile de verão", "Entrevista com a estilista",
				"Maquiagem em cinco minutos", "Bastidores do ensaio"), titulos(lista));
		// Id 0 draws the cell without clicking anything in it.
		View celula = clicar(lista, "Vid00000001", 0);
		// The comment count comes from the server's feed, so the cell must show whatever total the
		// server reports.
		int comentarios = new JSONObject(ler("/feeds/api/videos/Vid00000001/comments?alt=json")).getJSONObject("feed")
				.getJSONObject("openSearch$totalResults").getInt("$t");
		// Cell texts in tree order: title, views, date, duration, like label and count, comment
		// label and count, then favourite and share.
		assertEquals(Arrays.asList("Clipe novo da banda da rua", "12037 visualizações", "28.03.2014", "04:13", "Curtir", "50",
				"Comentar", String.valueOf(comentarios), "Favoritar", "Compartilhar"), TesteApp.textos(celula));
		ImageView imagem = (ImageView) celula.findViewById(R.id.youtubecelulapublicacao_imgvideo);
		// The thumbnail arrives asynchronously, so the test waits for a drawable.
		TesteApp.esperar(() -> imagem.getDrawable() != null);

		int total = lista.getAdapter().getCount();
		// Drawing the last row loads the next page: 5 items become 10, and the first item of page
		// two lands at index 5.
		lista.getAdapter().getView(total - 1, null, lista);
		TesteApp.esperar(() -> lista.getAdapter().getCount() > total);
		assertEquals(10, titulos(lista).size());
		assertEquals("Entrevista com a cantora do bairro", titulos(lista).get(5));

		// A refresh goes back to page one only, so 10 drops to 5.
		recarregar(activity, () -> shadowOf(activity).clickMenuItem(R.id.menu_principal_atualizar));
		assertEquals(5, titulos(lista).size());
	}

	@Test
	public void menuLateralPlaylistsEBusca() {
		PrincipalActivity activity = abrirAba();
		MenuActivity menu = abrirMenu(activity);
		ListView itens = (ListView) menu.findViewById(R.id.menu_lstitens);
		List<String> textos = new ArrayList<>();
		// Each menu row is drawn fresh, and its visible texts are appended in row order.
		for (int i = 0; i < itens.getAdapter().getCount(); i++)
			textos.addAll(TesteApp.textos(itens.getAdapter().getView(i, null, itens)));
		assertEquals(Arrays.asList("Uploads", "Meus Favoritos", "Clássicos", "Entrevistas"), textos);
		escolher(activity, menu, "Entrevistas");
		assertEquals(Arrays.asList("Entrevista com a estilista", "Entrevista com a cantora do bairro", "Vlog da viagem"),
				titulos(lista(activity)));

		MenuActivity busca = abrirMenu(activity);
		((EditText) busca.findViewById(R.id.menu_txtbuscar)).setText("desfile");
		recarregar(activity, () -> {
			busca.findViewById(R.id.menu_btnbuscar).performClick();
			devolver(activity, busca);
		});
		assertEquals(Arrays.asList("Desfile de verão", "Desfile de inverno"), titulos(lista(activity)));

		// Choosing Uploads again returns the tab to the five uploads.
		escolher(activity, abrirMenu(activity), "Uploads");
		assertEquals(5, titulos(lista(activity)).size());
	}

	@Test
	public void favoritoNaCelulaEMeusFavoritos() {
		PrincipalActivity activity = abrirAba();
		ListView lista = lista(activity);
		clicar(lista, "Vid00000003", R.id.youtubecelulapublicacao_viewacoesfavoritos);
		clicar(lista, "Vid00000005", R.id.youtubecelulapublicacao_viewacoesfavoritos);
		// Favourites are stored as ids joined by commas in the order they were added.
		assertEquals("Vid00000003,Vid00000005", ComumHelper.ObterValorGravadoAplicativo(contexto, "YoutubeFavoritos"));

		escolher(activity, abrirMenu(activity), "Meus Favoritos");
		// "Meus Favoritos" lists them in stored order, 3 then 5, and marks them as favourites.
		assertEquals(Arrays.asList("Entrevista com a estilista", "Bastidores do ensaio"), titulos(lista));
		assertTrue(item(lista, posicao(lista, "Vid00000003")).isFavorito());
	}

	@Test
	public void favoritosIncluirERemover() {
		ListView lista = lista(abrirAba());
		// The icon toggles: Vid00000002 is added and then removed again, so "1,2,4" becomes "1,4"
		// with the order of the rest kept.
		for (String id : new String[] { "Vid00000001", "Vid00000002", "Vid00000004", "Vid00000002" })
			clicar(lista, id, R.id.youtubecelulapublicacao_imgacoesfavoritos);
		assertEquals("Vid00000001,Vid00000004", ComumHelper.ObterValorGravadoAplicativo(contexto, "YoutubeFavoritos"));
		View celula = clicar(lista, "Vid00000004", R.id.youtubecelulapublicacao_lblacoesfavoritos);
		clicar(lista, "Vid00000001", R.id.youtubecelulapublicacao_lblacoesfavoritos);
		// The label toggles too; removing both leaves an empty string, not a missing value.
		assertEquals("", ComumHelper.ObterValorGravadoAplicativo(contexto, "YoutubeFavoritos"));
		// The cell returned by its own click shows the off icon, checked by the resource it was
		// created from.
		assertEquals(R.drawable.favoritos_off, shadowOf(((ImageView) celula.findViewById(
				R.id.youtubecelulapublicacao_imgacoesfavoritos)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void telaDoVideoPlayEVoltaDoLogin() {
		PrincipalActivity activity = abrirAba();
		// A title click starts the detail screen, built here from the started intent.
		clicar(lista(activity), "Vid00000002", R.id.youtubecelulapublicacao_lbltitulo);
		ActivityController<YoutubeDetalheActivity> controle = Robolectric.buildActivity(YoutubeDetalheActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		YoutubeDetalheActivity detalhe = controle.get();
		ListView lista = lista(detalhe);
		// The detail list loads asynchronously and holds just the clicked video.
		TesteApp.esperar(() -> lista.getAdapter() != null);
		assertEquals(Arrays.asList("Desfile de verão"), titulos(lista));
		// The detail cell shows the description, and clicking its image starts the video screen.
		View celula = clicar(lista, "Vid00000002", R.id.youtubecelulapublicacao_imgvideo);
		assertTrue(TesteApp.textos(celula).contains("Descrição do vídeo \"Desfile de verão\"."));

		YoutubeVideoActivity video = Robolectric.buildActivity(YoutubeVideoActivity.class,
				shadowOf(detalhe).getNextStartedActivity()).setup().get();
		// The player is the first child of the content view and must have been given the clicked
		// video's id.
		YouTubePlayerView player = (YouTubePlayerView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Vid00000002", player.getVideoCarregado());

		// turned: the restored list still shows images and the description, and takes the sign-in's 309
		YoutubeDetalheActivity girada = controle.recreate().get();
		ListView listaGirada = lista(girada);
		TesteApp.esperar(() -> listaGirada.getAdapter() != null);
		assertTrue(TesteApp.textos(clicar(listaGirada, "Vid00000002", 0)).contains("Descrição do vídeo \"Desfile de verão\"."));
		entrar(girada, () -> clicar(listaGirada, "Vid00000002", R.id.youtubecelulapublicacao_viewacoescurtir));
	}

	@Test
	public void entrarPeloCurtirGravaTokens() throws Exception {
		PrincipalActivity activity = abrirAba();
		// Taken before sign-in, so the stored expiry should be about agora plus one hour. Example:
		// agora T gives T + 3600000 within 60000 ms either way.
		long agora = System.currentTimeMillis();
		entrar(activity, () -> clicar(lista(activity), "Vid00000001", R.id.youtubecelulapublicacao_lblacoescurtir));
		assertTrue(valor("tokenUsuarioYoutube").startsWith("token-youtube-"));
		assertTrue(valor("tokenRefreshYoutube").startsWith("refresh-youtube-"));
		long expira = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(valor("expiraEmYoutube")).getTime();
		assertTrue(Math.abs(expira - agora - 3600 * 1000) < 60 * 1000);
		assertEquals("LLusuarioTeste", valor("playListLikesYoutube"));
	}

	@Test
	public void curtirEDescurtir() {
		PrincipalActivity activity = abrirAba();
		ListView lista = lista(activity);
		entrar(activity, () -> clicar(lista, "Vid00000002", R.id.youtubecelulapublicacao_viewacoescurtir));
		// The server's likes playlist is queried directly to learn whether the like really landed.
		String consulta = "/youtube/v3/playlistItems?part=id&playlistId=LLusuarioTeste&videoId=Vid00000002";
		YoutubePublicacao video = item(lista, posicao(lista, "Vid00000002"));
		boolean curtia = video.isCurtiu();
		// The cell's starting like state must agree with the server before anything is clicked.
		assertEquals(curtia, ler(consulta).contains("LLusuarioTeste_Vid00000002"));
		int curtidas = video.getTotalCurtidas();

		for (int vez = 0; vez < 2; vez++) {
			// The first pass flips the state and the second flips it back. Example: curtia false
			// gives curte true, then false.
			boolean curte = (vez == 0) != curtia;
			View celula = clicar(lista, "Vid00000002", R.id.youtubecelulapublicacao_imgacoescurtir);
			// The like request runs in the background, so the test waits on the server, not the
			// cell.
			TesteApp.esperar(() -> ler(consulta).contains("LLusuarioTeste_Vid00000002") == curte);
			assertEquals(curte ? "Curtiu" : "Curtir", texto(celula, R.id.youtubecelulapublicacao_lblacoescurtir));
			// Expected count: one up or down on the first pass, back to the start on the second.
			// Example: 50 with curtia false gives 51, then 50.
			assertEquals(String.valueOf(curtidas + (vez == 1 ? 0 : curte ? 1 : -1)), texto(celula, R.id.youtubecelulapublicacao_lblacoestotalcurtir));
		}
	}

	@Test
	public void inscrevaSeViraInscrito() {
		PrincipalActivity activity = abrirAba();
		ListView lista = lista(activity);
		// Row 0 holds the action button rather than a video, and tapping it while signed out
		// starts the sign-in.
		entrar(activity, () -> lista.getAdapter().getView(0, null, lista).findViewById(R.id.celulaacaoprincipal_btnacao).performClick());
		// The row is drawn again after the reload that entrar waited for.
		Button botao = (Button) lista.getAdapter().getView(0, null, lista).findViewById(R.id.celulaacaoprincipal_btnacao);
		assertEquals("Inscreva-se", botao.getText().toString());
		// The token is expired before each subscribe-side call, so each one must renew it first.
		vencer();
		botao.performClick();
		assertEquals("Inscrito", botao.getText().toString());
		TesteApp.esperar(() -> ler("/youtube/v3/subscriptions?mine=true&forChannelId=UCcanalTeste01&access_token=x").contains("SUBUCcanalTeste01"));
		vencer();
		assertTrue(new ProxyYoutube(contexto).VerificarInscritoCanal());

		// With the action key cleared, the refreshed list starts with a video row.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "acaoPrincipalYoutube", "");
		recarregar(activity, () -> shadowOf(activity).clickMenuItem(R.id.menu_principal_atualizar));
		assertEquals("Vid00000001", item(lista, 0).getId());
	}

	@Test
	public void duracaoEData() {
		TimeZone fuso = TimeZone.getDefault();
		try {
			// The default zone is changed for this test only and restored in finally, so other
			// tests see the original zone.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
			// Items come back in the order of the ids asked for. Durations show hours only when
			// there are some (01:02:03 against 05:00), and dates are dd.MM.yyyy in the device's
			// zone.
			YoutubePublicacaoAdapter videos = new ProxyYoutube(contexto).ObterFavoritos("Vid00000003,Vid00000004,Vid00000005,Vid00000002");
			List<String> valores = new ArrayList<>();
			for (int i = 0; i < videos.getCount(); i++)
				valores.add(videos.getItem(i).getTempoDoVideo() + " " + videos.getItem(i).getDataPublicacao());
			assertEquals(Arrays.asList("01:02:03 24.03.2014", "05:00 22.03.2014", "00:45 20.03.2014", "12:05 26.03.2014"), valores);
			// 15:00 UTC is already the next day at UTC+9: the device's day is shown
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
			assertEquals("25.03.2014", new ProxyYoutube(contexto).ObterFavoritos("Vid00000003").getItem(0).getDataPublicacao());
			// a time without milliseconds, and a hidden like count with comments off, as the API sends them
			String snippet = "\"snippet\": {\"title\": \"t\", \"description\": \"\", \"thumbnails\": {\"high\": {\"url\": \"u\"}}, ";
			// Still at GMT+09:00: 15:00Z on the 20th and 21st shows as the 21st and 22nd. Item "b"
			// has no like or comment count and reads as 0 for both.
			videos = YoutubePublicacao.buildAdapterFavoritos("{\"items\": ["
					+ "{\"id\": \"a\", " + snippet + "\"publishedAt\": \"2014-03-20T15:00:00Z\"}, \"contentDetails\": {\"duration\": \"PT45S\"}, "
					+ "\"statistics\": {\"viewCount\": \"3\", \"likeCount\": \"2\", \"commentCount\": \"1\"}}, "
					+ "{\"id\": \"b\", " + snippet + "\"publishedAt\": \"2014-03-21T15:00:00.000Z\"}, \"contentDetails\": {\"duration\": \"PT45S\"}, "
					+ "\"statistics\": {\"viewCount\": \"3\"}}]}", contexto);
			assertEquals(2, videos.getCount());
			assertEquals("21.03.2014 2", videos.getItem(0).getDataPublicacao() + " " + videos.getItem(0).getTotalCurtidas());
			assertEquals("22.03.2014 0 0", videos.getItem(1).getDataPublicacao() + " " + videos.getItem(1).getTotalCurtidas() + " " + videos.getItem(1).getTotalComentarios());
		} finally {
			TimeZone.setDefault(fuso);
		}
	}

	@Test
	public void tokenVencidoEhRenovado() {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ComumHelper.GravarValorGravadoAplicativo(contexto, "tokenUsuarioYoutube", "token-antigo");
		ComumHelper.GravarValorGravadoAplicativo(contexto, "tokenRefreshYoutube", "refresh-antigo");
		// Expiry 10 minutes ahead: the token is still valid, so neither it nor the expiry may
		// change.
		String futuro = formato.format(new Date(System.currentTimeMillis() + 600 * 1000));
		ComumHelper.GravarValorGravadoAplicativo(contexto, "expiraEmYoutube", futuro);
		new ProxyYoutube(contexto).VerificarTokenValido();
		assertEquals("token-antigo", valor("tokenUsuarioYoutube"));
		assertEquals(futuro, valor("expiraEmYoutube"));

		// Expiry one second past forces a renewal: a new access token, the same refresh token, and
		// a later expiry. Year-first fixed-width text compares in time order.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "expiraEmYoutube", formato.format(new Date(System.currentTimeMillis() - 1000)));
		new ProxyYoutube(contexto).VerificarTokenValido();
		assertNotEquals("token-antigo", valor("tokenUsuarioYoutube"));
		assertEquals("refresh-antigo", valor("tokenRefreshYoutube"));
		assertTrue(valor("expiraEmYoutube").compareTo(futuro) > 0);
	}

	@Test
	public void tokenRenovadoEhOEnviado() {
		ProxyYoutube proxy = new ProxyYoutube(contexto);
		// Exchanging a sign-in code stores a first token. Every later call is preceded by vencer,
		// so each must renew and send the renewed token, and the server's state shows the call was
		// accepted.
		proxy.ObterGravarInfosToken("codigo-teste");
		vencer();
		proxy.ObterListaLikes();
		assertEquals("LLusuarioTeste", valor("playListLikesYoutube"));
		String consulta = "/youtube/v3/playlistItems?part=id&playlistId=LLusuarioTeste&videoId=Vid00000006";
		vencer();
		proxy.EfetuarLikeVideo("Vid00000006");
		assertTrue(ler(consulta).contains("LLusuarioTeste_Vid00000006"));
		vencer();
		proxy.ExcluirLikeVideo("Vid00000006");
		assertFalse(ler(consulta).contains("LLusuarioTeste_Vid00000006"));
		vencer();
		proxy.Comentar("Vid00000006", "Comentario com o token renovado");
		assertTrue(ler("/feeds/api/videos/Vid00000006/comments?alt=json").contains("Comentario com o token renovado"));
	}

	/** Lets the stored token expire, so the next user call renews it. */
	private void vencer() {
		// A fixed time in the year 2000, always in the past.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "expiraEmYoutube", "2000-01-01 00:00:00");
	}

	private PrincipalActivity abrirAba() {
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Index 1 is the second tab, the YouTube tab in the bar's order.
		activity.getActionBar().setSelectedNavigationItem(1);
		TesteApp.esperar(() -> lista(activity).getAdapter() != null);
		return activity;
	}

	private ListView lista(Activity activity) {
		return (ListView) activity.findViewById(R.id.youtube_lstitens);
	}

	private List<String> titulos(ListView lista) {
		List<String> titulos = new ArrayList<>();
		// Items whose title is null are left out of the list.
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (item(lista, i).getTitulo() != null)
				titulos.add(item(lista, i).getTitulo());
		return titulos;
	}

	private YoutubePublicacao item(ListView lista, int posicao) {
		return (YoutubePublicacao) lista.getAdapter().getItem(posicao);
	}

	private int posicao(ListView lista, String id) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (id.equals(item(lista, i).getId()))
				return i;
		// An id that is not in the list fails the test instead of returning a position.
		throw new AssertionError(id + " não está na lista");
	}

	/** Draws the video's cell and clicks the view with the given id in it (none for 0). */
	private View clicar(ListView lista, String id, int idView) {
		View celula = lista.getAdapter().getView(posicao(lista, id), null, lista);
		if (idView != 0)
			celula.findViewById(idView).performClick();
		return celula;
	}

	private String texto(View celula, int idView) {
		return ((TextView) celula.findViewById(idView)).getText().toString();
	}

	private String valor(String chave) {
		return ComumHelper.ObterValorGravadoAplicativo(contexto, chave);
	}

	private MenuActivity abrirMenu(PrincipalActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_principal_menulateral);
		// The request is kept in _pedido for devolver; the menu is built from its intent.
		_pedido = shadowOf(activity).getNextStartedActivityForResult();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, _pedido.intent).setup().get();
		ListView itens = (ListView) menu.findViewById(R.id.menu_lstitens);
		// Menu rows load asynchronously.
		TesteApp.esperar(() -> itens.getAdapter() != null);
		return menu;
	}

	private void escolher(PrincipalActivity activity, MenuActivity menu, String texto) {
		ListView itens = (ListView) menu.findViewById(R.id.menu_lstitens);
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			View celula = itens.getAdapter().getView(i, null, itens);
			// Each row whose visible texts include the name is clicked, and the match is against a
			// whole TextView text.
			if (TesteApp.textos(celula).contains(texto))
				recarregar(activity, () -> {
					celula.findViewById(R.id.celulamenu_viewitem).performClick();
					devolver(activity, menu);
				});
		}
	}

	private void devolver(PrincipalActivity activity, MenuActivity menu) {
		// The click must have finished the menu; its result code and data go back to the main
		// screen with the request's intent.
		assertTrue(menu.isFinishing());
		shadowOf(activity).receiveResult(_pedido.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	/** Runs the action and waits until the tab's list is bound anew. */
	private void recarregar(Activity activity, Runnable acao) {
		// The current adapter is captured before the action so the wait can tell a new one by
		// identity.
		ListAdapter antes = lista(activity).getAdapter();
		acao.run();
		TesteApp.esperar(() -> lista(activity).getAdapter() != antes);
	}

	/** Taps a view that needs sign-in, plays the sign-in page as the WebView would and hands back 309. */
	private void entrar(Activity activity, Runnable toque) {
		toque.run();
		// The tap must start the sign-in screen with request code 309.
		IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(YoutubeLoginActivity.class.getName(), pedido.intent.getComponent().getClassName());
		assertEquals(309, pedido.requestCode);
		YoutubeLoginActivity login = Robolectric.buildActivity(YoutubeLoginActivity.class, pedido.intent).setup().get();
		WebView web = (WebView) login.findViewById(R.id.youtubelogin_webview);
		try {
			// The sign-in URL is fetched without following redirects, and its Location header is
			// handed to the WebViewClient as the next page. True means the app took over that
			// navigation.
			HttpURLConnection conexao = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			conexao.setInstanceFollowRedirects(false);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conexao.getHeaderField("Location")));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// The sign-in screen finishes itself once it has handled the redirect.
		assertTrue(login.isFinishing());
		// The result is sent back as cancelled with no data, and the tab's list must still be
		// bound again.
		recarregar(activity, () -> shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null));
	}

	private static String ler(String caminho) {
		// Reads the path from the same host the proxies use in these tests, and decodes the whole
		// body as UTF-8.
		try (InputStream entrada = new URL("http://localhost:8089" + caminho).openStream()) {
			return new String(entrada.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
