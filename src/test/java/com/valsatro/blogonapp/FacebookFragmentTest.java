/*
 * Exercises the Facebook tab of PrincipalActivity against the local test server. abrirAbaFacebook
 * builds the activity, moves to pager item 3 and waits for a visible list. It keeps the activity
 * in a field so tests can read started intents and press menu items. The first page holds the page
 * cell, five posts and a cursor cell. The tests check how each post type renders, paging from the
 * cursor, refresh, the like-our-page cell, likes that reach the server, and the intent behind the
 * comment action.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Session;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.valsatro.blogonapp.entity.FacebookPublicacao;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FacebookFragmentTest {

	private Context contexto;
	private PrincipalActivity activity;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
		TesteApp.pularComoUsar(contexto);
	}

	/** Opens the app on the Facebook tab and waits for its first page. */
	private ListView abrirAbaFacebook() {
		activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		activity.getmViewPager().setCurrentItem(3);
		TesteApp.esperar(() -> activity.findViewById(R.id.facebook_lstitens) != null);
		ListView lista = (ListView) activity.findViewById(R.id.facebook_lstitens);
		// The list stays hidden while a load runs, as the refresh test shows, so both adapter and
		// visibility are awaited.
		TesteApp.esperar(() -> lista.getAdapter() != null && lista.getVisibility() == View.VISIBLE);
		return lista;
	}

	private static View celula(ListView lista, int posicao) {
		// No convertView is passed, so each call builds a fresh cell with its own handlers.
		return lista.getAdapter().getView(posicao, null, lista);
	}

	private static ViewGroup midia(View celula) {
		return (ViewGroup) celula.findViewById(R.id.facebookcelulapublicacao_viewimagemvideo);
	}

	private static String id(ListView lista, int posicao) {
		return ((FacebookPublicacao) lista.getAdapter().getItem(posicao)).getId();
	}

	@Test
	public void abaFacebookMostraCadaTipoDePost() {
		ListView lista = abrirAbaFacebook();
		// page cell, 5 posts, page cursor
		assertEquals(7, lista.getAdapter().getCount());

		View status = celula(lista, 1);
		// Texts in order: author, date, message, like label and count, comment label and count.
		assertEquals(Arrays.asList("Página Teste", "28.03.2014", "Bom dia! Hoje tem post novo no blog.", "Curtir", "63", "Comentar", "1"),
				TesteApp.textos(status));
		// A plain status post adds nothing to the media area.
		assertEquals(0, midia(status).getChildCount());
		ImageView avatar = (ImageView) status.findViewById(R.id.facebookcelulapublicacao_imgusuario);
		// The avatar URL is kept in the tag, and the bitmap arrives later, so it is polled.
		assertEquals("http://localhost:8089/graph/100200300/picture", avatar.getTag());
		TesteApp.esperar(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);

		// photo: the object lookup's 720x540 source, scaled to the 310 px the screen leaves
		WebView foto = (WebView) midia(celula(lista, 2)).getChildAt(0);
		assertEquals("http://localhost:8089/img/720x540/fb-foto1.png", shadowOf(foto).getLastLoadedUrl());
		assertEquals(310, foto.getLayoutParams().width);
		// The height keeps the 720x540 ratio: 540*310/720 = 232.5, cut to 232.
		assertEquals(232, foto.getLayoutParams().height);

		// link: title, host and the image unwrapped from url=, measured at 600x315
		View link = celula(lista, 3);
		assertTrue(TesteApp.textos(link).containsAll(Arrays.asList("Vitrine de outono", "localhost", "53", "2")));
		WebView imagemLink = (WebView) midia(link).getChildAt(0);
		assertEquals("http://localhost:8089/img/600x315/fb-link1.png", shadowOf(imagemLink).getLastLoadedUrl());
		// 315*310/600 = 162.75, cut to 162.
		assertEquals(162, imagemLink.getLayoutParams().height);

		// YouTube video: thumbnail of the bare id; play opens the player
		ViewGroup youtube = (ViewGroup) midia(celula(lista, 4)).getChildAt(0);
		YouTubeThumbnailView miniatura = (YouTubeThumbnailView) youtube.getChildAt(0);
		// The tag holds the bare video id, the same value sent as the videoId extra.
		assertEquals("Vid00000001", miniatura.getTag());
		assertNotNull(miniatura.getDrawable());
		miniatura.performClick();
		Intent tocar = shadowOf(activity).getNextStartedActivity();
		assertEquals(YoutubeVideoActivity.class.getName(), tocar.getComponent().getClassName());
		assertEquals("Vid00000001", tocar.getStringExtra("videoId"));

		// other video: a tap on its picture plays the source in a VideoView
		LinearLayout viewVideo = (LinearLayout) midia(celula(lista, 5));
		WebView previa = (WebView) ((ViewGroup) viewVideo.getChildAt(0)).getChildAt(0);
		assertEquals("http://localhost:8089/img/480x270/fb-video-bastidores.png", shadowOf(previa).getLastLoadedUrl());
		long agora = SystemClock.uptimeMillis();
		// A down and up pair at the same point and time makes a tap. It swaps the preview's
		// container for a VideoView at child 0.
		previa.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 5, 5, 0));
		previa.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 5, 5, 0));
		VideoView video = (VideoView) viewVideo.getChildAt(0);
		assertEquals("http://localhost:8089/video/bastidores.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void ultimaCelulaAcrescentaAProximaPagina() {
		ListView lista = abrirAbaFacebook();
		ListAdapter adapter = lista.getAdapter();
		celula(lista, 6);
		// Rendering the cursor cell loads page two: five posts at 7 to 11, ids 9007 down to 9003,
		// with a new cursor at 12.
		TesteApp.esperar(() -> adapter.getCount() == 13);
		assertEquals("100200300_9007", id(lista, 7));
		assertEquals("100200300_9003", id(lista, 11));

		celula(lista, 12);
		// The last page brings the count to 15, ending with 9001.
		TesteApp.esperar(() -> adapter.getCount() == 15);
		assertEquals("100200300_9001", id(lista, 14));
		// no paging.next on the last page, so its last cell is a post
		assertEquals("Nossa loja está no ar.", ((TextView) celula(lista, 14).findViewById(R.id.facebookcelulapublicacao_lbldescricao)).getText().toString());
	}

	@Test
	public void atualizarRecarregaALista() {
		ListView lista = abrirAbaFacebook();
		ListAdapter antes = lista.getAdapter();
		shadowOf(activity).clickMenuItem(R.id.menu_principal_atualizar);
		// The list is hidden at once and shown again only with a new adapter.
		assertEquals(View.INVISIBLE, lista.getVisibility());
		TesteApp.esperar(() -> lista.getAdapter() != antes && lista.getVisibility() == View.VISIBLE);
		assertEquals(7, lista.getAdapter().getCount());
		assertEquals("100200300_9012", id(lista, 1));
	}

	@Test
	public void curtaNossaPaginaGuardaEAbreAPagina() {
		ListView lista = abrirAbaFacebook();
		Button botao = (Button) celula(lista, 0).findViewById(R.id.celulaacaoprincipal_btnacao);
		assertEquals("Curtir", botao.getText().toString());
		botao.performClick();
		assertEquals("Curtiu", botao.getText().toString());
		// The stored flag is what drops the page cell from later loads, so the next list has 6
		// items with 9012 first.
		assertEquals("sim", ComumHelper.ObterValorGravadoAplicativo(contexto, "acaoPrincipalFacebook"));
		Intent pagina = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pagina.getAction());
		// The page opened is the contato_facebook string resource, viewed with ACTION_VIEW.
		assertEquals(Uri.parse(contexto.getString(R.string.contato_facebook)), pagina.getData());

		// once used, the cell is gone from the next load
		ListView nova = abrirAbaFacebook();
		assertEquals(6, nova.getAdapter().getCount());
		assertEquals("100200300_9012", id(nova, 0));
	}

	@Test
	public void curtirEDescurtirChegamAoServidor() {
		// a new user has no Facebook session yet
		Session.setActiveSession(null);
		ListView lista = abrirAbaFacebook();
		String id = id(lista, 1);
		int noServidor = curtidasNoServidor(id);
		View celula = celula(lista, 1);
		TextView lblCurtir = (TextView) celula.findViewById(R.id.facebookcelulapublicacao_lblcurtir);
		TextView lblTotal = (TextView) celula.findViewById(R.id.facebookcelulapublicacao_lbltotalcurtir);
		int naCelula = Integer.parseInt(lblTotal.getText().toString());

		lblCurtir.performClick();
		assertEquals("Curtiu", lblCurtir.getText().toString());
		assertEquals(String.valueOf(naCelula + 1), lblTotal.getText().toString());
		// Liked ids are stored under FacebookLikes, and unliking removes the id.
		assertEquals(id, ComumHelper.ObterValorGravadoAplicativo(contexto, "FacebookLikes"));
		// The cell updates at once, while the server count is polled.
		TesteApp.esperar(() -> curtidasNoServidor(id) == noServidor + 1);
		assertTrue(Session.getActiveSession().isOpened());

		lblCurtir.performClick();
		assertEquals("Curtir", lblCurtir.getText().toString());
		assertEquals(String.valueOf(naCelula), lblTotal.getText().toString());
		assertFalse(ComumHelper.ObterValorGravadoAplicativo(contexto, "FacebookLikes").contains(id));
		TesteApp.esperar(() -> curtidasNoServidor(id) == noServidor);
	}

	@Test
	public void comentarAbreComentariosDoPost() {
		ListView lista = abrirAbaFacebook();
		celula(lista, 2).findViewById(R.id.facebookcelulapublicacao_lblcomentar).performClick();
		Intent comentarios = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComentarioActivity.class.getName(), comentarios.getComponent().getClassName());
		assertEquals("100200300_9011", comentarios.getStringExtra("idObjeto"));
		// getBooleanExtra defaults to true here, so false shows the extra was actually set.
		assertFalse(comentarios.getBooleanExtra("youtube", true));
	}

	private static int curtidasNoServidor(String pId) {
		try (InputStream entrada = new URL("http://localhost:8089/graph/" + pId).openStream()) {
			// The \A delimiter makes Scanner return the whole body as one token. Post likes are
			// read from likes.summary.total_count.
			String texto = new Scanner(entrada, "UTF-8").useDelimiter("\\A").next();
			return new JSONObject(texto).getJSONObject("likes").getJSONObject("summary").getInt("total_count");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
