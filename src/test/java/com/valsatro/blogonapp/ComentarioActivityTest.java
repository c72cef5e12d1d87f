/*
 * Drives ComentarioActivity the way a user reaches it, against the local test server.
 * abrirPelaCelula builds PrincipalActivity, switches to the YouTube or Facebook tab, taps the
 * comment action of the cell with a given id, and builds the comment screen from the intent that
 * tap started. The tests then check listing, paging from the last cell, posting, replies and
 * likes. Like counts are read straight from the server, so assertions follow its data rather than
 * fixed numbers. preparar resets the app, skips the intro and clears any Facebook session before
 * each test.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.valsatro.blogonapp.entity.Comentario;
import com.valsatro.blogonapp.entity.FacebookPublicacao;
import com.valsatro.blogonapp.entity.YoutubePublicacao;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComentarioActivityTest {

	private Context contexto;

	@Before
	public void preparar() {
		// The context is kept so a test can write preferences directly, as the YouTube comment
		// test does with the stored token.
		contexto = TesteApp.preparar();
		// Without this, PrincipalActivity also starts the intro, as ComoUsarActivityTest shows.
		// That intent could then be the one getNextStartedActivity returns in abrirPelaCelula.
		TesteApp.pularComoUsar(contexto);
		// a new user: no Facebook session yet
		Session.setActiveSession(null);
	}

	@Test
	public void youtubeListaVinteComentariosEPaginaPeloLinkNext() {
		ListView lista = lista(abrirPelaCelula(true, "Vid00000001"));
		// Twenty comments plus one trailing cell at position 20; rendering that cell is what asks
		// for the next page.
		assertEquals(21, lista.getAdapter().getCount());
		// Comments are found by id rather than a fixed index. Cell texts come in order: author at
		// 0, date at 1, message at 2.
		List<String> celula = TesteApp.textos(lista.getAdapter().getView(posicao(lista, "Com0025"), null, lista));
		assertEquals("João", celula.get(0));
		// Only the shape of the date is checked: two-digit day and month joined by dots.
		assertTrue(celula.get(1).matches("\\d\\d\\.\\d\\d\\.2014"));
		assertEquals("Comentário número 25 sobre o clipe.", celula.get(2));

		// getView on the trailing cell starts the page load in the background, so the count is
		// polled until it grows past 21.
		lista.getAdapter().getView(20, null, lista);
		TesteApp.esperar(() -> lista.getAdapter().getCount() > 21);
		// The appended page ends with the oldest comment, so the last position holds Com0001.
		assertEquals("Com0001", comentario(lista, lista.getAdapter().getCount() - 1).getId());
	}

	@Test
	public void youtubeComentarPedeTextoDepoisLoginEEnvia() {
		ComentarioActivity activity = abrirPelaCelula(true, "Vid00000002");
		EditText txt = (EditText) activity.findViewById(R.id.comentario_txtcomentar);
		View botao = activity.findViewById(R.id.comentario_lblcomentar);

		// First click with an empty box: the field gets the required-field background and a toast,
		// and nothing is sent.
		botao.performClick();
		assertEquals(R.drawable.textboxobrigatoriostyle, shadowOf(txt.getBackground()).getCreatedFromResId());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Por favor, preencha o campo de coment"));

		txt.setText("Meu comentário no vídeo");
		botao.performClick();
		// With text but no stored token, the tap opens YoutubeLoginActivity and must leave the
		// typed text in place for the retry.
		assertEquals(YoutubeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Meu comentário no vídeo", txt.getText().toString());

		// what the sign-in stores (ProxyYoutube.ObterGravarInfosToken)
		ComumHelper.GravarValorGravadoAplicativo(contexto, "tokenUsuarioYoutube", "token-teste");
		botao.performClick();
		// The box is cleared only after a successful post, so the empty text marks completion.
		TesteApp.esperar(() -> txt.getText().length() == 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Seu comentário foi enviado"));

		ListView lista = lista(activity);
		// The refresh menu hides the list while it reloads; visibility coming back marks the
		// reload as done, with the new comment first.
		shadowOf(activity).clickMenuItem(R.id.menu_comentario_atualizar);
		TesteApp.esperar(() -> lista.getVisibility() == View.VISIBLE);
		assertEquals("Meu comentário no vídeo", comentario(lista, 0).getMensagem());
	}

	@Test
	public void facebookListaFotoCurtidasRespostasEPagina() {
		ComentarioActivity activity = abrirPelaCelula(false, "100200300_9011");
		ListView lista = lista(activity);
		assertEquals(21, lista.getAdapter().getCount());
		List<String> celula = TesteApp.textos(lista.getAdapter().getView(posicao(lista, "9011_1025"), null, lista));
		assertEquals("Maria Teste", celula.get(0));
		assertEquals("Comentário 25 na foto do desfile.", celula.get(2));
		// The like total is shown after " - " and compared with the server's own count.
		assertTrue(celula.contains(" - " + likes("9011_1025")));
		assertTrue(celula.contains("Ver as 3 respostas"));

		View foto = lista.getAdapter().getView(posicao(lista, "9011_1024"), null, lista);
		WebView imagem = (WebView) ((LinearLayout) foto.findViewById(R.id.comentariocelulapublicacao_viewimagemvideo)).getChildAt(0);
		// The picture spans the screen width minus 10 and keeps the 400x300 ratio. A width of 310
		// gives 310*300/400 = 232 after integer division.
		int largura = activity.getWindowManager().getDefaultDisplay().getWidth() - 10;
		assertEquals(largura, imagem.getLayoutParams().width);
		assertEquals(largura * 300 / 400, imagem.getLayoutParams().height);
		assertEquals("http://localhost:8089/img/400x300/fb-comentario-foto.png", shadowOf(imagem).getLastLoadedUrl());

		lista.getAdapter().getView(20, null, lista);
		TesteApp.esperar(() -> lista.getAdapter().getCount() > 21);
		assertEquals("9011_1001", comentario(lista, lista.getAdapter().getCount() - 1).getId());
	}

	@Test
	public void facebookVerRespostasEResponderAbremAsRespostas() {
		ComentarioActivity activity = abrirPelaCelula(false, "100200300_9011");
		ListView lista = lista(activity);
		View celula = lista.getAdapter().getView(posicao(lista, "9011_1025"), null, lista);

		celula.findViewById(R.id.comentariocelulapublicacao_lblrespostas).performClick();
		Intent respostas = shadowOf(activity).getNextStartedActivity();
		celula.findViewById(R.id.comentariocelulapublicacao_lblresponder).performClick();
		// Both the reply count label and the reply action must start the same screen, so their
		// extras bundles are compared by their text form.
		assertEquals(respostas.getExtras().toString(), shadowOf(activity).getNextStartedActivity().getExtras().toString());

		// The intent from the replies label opens a second ComentarioActivity titled Respostas,
		// which holds the three replies with the third first.
		ComentarioActivity tela = Robolectric.buildActivity(ComentarioActivity.class, respostas).setup().get();
		assertEquals("Respostas", tela.getActionBar().getTitle());
		ListView listaRespostas = lista(tela);
		assertEquals(3, listaRespostas.getAdapter().getCount());
		assertEquals("Resposta 3.", comentario(listaRespostas, 0).getMensagem());
	}

	@Test
	public void facebookComentarAbreASessaoEnviaERecarrega() {
		ComentarioActivity activity = abrirPelaCelula(false, "100200300_9012");
		ListView lista = lista(activity);
		EditText txt = (EditText) activity.findViewById(R.id.comentario_txtcomentar);
		txt.setText("Comentário pelo app");
		// No session is open, so this click has to open one, post, and reload the list.
		activity.findViewById(R.id.comentario_lblcomentar).performClick();

		// All three conditions are awaited together because the box clears before the reload
		// brings the new comment to the top.
		TesteApp.esperar(() -> txt.getText().length() == 0 && lista.getAdapter().getCount() > 0
				&& "Comentário pelo app".equals(comentario(lista, 0).getMensagem()));
		assertEquals("Usuário Teste", comentario(lista, 0).getUsuarioNome());
		assertEquals(SessionState.OPENED_TOKEN_UPDATED, Session.getActiveSession().getState());
	}

	@Test
	public void facebookCurtirEDescurtirComentario() {
		ComentarioActivity activity = abrirPelaCelula(false, "100200300_9011");
		ListView lista = lista(activity);
		int antes = likes("9011_1025");
		View celula = lista.getAdapter().getView(posicao(lista, "9011_1025"), null, lista);
		TextView total = (TextView) celula.findViewById(R.id.comentariocelulapublicacao_lbltotalcurtir);
		TextView curtir = (TextView) celula.findViewById(R.id.comentariocelulapublicacao_lblcurtir);

		// The label and total change at once on the click, while the server count catches up
		// later, so only the server value is polled.
		curtir.performClick();
		assertEquals("Curtiu", curtir.getText().toString());
		assertEquals(" - " + (antes + 1), total.getText().toString());
		TesteApp.esperar(() -> likes("9011_1025") == antes + 1);

		curtir.performClick();
		assertEquals("Curtir", curtir.getText().toString());
		assertEquals(" - " + antes, total.getText().toString());
		TesteApp.esperar(() -> likes("9011_1025") == antes);
	}

	private ComentarioActivity abrirPelaCelula(boolean youtube, String id) {
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Pager item 1 is the YouTube tab and item 3 the Facebook tab.
		principal.getmViewPager().setCurrentItem(youtube ? 1 : 3);
		int idLista = youtube ? R.id.youtube_lstitens : R.id.facebook_lstitens;
		TesteApp.esperar(() -> principal.findViewById(idLista) != null && ((ListView) principal.findViewById(idLista)).getAdapter() != null);
		ListView celulas = (ListView) principal.findViewById(idLista);
		// Every item is scanned, and each cell whose id matches gets its comment action clicked.
		// Cells are built fresh with no convertView.
		for (int i = 0; i < celulas.getAdapter().getCount(); i++) {
			Object item = celulas.getAdapter().getItem(i);
			if (id.equals(youtube ? ((YoutubePublicacao) item).getId() : ((FacebookPublicacao) item).getId())) {
				celulas.getAdapter().getView(i, null, celulas).findViewById(youtube
						? R.id.youtubecelulapublicacao_viewacoescomentar : R.id.facebookcelulapublicacao_viewacoescomentar).performClick();
			}
		}
		// The started intent carries what ComentarioActivity needs (FacebookFragmentTest shows
		// idObjeto and the youtube flag), so the screen is built from it unchanged.
		Intent intent = shadowOf(principal).getNextStartedActivity();
		return Robolectric.buildActivity(ComentarioActivity.class, intent).setup().get();
	}

	private static ListView lista(ComentarioActivity activity) {
		ListView lista = (ListView) activity.findViewById(R.id.comentario_lstitens);
		// The adapter is set only once the first page has loaded.
		TesteApp.esperar(() -> lista.getAdapter() != null);
		return lista;
	}

	private static Comentario comentario(ListView lista, int posicao) {
		return (Comentario) lista.getAdapter().getItem(posicao);
	}

	private static int posicao(ListView lista, String id) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (id.equals(comentario(lista, i).getId())) {
				return i;
			}
		}
		// A missing id fails the test with the id in the message instead of returning -1.
		throw new AssertionError(id + " não listado");
	}

	/** The comment's like count as the server holds it. */
	private static int likes(String id) {
		// Errors become AssertionError so esperar lambdas can call this without checked
		// exceptions.
		try (InputStream entrada = new URL("http://localhost:8089/graph/" + id).openStream()) {
			return new JSONObject(new String(entrada.readAllBytes(), "UTF-8")).getInt("like_count");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
