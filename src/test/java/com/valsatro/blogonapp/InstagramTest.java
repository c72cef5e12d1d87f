/*
 * Drives the Instagram tab of PrincipalActivity and its related screens against the stub server,
 * and also checks InstagramPublicacao's page parser on its own. Each grid page holds its posts
 * plus one trailing cursor cell. Asking the adapter for that cell's view is what loads the next
 * page, which replaces the cursor with new posts and a fresh cursor. Tests that touch likes or
 * follows first reset the server's state through chamar and, where needed, write a token into the
 * app's preferences. They then poll the server until the change shows.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsatro.blogonapp.entity.InstagramPublicacao;
import com.valsatro.blogonapp.entity.InstagramPublicacaoAdapter;
import com.valsatro.blogonapp.entity.InstagramUsuario;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

	/**
	 * Base of the stub server's Instagram API, used by chamar to set and read server state
	 * directly, apart from the app.
	 */
	private static final String API = "http://localhost:8089/instagram/v1/";

	private Context contexto;

	@Before
	public void preparar() {
		// The prepared context is kept so each test can read and write the app's stored values.
		contexto = TesteApp.preparar();
		TesteApp.pularComoUsar(contexto);
	}

	@Test
	public void gradeMostra30PorPaginaPaginaERecarrega() {
		PrincipalActivity activity = abrirAba();
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		InstagramPublicacaoAdapter adapter = (InstagramPublicacaoAdapter) grade.getAdapter();
		// 30 posts plus the cursor cell.
		assertEquals(31, adapter.getCount());

		// Requesting the cursor cell's view is what starts loading the next page.
		adapter.getView(30, null, grade);
		TesteApp.esperar(() -> adapter.getCount() > 31);
		assertEquals(41, adapter.getCount());
		// Ids fall by one from 10040_777, so the second page continues right after the first:
		// index 30 is 10010_777 and index 39 is 10001_777.
		for (int i = 0; i < 40; i++)
			assertEquals((10040 - i) + "_777", adapter.getItem(i).getId());
		// Position 39 is now a real post cell with an image, not the cursor.
		assertNotNull(adapter.getView(39, null, grade).findViewById(R.id.instagramcelulapublicacao_imgitem));

		shadowOf(activity).clickMenuItem(R.id.menu_principal_atualizar);
		// Refreshing builds a new adapter instead of clearing the old one, so the wait is on the
		// adapter instance changing.
		TesteApp.esperar(() -> grade.getAdapter() != adapter);
		assertEquals(31, grade.getAdapter().getCount());
	}

	@Test
	public void paginaQueVoltaVaziaNaoDesalinhaAProxima() throws Exception {
		PrincipalActivity activity = abrirAba();
		InstagramFragment aba = (InstagramFragment) activity.fragmentInstagram;
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		InstagramPublicacaoAdapter adapter = (InstagramPublicacaoAdapter) grade.getAdapter();
		// nextId and _paginando are private, so they are reached by reflection to steer and watch
		// the fragment's paging.
		Field cursor = InstagramFragment.class.getDeclaredField("nextId");
		Field paginando = InstagramFragment.class.getDeclaredField("_paginando");
		cursor.setAccessible(true);
		paginando.setAccessible(true);
		// The real cursor is saved so paging can resume from it afterwards.
		Object seguinte = cursor.get(aba);
		// no post comes before 1_777, so this page comes back empty
		cursor.set(aba, "1_777");
		adapter.getView(30, null, grade);
		// The count does not change on an empty page, so the wait is on the paging flag clearing
		// instead.
		TesteApp.esperar(() -> {
			try {
				return !paginando.getBoolean(aba);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Still 30 posts and one cursor cell, so the empty page added nothing.
		assertEquals(31, adapter.getCount());

		cursor.set(aba, seguinte);
		adapter.getView(30, null, grade);
		TesteApp.esperar(() -> adapter.getCount() > 31);
		assertEquals(41, adapter.getCount());
		// Index 30 holding 10010_777 shows that the cursor cell was replaced in place and that the
		// empty page left no extra cell behind.
		assertEquals("10010_777", adapter.getItem(30).getId());
	}

	@Test
	public void menuLateralListaAsHashtagsEPaginaATag() {
		PrincipalActivity activity = abrirAba();
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		Object antes = grade.getAdapter();
		shadowOf(activity).clickMenuItem(R.id.menu_principal_menulateral);
		// The side menu is opened through an intent, so the MenuActivity is built from that same
		// intent.
		Intent pedido = shadowOf(activity).getNextStartedActivity();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, pedido).setup().get();
		ListView lista = menu.findViewById(R.id.menu_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);
		// The search box stays hidden in the menu opened from the Instagram tab.
		assertEquals(View.GONE, menu.findViewById(R.id.menu_viewbuscar).getVisibility());
		List<String> itens = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			itens.addAll(TesteApp.textos(lista.getAdapter().getView(i, null, lista)));
		assertEquals(Arrays.asList("Últimas publicações", "#retro", "#vinil", "#anos80"), itens);

		lista.getAdapter().getView(1, null, lista).findViewById(R.id.celulamenu_lblitem).performClick();
		// Robolectric does not hand the menu's result back by itself, so the result intent is
		// delivered to PrincipalActivity here.
		shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
		TesteApp.esperar(() -> grade.getAdapter() != antes);
		InstagramPublicacaoAdapter adapter = (InstagramPublicacaoAdapter) grade.getAdapter();
		assertEquals(31, adapter.getCount());
		adapter.getView(30, null, grade);
		TesteApp.esperar(() -> adapter.getCount() > 31);
		// the tag #retro holds posts 40 to 6 and post 3
		assertEquals(37, adapter.getCount());
		assertEquals("10006_777", adapter.getItem(34).getId());
		assertEquals("10003_777", adapter.getItem(35).getId());
	}

	@Test
	public void seguirPedeLoginGuardaOTokenESegueNoServidor() throws Exception {
		// Sets the server's relationship to user 777 back to unfollowed, so the button must start
		// as Seguir.
		chamar("POST", "users/777/relationship?access_token=teste", "action=unfollow");
		PrincipalActivity activity = abrirAba();
		View aba = activity.fragmentInstagram.getView();
		Button botao = aba.findViewById(R.id.celulaacaoprincipal_btnacao);
		assertEquals(View.VISIBLE, aba.findViewById(R.id.celulaacaoprincipal_viewgeral).getVisibility());
		assertEquals("Seguir", botao.getText().toString());

		// With no token, the first click opens InstagramLoginActivity instead of following.
		botao.performClick();
		Intent pedido = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstagramLoginActivity.class.getName(), pedido.getComponent().getClassName());
		InstagramLoginActivity login = Robolectric.buildActivity(InstagramLoginActivity.class, pedido).setup().get();
		WebView web = login.findViewById(R.id.instagramlogin_webview);
		// The sign-in page is fetched with redirects off so that its Location header, the address
		// the WebView would be sent to next, can be read.
		HttpURLConnection conexao = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		conexao.setInstanceFollowRedirects(false);
		String destino = conexao.getHeaderField("Location");
		// The redirect is handed to the WebViewClient the way the WebView would hand it over.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, destino);
		assertTrue(login.isFinishing());
		String token = ComumHelper.ObterValorGravadoAplicativo(contexto, "tokenUsuarioInstagram");
		// The stored token is everything after the 14-character #access_token= marker.
		assertEquals(destino.substring(destino.indexOf("#access_token=") + 14), token);

		botao.performClick();
		// The label changes at once, and the server is then polled until the relationship reads as
		// followed.
		assertEquals("Seguindo", botao.getText().toString());
		TesteApp.esperar(() -> chamar("GET", "users/777/relationship?access_token=" + token, null).contains("\"follows\""));
	}

	@Test
	public void loginNegadoNaoGuardaToken() {
		InstagramLoginActivity login = Robolectric.buildActivity(InstagramLoginActivity.class).setup().get();
		WebView web = login.findViewById(R.id.instagramlogin_webview);
		String retorno = contexto.getString(R.string.instagram_redirect_uri);
		// A denied sign-in comes back as the redirect address with error parameters, followed by
		// the bare redirect address. Neither carries an access token.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, retorno + "?error_reason=user_denied&error=access_denied&error_description=The+user+denied+your+request");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, retorno);
		assertTrue(login.isFinishing());
		// Nothing was stored, so the token value stays empty.
		assertEquals("", ComumHelper.ObterValorGravadoAplicativo(contexto, "tokenUsuarioInstagram"));
	}

	@Test
	public void usuarioLogadoECarregadoEGuardado() {
		// Writing straight to the BlogOnAppPreferences file under tokenUsuarioInstagram gives the
		// proxy a signed-in user without going through the login screen.
		contexto.getSharedPreferences("BlogOnAppPreferences", Context.MODE_PRIVATE).edit()
				.putString("tokenUsuarioInstagram", "token-usuario").commit();
		InstagramUsuario usuario = new ProxyInstagram(contexto).ObterUsuario("");
		assertEquals("usuario_teste", usuario.getUserName());
		// Loading the user also stores its username for later reads.
		assertEquals("usuario_teste", ComumHelper.ObterValorGravadoAplicativo(contexto, "usernameUsuarioInstagram"));
	}

	@Test
	public void telaDaPublicacaoMostraFotoUsuarioLegendaECurtidas() throws Exception {
		// Removes the like on the first post so that the screen must show Curtir.
		chamar("DELETE", "media/10040_777/likes?access_token=teste", null);
		PrincipalActivity activity = abrirAba();
		InstagramDetalheActivity tela = abrirPublicacao(activity, 0);
		assertEquals("Foto", tela.getActionBar().getTitle());
		ImageView imagem = tela.findViewById(R.id.instagramdetalhe_imgitem);
		ImageView usuario = tela.findViewById(R.id.instagramdetalhe_imgusuario);
		// Both images arrive later than the screen itself, so the test waits until each has a
		// drawable.
		TesteApp.esperar(() -> imagem.getDrawable() != null && usuario.getDrawable() != null);
		assertEquals(View.INVISIBLE, tela.findViewById(R.id.instagramdetalhe_imgvideo).getVisibility());
		assertTrue(TesteApp.textos(tela).containsAll(Arrays.asList("@conta_teste", "50 curtidas", "Curtir")));
		TextView legenda = tela.findViewById(R.id.instagramdetalhe_lbldescricao);
		assertEquals("Foto 40 do dia #vinil #retro Ouça em http://localhost:8089/blog/", legenda.getText().toString());
		// The address in the caption is turned into a clickable URLSpan.
		URLSpan[] links = ((Spanned) legenda.getText()).getSpans(0, legenda.length(), URLSpan.class);
		assertEquals("http://localhost:8089/blog/", links[0].getURL());

		// without a token, liking on the post screen or in the grid opens the sign-in
		tela.findViewById(R.id.instagramdetalhe_viewcurtir).performClick();
		assertEquals(InstagramLoginActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		// The label stays Curtir because nothing can be liked without a token.
		assertEquals("Curtir", ((TextView) tela.findViewById(R.id.instagramdetalhe_lblcurtir)).getText().toString());
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		grade.getAdapter().getView(0, null, grade).findViewById(R.id.instagramcelulapublicacao_viewcurtir).performClick();
		assertEquals(InstagramLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void curtirNaGradeEDescurtirNaTelaAlternamNoServidor() throws Exception {
		// A stored token lets the like go straight to the server instead of opening the sign-in.
		contexto.getSharedPreferences("BlogOnAppPreferences", Context.MODE_PRIVATE).edit()
				.putString("tokenUsuarioInstagram", "token-curtir").commit();
		// Starts from an unliked post at grid position 1.
		chamar("DELETE", "media/10039_777/likes?access_token=token-curtir", null);
		PrincipalActivity activity = abrirAba();
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		View celula = grade.getAdapter().getView(1, null, grade);
		celula.findViewById(R.id.instagramcelulapublicacao_viewcurtir).performClick();
		// The cell's label flips before the server is checked, and the server's state is polled
		// afterwards.
		assertEquals("Curtiu", ((TextView) celula.findViewById(R.id.instagramcelulapublicacao_lblcurtir)).getText().toString());
		TesteApp.esperar(() -> curtido("10039_777"));

		InstagramDetalheActivity tela = abrirPublicacao(activity, 1);
		TextView rotulo = tela.findViewById(R.id.instagramdetalhe_lblcurtir);
		// The detail screen opened afterwards already shows the liked state.
		assertEquals("Curtiu", rotulo.getText().toString());
		tela.findViewById(R.id.instagramdetalhe_viewcurtir).performClick();
		assertEquals("Curtir", rotulo.getText().toString());
		TesteApp.esperar(() -> !curtido("10039_777"));
	}

	@Test
	public void videoMostraOBotaoETocaNoVideoView() {
		PrincipalActivity activity = abrirAba();
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		// Position 2 is a video, so its grid cell shows the play mark.
		assertEquals(View.VISIBLE, grade.getAdapter().getView(2, null, grade).findViewById(R.id.instagramcelulapublicacao_imgvideo).getVisibility());
		InstagramDetalheActivity tela = abrirPublicacao(activity, 2);
		assertEquals("Vídeo", tela.getActionBar().getTitle());
		View play = tela.findViewById(R.id.instagramdetalhe_imgvideo);
		assertEquals(View.VISIBLE, play.getVisibility());

		play.performClick();
		// Playing puts a VideoView as the first child of the detail layout and hides the image
		// area.
		VideoView video = (VideoView) ((LinearLayout) tela.findViewById(R.id.instagramdetalhe_viewgeral)).getChildAt(0);
		assertEquals("http://localhost:8089/video/ig38.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.GONE, tela.findViewById(R.id.instagramdetalhe_viewimagem).getVisibility());
	}

	@Test
	public void leitorLeOFeedDoUsuarioEODaTag() {
		// Two posts carrying both cursors. The third buildAdapter argument picks which cursor the
		// trailing item gets.
		String pagina = "{\"pagination\":{\"next_max_id\":\"5_7\",\"next_max_tag_id\":\"T9\"},\"data\":[" + midia("6_7", "video") + "," + midia("5_7", "image") + "]}";
		InstagramPublicacaoAdapter usuario = InstagramPublicacao.buildAdapter(pagina, contexto, false);
		// Two posts plus the cursor item.
		assertEquals(3, usuario.getCount());
		InstagramPublicacao video = usuario.getItem(0);
		assertEquals(Arrays.asList("6_7", "http://x/p.png", "http://x/g.png", "http://x/v.mp4", true, 12, "ana", "http://x/a.png", "Oi #tag"),
				Arrays.asList(video.getId(), video.getImagemPequena(), video.getImagemGrande(), video.getVideo(), video.isCurtiu(),
						video.getCurtidas(), video.getUsuarioUsername(), video.getUsuarioImagem(), video.getLegenda()));
		// The image post gets an empty video even though its JSON has a video url, so the url is
		// not taken for an image post.
		assertEquals("", usuario.getItem(1).getVideo());
		assertEquals("5_7", usuario.getItem(2).getPaginacaoId());

		// With true, the tag cursor next_max_tag_id is used instead of next_max_id.
		assertEquals("T9", InstagramPublicacao.buildAdapter(pagina, contexto, true).getItem(2).getPaginacaoId());
	}

	@Test
	public void cursorFinalVemDepoisDasPublicacoesMesmoNaUltimaPagina() {
		// An empty pagination object still ends the list with a cursor item, and that item's
		// pagination id is empty.
		InstagramPublicacaoAdapter ultima = InstagramPublicacao.buildAdapter("{\"pagination\":{},\"data\":[" + midia("1_7", "image") + "]}", contexto, true);
		assertEquals(2, ultima.getCount());
		assertEquals("1_7", ultima.getItem(0).getId());
		assertEquals("", ultima.getItem(1).getPaginacaoId());

		// With no posts, the list holds only the cursor item.
		assertEquals(1, InstagramPublicacao.buildAdapter("{\"pagination\":{},\"data\":[]}", contexto, false).getCount());
	}

	private PrincipalActivity abrirAba() {
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Page 2 of the pager is the Instagram tab. The grid and its adapter are not there at
		// once, so the test waits for both.
		activity.getmViewPager().setCurrentItem(2);
		TesteApp.esperar(() -> {
			GridView grade = activity.findViewById(R.id.instagram_grditens);
			return grade != null && grade.getAdapter() != null;
		});
		return activity;
	}

	private InstagramDetalheActivity abrirPublicacao(PrincipalActivity activity, int posicao) {
		GridView grade = activity.findViewById(R.id.instagram_grditens);
		// Clicking the cell's image starts InstagramDetalheActivity, which is then built from the
		// captured intent.
		grade.getAdapter().getView(posicao, null, grade).findViewById(R.id.instagramcelulapublicacao_imgitem).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(InstagramDetalheActivity.class, intent).setup().get();
	}

	private static String midia(String id, String tipo) {
		// Minimal media item with fixed image, video, like and user fields. It has a caption only
		// for videos and null otherwise.
		return "{\"id\":\"" + id + "\",\"type\":\"" + tipo + "\",\"images\":{\"low_resolution\":{\"url\":\"http://x/p.png\"},"
				+ "\"standard_resolution\":{\"url\":\"http://x/g.png\"}},\"videos\":{\"standard_resolution\":{\"url\":\"http://x/v.mp4\"}},"
				+ "\"user_has_liked\":true,\"likes\":{\"count\":12},\"user\":{\"username\":\"ana\",\"profile_picture\":\"http://x/a.png\"},"
				+ "\"caption\":" + (tipo.equals("video") ? "{\"text\":\"Oi #tag\"}" : "null") + "}";
	}

	private static boolean curtido(String id) {
		try {
			// Asks for 40 recent items, enough to cover every post in the server's feed, and reads
			// the like flag of the one with this id. An id that is not found counts as not liked.
			JSONArray dados = new JSONObject(chamar("GET", "users/777/media/recent?access_token=token-curtir&count=40", null)).getJSONArray("data");
			for (int i = 0; i < dados.length(); i++)
				if (dados.getJSONObject(i).getString("id").equals(id))
					return dados.getJSONObject(i).getBoolean("user_has_liked");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	private static String chamar(String metodo, String caminho, String corpo) {
		try {
			// Any failure, including an HTTP error status that makes getInputStream throw, becomes
			// an AssertionError. That way it also fails a test from inside a wait condition.
			HttpURLConnection conexao = (HttpURLConnection) new URL(API + caminho).openConnection();
			conexao.setRequestMethod(metodo);
			if (corpo != null) {
				// Output is turned on only when a body is given, as for the follow POST.
				conexao.setDoOutput(true);
				try (OutputStream saida = conexao.getOutputStream()) {
					saida.write(corpo.getBytes(StandardCharsets.UTF_8));
				}
			}
			return new String(conexao.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
