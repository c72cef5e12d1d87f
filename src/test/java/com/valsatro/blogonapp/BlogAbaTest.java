/*
 * Robolectric tests of the blog tab on the main screen, run against the data TesteApp.preparar
 * sets up, with the usage guide skipped. Each test builds PrincipalActivity, waits for the list
 * adapter, and then drives cells, the options menu and the side menu. It checks texts, started
 * intents and toasts. The helpers wait with TesteApp.esperar for background loads and follow
 * started intents into newly built activities. They also return the side menu's result to the main
 * screen through receiveResult.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatro.blogonapp.entity.BlogPublicacao;
import com.valsatro.blogonapp.entity.OrdemMenu;
import com.valsatro.blogonapp.util.ClickableSpanSemUnderline;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlogAbaTest {

	private PrincipalActivity activity;
	private ListView lista;

	@Before
	public void preparar() {
		TesteApp.pularComoUsar(TesteApp.preparar());
		// setup runs create, start and resume, so the tab's first load starts here.
		activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		lista = esperarLista(activity);
	}

	@Test
	public void celulaMostraOPostComDescricaoETags() {
		// Builds a detached cell for position 0; TesteApp.textos lists its texts in view order.
		View celula = lista.getAdapter().getView(0, null, lista);
		assertEquals(Arrays.asList("Vitrine de outono", "Ana Lima", "28 de março de 2014",
				"Chegou o outono e a vitrine mudou. Texto com negrito, destaque e itálico. Veja também a playlist de outono e conheça a nossa loja.",
				"As cores da estação são o caramelo, o vinho e o verde-oliva.", "Tags:", "outono", "vitrine",
				"Compartilhar", "Compartilhar"), TesteApp.textos(celula));
		// In a description block child 0 is the text and child 1 the first media view; here the
		// image is a WebView loading its URL.
		WebView imagem = (WebView) descricao(0).getChildAt(1);
		assertEquals("http://localhost:8089/img/300x200/vitrine-de-outono.png", shadowOf(imagem).getLastLoadedUrl());

		// the video: a tap on its thumbnail plays it
		((ViewGroup) descricao(1).getChildAt(1)).getChildAt(0).performClick();
		Intent tocar = shadowOf(activity).getNextStartedActivity();
		assertEquals(YoutubeVideoActivity.class.getName(), tocar.getComponent().getClassName());
		assertEquals("Vid00000001", tocar.getStringExtra("videoId"));

		// an image wider than the screen is shrunk; another site's iframe is shown as HTML
		assertTrue(descricao(2).getChildAt(1).getLayoutParams().width < 1200);
		assertEquals("http://localhost:8089/contato/mapa", shadowOf((WebView) descricao(2).getChildAt(3)).getLastLoadedUrl());
	}

	@Test
	public void ultimaCelulaDePaginaCheiaAcrescentaAProxima() {
		// Reaching the last cell of a full first page appends page 2, whose first title is
		// checked.
		assertEquals("Unhas coloridas", proximaPagina());
	}

	@Test
	public void atualizarRecarregaComProgressoNoMenu() {
		ListAdapter antigo = lista.getAdapter();
		MenuItem atualizar = new RoboMenuItem(R.id.menu_principal_atualizar);
		activity.onOptionsItemSelected(atualizar);
		// During the reload the menu item shows a ProgressBar as its action view, and it is
		// removed once the new adapter is set.
		assertTrue(atualizar.getActionView() instanceof ProgressBar);
		// A new adapter object, not new data in the old one, marks the reload as done.
		TesteApp.esperar(() -> lista.getAdapter() != antigo);
		assertNull(atualizar.getActionView());
		assertEquals("Vitrine de outono", titulos(lista).get(0));
	}

	@Test
	public void menuLateralEscolheCategoria() {
		MenuActivity menu = abrirMenu();
		ListView categorias = (ListView) menu.findViewById(R.id.menu_lstitens);
		// The categories also load in the background, so the test waits for their adapter.
		TesteApp.esperar(() -> categorias.getAdapter() != null);
		View moda = categorias.getAdapter().getView(1, null, categorias);
		assertEquals(Arrays.asList("Moda"), TesteApp.textos(moda));
		moda.findViewById(R.id.celulamenu_lblitem).performClick();

		List<String> titulos = voltar(menu);
		// Only this category's eight posts remain: one that belongs to it is listed and one from
		// elsewhere is not.
		assertEquals(8, titulos.size());
		assertTrue(titulos.contains("Como usar xadrez") && !titulos.contains("Clipe novo da banda da rua"));
		assertEquals("Casacos de lã", proximaPagina());
	}

	@Test
	public void menuLateralBusca() {
		MenuActivity menu = abrirMenu();
		EditText campo = (EditText) menu.findViewById(R.id.menu_txtbuscar);
		Button buscar = (Button) menu.findViewById(R.id.menu_btnbuscar);
		buscar.performClick();
		// An empty search is refused with a toast and the required-field background, and the menu
		// stays open.
		assertEquals("Por favor, preencha o campo de busca.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.textboxobrigatoriostyle, shadowOf(campo.getBackground()).getCreatedFromResId());
		assertFalse(menu.isFinishing());

		campo.setText("post teste");
		buscar.performClick();
		// The query comes back as a sub-address, with the space encoded as "+".
		assertEquals("?s=post+teste", shadowOf(menu).getResultIntent().getStringExtra("valorSelecionado"));
		assertEquals("Acessórios que voltaram", voltar(menu).get(0));
		assertEquals("Perfumes leves", proximaPagina());
	}

	@Test
	public void tituloETagAbremATelaDoPost() {
		View celula = lista.getAdapter().getView(0, null, lista);
		celula.findViewById(R.id.blogcelulapublicacao_lbltitulo).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The title opens BlogDetalheActivity with the post's relative address, and that screen
		// then lists only this post.
		assertEquals("2014/03/vitrine-de-outono/", intent.getStringExtra("subUrl"));
		assertEquals(Arrays.asList("Vitrine de outono"), titulos(esperarLista(abrirDetalhe(intent))));

		ViewGroup tags = (ViewGroup) celula.findViewById(R.id.blogcelulapublicacao_viewtagsbotoes);
		((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
		BlogDetalheActivity detalhe = abrirDetalhe(shadowOf(activity).getNextStartedActivity());
		// The tag screen puts the tag in its action bar title and lists the posts carrying it.
		assertEquals("outono", detalhe.getActionBar().getTitle());
		assertEquals(Arrays.asList("Vitrine de outono", "Playlist de outono"), titulos(esperarLista(detalhe)));
	}

	@Test
	public void linkNoTextoAbreOBlogOuONavegador() {
		TextView texto = (TextView) descricao(0).getChildAt(0);
		Spanned spanned = (Spanned) texto.getText();
		// Links in the text are ClickableSpanSemUnderline spans, returned in text order.
		ClickableSpanSemUnderline[] links = spanned.getSpans(0, spanned.length(), ClickableSpanSemUnderline.class);

		// The first link points inside the blog and opens the post screen; the second points
		// outside and starts a plain ACTION_VIEW intent.
		links[0].onClick(texto);
		BlogDetalheActivity detalhe = abrirDetalhe(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList("Playlist de outono"), titulos(esperarLista(detalhe)));

		links[1].onClick(texto);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8089/contato/loja", intent.getDataString());
	}

	private ViewGroup descricao(int posicao) {
		return (ViewGroup) lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.blogcelulapublicacao_viewdescricao);
	}

	/** Shows the last cell and returns the first title of the page it appends. */
	private String proximaPagina() {
		int antes = lista.getAdapter().getCount();
		// Showing the last cell is what triggers the next page load; the adapter then grows.
		lista.getAdapter().getView(antes - 1, null, lista);
		TesteApp.esperar(() -> lista.getAdapter().getCount() > antes);
		// The item at the old count is the first one of the appended page.
		return ((BlogPublicacao) lista.getAdapter().getItem(antes)).getTitulo().getTexto();
	}

	private MenuActivity abrirMenu() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_principal_menulateral));
		ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
		// The side menu is started for a result with request code 105 and is told which menu is
		// showing.
		assertEquals(105, pedido.requestCode);
		assertEquals(OrdemMenu.Blog.getValue(), pedido.intent.getIntExtra("menuExibido", 0));
		return Robolectric.buildActivity(MenuActivity.class, pedido.intent).setup().get();
	}

	/** Hands the menu's result back to the main screen and waits for the tab to reload. */
	private List<String> voltar(MenuActivity menu) {
		assertTrue(menu.isFinishing());
		ListAdapter antigo = lista.getAdapter();
		// Delivered as if MenuActivity had returned RESULT_OK with the intent it set.
		shadowOf(activity).receiveResult(new Intent(activity, MenuActivity.class), Activity.RESULT_OK,
				shadowOf(menu).getResultIntent());
		TesteApp.esperar(() -> lista.getAdapter() != antigo);
		return titulos(lista);
	}

	private static BlogDetalheActivity abrirDetalhe(Intent intent) {
		assertEquals(BlogDetalheActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BlogDetalheActivity.class, intent).setup().get();
	}

	private static ListView esperarLista(Activity activity) {
		ListView lista = (ListView) activity.findViewById(R.id.blog_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);
		return lista;
	}

	private static List<String> titulos(ListView lista) {
		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			BlogPublicacao publicacao = (BlogPublicacao) lista.getAdapter().getItem(i);
			// Untitled entries are skipped, so the list holds post titles only.
			if (publicacao.getTitulo() != null)
				titulos.add(publicacao.getTitulo().getTexto());
		}
		return titulos;
	}
}
