/*
 * Tests the rules ProxyBlog follows when it turns blog pages into posts, and how the post screen
 * builds next-page addresses. ProxyBlog is called directly with a 280 px width. The tests check
 * text spans, image reductions, video and iframe handling, the author line and how tags wrap into
 * rows. The paging test opens BlogDetalheActivity, shows the last cell as often as asked, and
 * reads the addresses logged under the tag "Url".
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;

import com.valsatro.blogonapp.entity.BlogPublicacao;
import com.valsatro.blogonapp.entity.BlogPublicacaoAdapter;
import com.valsatro.blogonapp.entity.BlogPublicacaoDescricao;
import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlogRegrasTest {

	@Before
	public void preparar() {
		TesteApp.pularComoUsar(TesteApp.preparar());
	}

	@Test
	public void proxyBlogLeTextoImagensVideosEIframes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 280 is the width images are fitted to; "" asks for the blog's first page.
		BlogPublicacaoAdapter posts = new ProxyBlog(activity, 280).ObterPublicacoes("");

		// strong and em in the normal colour, strong also bold, span highlighted, links clickable in
		// the link colour
		List<BlogPublicacaoDescricao> vitrine = ((BlogPublicacao) posts.getItem(0)).getDescricao();
		Spanned texto = vitrine.get(0).getTexto();
		List<String> trechos = new ArrayList<>();
		// Each span is described by the text it covers plus its colour, click or style, in the
		// order getSpans returns them.
		for (Object span : texto.getSpans(0, texto.length(), Object.class)) {
			String trecho = texto.subSequence(texto.getSpanStart(span), texto.getSpanEnd(span)).toString();
			if (span instanceof ForegroundColorSpan)
				trechos.add(trecho + " " + Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor()));
			else if (span instanceof ClickableSpan)
				trechos.add(trecho + " clicável");
			else if (span instanceof StyleSpan)
				trechos.add(trecho + " estilo " + ((StyleSpan) span).getStyle());
		}
		// Colours are ARGB in hex, and bold is checked through the StyleSpan's style.
		assertEquals(Arrays.asList("negrito ff333333", "negrito estilo " + Typeface.BOLD, "destaque ffd9622b", "itálico ff333333",
				"a playlist de outono clicável", "a playlist de outono ff1e6fb8",
				"a nossa loja clicável", "a nossa loja ff1e6fb8"), trechos);

		// an image wider than 280 gets a reduction; one of 280 or less keeps 1.0
		assertEquals("Imagem http://localhost:8089/img/300x200/vitrine-de-outono.png 300x200 0.933", descrever(vitrine.get(1)));
		List<BlogPublicacaoDescricao> maquiagem = ((BlogPublicacao) posts.getItem(2)).getDescricao();
		assertEquals("Imagem http://localhost:8089/img/1200x800/maquiagem-para-o-verao.png 1200x800 0.233", descrever(maquiagem.get(1)));
		assertEquals("Imagem http://localhost:8089/img/280x280/acessorios-que-voltaram.png 280x280 1.000",
				descrever(((BlogPublicacao) posts.getItem(3)).getDescricao().get(2)));

		// a YouTube iframe becomes its video id, scaled to the screen; another iframe stays HTML
		assertEquals("Video Vid00000001 280x157 1.000", descrever(((BlogPublicacao) posts.getItem(1)).getDescricao().get(1)));
		assertEquals("ConteudoHtml http://localhost:8089/contato/mapa 279x233 1.000", descrever(maquiagem.get(3)));
	}

	@Test
	public void postSoDeTextoAutorSemPorIframeHttpsEUltimaTagNumaLinhaNova() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// "category/arquivo" is appended to the blog address like any other sub-address.
		BlogPublicacaoAdapter posts = new ProxyBlog(activity, 280).ObterPublicacoes("category/arquivo");

		// content that is text alone is one text block; an author line without "por" is the author
		BlogPublicacao nota = (BlogPublicacao) posts.getItem(0);
		assertEquals("Uma nota curta da redação, só com texto corrido.", nota.getDescricao().get(0).getTexto().toString());
		assertEquals("Redação", nota.getAutor().getTexto());

		BlogPublicacao mapa = (BlogPublicacao) posts.getItem(1);
		assertEquals("ConteudoHtml https://localhost:8089/contato/mapa 279x233 1.000", descrever(mapa.getDescricao().get(1)));

		// on a narrow cell "mapa" no longer fits beside the first two tags and starts a row
		posts.setLarguraImagemBlog(90);
		View tags = posts.getView(1, null, null).findViewById(R.id.blogcelulapublicacao_viewtagsbotoes);
		assertEquals(Arrays.asList("arquivo", "loja", "mapa"), TesteApp.textos(tags));
	}

	@Test
	public void paginacaoMontaOEnderecoDaProximaPagina() {
		// The page number follows the sub-address and comes before any query: "?s=post+teste"
		// becomes "page/2/?s=post+teste".
		assertEquals(Arrays.asList("http://localhost:8089/blog/page/2", "http://localhost:8089/blog/page/3"), paginas(null, 2));
		assertEquals(Arrays.asList("http://localhost:8089/blog/category/moda/page/2"), paginas("category/moda", 1));
		assertEquals(Arrays.asList("http://localhost:8089/blog/page/2/?s=post+teste"), paginas("?s=post+teste", 1));
	}

	/** Opens the post screen on the sub-address and shows the last cell as often as asked. */
	private static List<String> paginas(String subUrl, int vezes) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (subUrl != null)
			intent.putExtra("subUrl", subUrl);
		BlogDetalheActivity activity = Robolectric.buildActivity(BlogDetalheActivity.class, intent).setup().get();
		ListView lista = (ListView) activity.findViewById(R.id.blog_lstitens);
		TesteApp.esperar(() -> lista.getAdapter() != null);
		// The log is cleared after the first page loads, so only next-page addresses are
		// collected.
		ShadowLog.clear();
		for (int i = 0; i < vezes; i++) {
			int antes = lista.getAdapter().getCount();
			lista.getAdapter().getView(antes - 1, null, lista);
			TesteApp.esperar(() -> lista.getAdapter().getCount() > antes);
		}
		List<String> enderecos = new ArrayList<>();
		// The screen logs each page address it loads under the tag "Url".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Url"))
			enderecos.add(item.msg);
		return enderecos;
	}

	private static String descrever(BlogPublicacaoDescricao item) {
		return item.getTipoMidia() + " " + item.getUrl() + " " + item.getLargura() + "x" + item.getAltura() + " "
				+ String.format(java.util.Locale.ROOT, "%.3f", item.getReducao());
	}
}
