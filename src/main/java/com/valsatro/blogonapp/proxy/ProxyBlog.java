/*
 * Downloads pages of the blog with HtmlCleaner, runs fixed XPath expressions over the cleaned tree
 * and turns the matches into posts, partner links, menu entries and "about" content. Each matched
 * post section is handed to per-field extractors; its content goes through ProcessarNodes, which
 * resets shared per-paragraph fields, lets TratarParagrafoRecursivo record styled runs and media,
 * and then applies the styles to a Spannable in recorded order. Fetch and XPath failures are
 * printed and the method returns null (or an empty string for the date). Listing methods read
 * strings from _activity, while VerificarNovoPostBlog and PreencherUltimoPostBlog use _contexto,
 * so each group needs its matching constructor.
 */
package com.valsatro.blogonapp.proxy;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import com.valsatro.blogonapp.entity.BlogLink;
import com.valsatro.blogonapp.entity.BlogLinkAdapter;
import com.valsatro.blogonapp.entity.BlogPublicacao;
import com.valsatro.blogonapp.entity.BlogPublicacaoAdapter;
import com.valsatro.blogonapp.entity.BlogPublicacaoDescricao;
import com.valsatro.blogonapp.entity.MenuLateral;
import com.valsatro.blogonapp.entity.MenuLateralAdapter;
import com.valsatro.blogonapp.entity.TipoMidia;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class ProxyBlog {
	// classe para buscar html do blog e converter em publicações
	private ArrayList<String> _listaTextoTipo;
	/**
	 * Parallel lists filled per paragraph: index x of the type, start and end lists describes one
	 * styled run, and _listaTextoUrl holds one href for each run whose type is "a", in the same
	 * order.
	 */
	private ArrayList<Integer> _listaTextoPosicaoInicial;
	private ArrayList<Integer> _listaTextoPosicaoFinal;
	private ArrayList<String> _listaTextoUrl;
	/**
	 * Text of the leaf element currently being recorded; its first occurrence in _textoCompleto
	 * gives the run's offsets.
	 */
	private String _textoAtual;
	/**
	 * Plain text of the paragraph being styled; every recorded start and end offset points into
	 * this string.
	 */
	private String _textoCompleto;
	private HtmlCleaner _htmlCleaner;
	private Activity _activity;
	private Context _contexto;
	/**
	 * Target width used to scale images and embeds; it stays 0 on instances built with the Context
	 * constructor.
	 */
	private int _larguraTela = 0;

	/**
	 * Matches every post section on a listing page; each match is one post passed to the Obter*
	 * extractors.
	 */
	static String C_BuscaHtml_Publicacoes = "//body/section[@id='wrap']/section[@id='container']/section[@id='content']/section[@id='main']/section[@class='post']";
	/**
	 * Title lookup first tries the linked h2 so a URL can be taken, then falls back to the plain
	 * h2 below.
	 */
	static String C_BuscaHtml_Titulo1 = "//article/h2/a";
	static String C_BuscaHtml_Titulo2 = "//article/h2";
	static String C_BuscaHtml_Id = "";
	static String C_BuscaHtml_Data = "//article/section[@class='date']";
	static String C_BuscaHtml_Tags = "//article/section[@class='tags']/a";
	static String C_BuscaHtml_Autor = "//article/section[@class='author']";
	static String C_BuscaHtml_Descricao = "//article/section[@class='content']";
	/**
	 * Each list item in the sidebar blogroll becomes one partner link.
	 */
	static String C_BuscaHtml_Parceiros = "//body/section[@id='wrap']/section[@id='container']/section[@id='content']/aside/span/ul[@class='xoxo blogroll']/li";
	static String C_BuscaHtml_Sobre = "//body/section[@id='wrap']/section[@id='container']/section[@id='content']/section[@id='main']/section[@class='post page']/article/div";

	static String C_UrlTexto = "<a href=\"%s\">%s</a>";

	/**
	 * Used by the listing methods; the cleaner allows HTML and several words inside attributes,
	 * turns character references into Unicode and drops HTML comments.
	 */
	public ProxyBlog(Activity pActivity, int pLarguraTela) {
		_activity = pActivity;
		_larguraTela = pLarguraTela;
		_htmlCleaner = new HtmlCleaner();

		CleanerProperties props = _htmlCleaner.getProperties();
		props.setAllowHtmlInsideAttributes(true);
		props.setAllowMultiWordAttributes(true);
		props.setRecognizeUnicodeChars(true);
		props.setOmitComments(true);
	}
	
	/**
	 * Leaves _activity null and _larguraTela 0; of the helpers, only ObterTitulo checks for a
	 * missing Activity and falls back to this Context.
	 */
	public ProxyBlog(Context pContexto) {
		_contexto = pContexto;
		_htmlCleaner = new HtmlCleaner();

		CleanerProperties props = _htmlCleaner.getProperties();
		props.setAllowHtmlInsideAttributes(true);
		props.setAllowMultiWordAttributes(true);
		props.setRecognizeUnicodeChars(true);
		props.setOmitComments(true);
	}

	/**
	 * Appends the sub-path to the base blog URL, e.g. a menu value from ObterCategorias, or "" for
	 * the home page. Returns null when the download or XPath fails or when no post section
	 * matches.
	 */
	public BlogPublicacaoAdapter ObterPublicacoes(String pUrlSubSite) {

		BlogPublicacaoAdapter oRetorno = null;
		try {
			Log.d("Url",_activity.getString(R.string.blog_url_principal) + pUrlSubSite);
			URL url = new URL(_activity.getString(R.string.blog_url_principal) + pUrlSubSite);
			
			TagNode root = _htmlCleaner.clean(url);
			Object[] publicacoesNode = root.evaluateXPath(C_BuscaHtml_Publicacoes);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				oRetorno = new BlogPublicacaoAdapter(_activity);

				for (int i = 0; i < publicacoesNode.length; i++) {

					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					BlogPublicacao oPublicacao = new BlogPublicacao();
					oPublicacao.setId(ObterId(publicacaoNode));
					oPublicacao.setDataPublicacao(ObterDataPublicacao(publicacaoNode));
					oPublicacao.setTitulo(ObterTitulo(publicacaoNode));
					oPublicacao.setAutor(ObterAutor(publicacaoNode));
					oPublicacao.setTags(ObterTags(publicacaoNode));
					oPublicacao.setDescricao(ObterDescricao(publicacaoNode));

					oRetorno.add(oPublicacao);
				}
				// After the real posts a default-constructed BlogPublicacao is added, so the
				// adapter count is the number of posts plus one.
				oRetorno.add(new BlogPublicacao());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}
		return oRetorno;
	}

	/**
	 * Builds the side menu from two parallel arrays: index i pairs a label with the sub-path later
	 * passed to ObterPublicacoes, e.g. index 0 pairs "Home" with "", which loads the main page.
	 * The loop runs over the names, so both arrays must keep the same length.
	 */
	public MenuLateralAdapter ObterCategorias() {
		MenuLateralAdapter oRetorno = null;
		try {
			oRetorno = new MenuLateralAdapter(_activity);

			String[] oListaNomes = new String[] { "Home", "Moda", "M\u02d9sica", "Beleza", "Celebridades", "Moda Masculina", "Gastronomia", "Viagem", "LookBoard", "TV GE", "Jab\u00b7Land" };
			String[] oListaUrls = new String[] { "", "category/moda", "category/musica-2", "category/beauty", "category/celebridades", "category/moda-masculina", "category/gastronomia-2", "category/dicas-de-viagem", "category/lookboard",
					"category/tv-ge-2", "category/jabaland" };

			for (int i = 0; i < oListaNomes.length; i++) {
				MenuLateral oMenuLateral = new MenuLateral();
				oMenuLateral.setTexto(oListaNomes[i]);
				oMenuLateral.setValor(oListaUrls[i]);
				oRetorno.add(oMenuLateral);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oRetorno;
	}

	/**
	 * Text comes from the whole list item. The URL is the href of the item's first direct child
	 * element, so each item is assumed to hold at least one child element.
	 */
	public BlogLinkAdapter ObterParceiros() {
		BlogLinkAdapter oRetorno = null;
		try {
			URL url = new URL(_activity.getString(R.string.blog_url_principal));
			TagNode root = _htmlCleaner.clean(url);
			Object[] publicacoesNode = root.evaluateXPath(C_BuscaHtml_Parceiros);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				oRetorno = new BlogLinkAdapter(_activity);

				for (int i = 0; i < publicacoesNode.length; i++) {

					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					BlogLink oLink = new BlogLink();
					String texto = TratarTexto(publicacaoNode.getText());
					oLink.setTexto(texto);
					oLink.setUrl(publicacaoNode.getAllElements(false)[0].getAttributeByName("href"));

					oRetorno.add(oLink);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}
		return oRetorno;
	}

	/**
	 * Fetches the base URL plus the "about" path and runs the matched divs through the same
	 * paragraph processing used for post content; null when nothing matches.
	 */
	public ArrayList<BlogPublicacaoDescricao> ObterSobre() {
		ArrayList<BlogPublicacaoDescricao> oRetorno = null;
		try {
			URL url = new URL(_activity.getString(R.string.blog_url_principal) + _activity.getString(R.string.blog_url_sobre));
			TagNode root = _htmlCleaner.clean(url);
			Object[] publicacoesNode = root.evaluateXPath(C_BuscaHtml_Sobre);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				oRetorno = new ArrayList<BlogPublicacaoDescricao>();
				ProcessarNodes(publicacoesNode, oRetorno);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}
		return oRetorno;
	}

	/**
	 * Only the first match is used because the loop breaks after one pass. The href has the base
	 * blog URL removed, so an href made of the base followed by "post-a" becomes "post-a". A plain
	 * h2 has no href, so the URL is left unset. Null when neither expression matches.
	 */
	public BlogLink ObterTitulo(TagNode pParagrafoFilho) {
		BlogLink oLink = null;
		try {

			Object[] publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Titulo1);

			if (publicacoesNode == null || publicacoesNode.length == 0) {
				publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Titulo2);
			}

			if (publicacoesNode != null && publicacoesNode.length > 0) {
				for (int i = 0; i < publicacoesNode.length; i++) {

					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					oLink = new BlogLink();
					String texto = TratarTexto(publicacaoNode.getText());
					oLink.setTexto(texto);
					if (publicacaoNode.getAttributeByName("href") != null) {
						String urlPrincipal = "";
						// _activity is null only on instances built with the Context constructor,
						// e.g. when PreencherUltimoPostBlog calls this method.
						if (_activity == null){
							urlPrincipal = _contexto.getString(R.string.blog_url_principal);
						}else{
							urlPrincipal = _activity.getString(R.string.blog_url_principal);						
						}
						String url = publicacaoNode.getAttributeByName("href").replace(urlPrincipal, "");
						oLink.setUrl(url);
					}

					break;
				}
			}

		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return oLink;
	}

	private String ObterId(TagNode pParagrafoFilho) {
		return "";
	}

	/**
	 * Text of the first date section, or "" when the post has none.
	 */
	private String ObterDataPublicacao(TagNode pParagrafoFilho) {
		String texto = "";
		try {
			Object[] publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Data);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				for (int i = 0; i < publicacoesNode.length; i++) {
					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					texto = TratarTexto(publicacaoNode.getText());

					break;
				}
			}
		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return texto;
	}

	private BlogLink ObterAutor(TagNode pParagrafoFilho) {
		BlogLink oLink = null;

		try {

			Object[] publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Autor);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				for (int i = 0; i < publicacoesNode.length; i++) {
					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					oLink = new BlogLink();
					// Keeps the text after the first "por" and before any later "por"; without a
					// "por" the whole text is the author.
					String[] partes = publicacaoNode.getText().toString().split("por");
					String texto = TratarTexto(partes.length > 1 ? partes[1] : partes[0]);
					oLink.setTexto(texto);

					// Author links carry an empty URL.
					String url = "";
					oLink.setUrl(url);

					break;
				}
			}
		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return oLink;
	}

	/**
	 * Null when the post has no tag anchors. Each anchor's href has the base URL removed, as in
	 * ObterTitulo, but here the base is read only from _activity.
	 */
	private ArrayList<BlogLink> ObterTags(TagNode pParagrafoFilho) {
		ArrayList<BlogLink> oRetorno = null;
		try {

			Object[] publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Tags);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				oRetorno = new ArrayList<BlogLink>();

				for (int i = 0; i < publicacoesNode.length; i++) {

					TagNode publicacaoNode = (TagNode) publicacoesNode[i];

					BlogLink oLink = new BlogLink();
					String texto = TratarTexto(publicacaoNode.getText());
					oLink.setTexto(texto);
					String url = publicacaoNode.getAttributeByName("href").replace(_activity.getString(R.string.blog_url_principal), "");
					oLink.setUrl(url);

					oRetorno.add(oLink);
				}
			}

		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return oRetorno;
	}

	/**
	 * Null when the post has no content section; otherwise the paragraphs come out as a list of
	 * text, image and embed entries.
	 */
	private ArrayList<BlogPublicacaoDescricao> ObterDescricao(TagNode pParagrafoFilho) {
		ArrayList<BlogPublicacaoDescricao> oRetorno = null;

		try {

			Object[] publicacoesNode = pParagrafoFilho.evaluateXPath(C_BuscaHtml_Descricao);
			if (publicacoesNode != null && publicacoesNode.length > 0) {
				oRetorno = new ArrayList<BlogPublicacaoDescricao>();
				ProcessarNodes(publicacoesNode, oRetorno);
			}
		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return oRetorno;
	}

	/**
	 * Each direct child element of a matched node is one paragraph; a node with no child elements
	 * is itself one paragraph. The shared lists are recreated before each walk because
	 * TratarParagrafoRecursivo only appends to them. Image and embed entries are added during the
	 * walk, so they land in pRetorno before the text entry of their paragraph.
	 */
	private void ProcessarNodes(Object[] pNodes, ArrayList<BlogPublicacaoDescricao> pRetorno) {
		for (int i = 0; i < pNodes.length; i++) {
			TagNode paragrafoPai = (TagNode) pNodes[i];

			TagNode[] filhos = paragrafoPai.getAllElements(false);
			if (filhos != null && filhos.length > 0) {
				for (int j = 0; j < filhos.length; j++) {
					// Paragraph text is normalized with TratarTexto so the leaf texts, normalized
					// the same way, can be found in it by indexOf.
					_textoCompleto = TratarTexto(filhos[j].getText());
					_listaTextoTipo = new ArrayList<String>();
					_listaTextoPosicaoInicial = new ArrayList<Integer>();
					_listaTextoPosicaoFinal = new ArrayList<Integer>();
					_listaTextoUrl =  new ArrayList<String>();
					
					_textoAtual = "";

					TratarParagrafoRecursivo(filhos[j], pRetorno);
					// A blank paragraph gets no text entry, but any media recorded during its walk
					// is kept.
					if (!_textoCompleto.trim().isEmpty()) {
						Spannable textoAlterado = new SpannableString(_textoCompleto);
						
						int iLinks = 0;
						
						// Styles run in recorded order, and "em" gets the same normal style as
						// plain text. iLinks counts "a" runs so that the k-th link run takes the
						// k-th recorded URL. This works because a URL is appended exactly when a
						// run's type becomes "a".
						for (int x = 0; x < _listaTextoTipo.size(); x++) {
							String tagNameTemp = _listaTextoTipo.get(x);
							int posicaoInicio = _listaTextoPosicaoInicial.get(x);
							int posicaoFim = _listaTextoPosicaoFinal.get(x);
							if (tagNameTemp.equalsIgnoreCase("text") || tagNameTemp.equalsIgnoreCase("em")) {
								EstilosApp.estilizarTextoNormal(_activity, textoAlterado, posicaoInicio, posicaoFim);
							} else if (tagNameTemp.equalsIgnoreCase("strong")) {
								EstilosApp.estilizarTextoNegrito(_activity, textoAlterado, posicaoInicio, posicaoFim);							
							} else if (tagNameTemp.equalsIgnoreCase("span")) {
								EstilosApp.estilizarTextoDestaque(_activity, textoAlterado, posicaoInicio, posicaoFim);	
							} else if (tagNameTemp.equalsIgnoreCase("a")) {
								EstilosApp.estilizarTextoLink(_activity,textoAlterado, posicaoInicio,posicaoFim,  _listaTextoUrl.get(iLinks));
								iLinks++;
							} 
						}

						BlogPublicacaoDescricao oPublicacaoTexto = new BlogPublicacaoDescricao();
						oPublicacaoTexto.setTipoMidia(TipoMidia.Texto);
						oPublicacaoTexto.setTexto(textoAlterado);
						pRetorno.add(oPublicacaoTexto);
					}
				}
			} else {

				// Here the paragraph text is the element's raw text, without TratarTexto.
				_textoCompleto = paragrafoPai.getText().toString();
				_listaTextoTipo = new ArrayList<String>();
				_listaTextoPosicaoInicial = new ArrayList<Integer>();
				_listaTextoPosicaoFinal = new ArrayList<Integer>();
				_listaTextoUrl =  new ArrayList<String>();
				
				_textoAtual = "";
				TratarParagrafoRecursivo(paragrafoPai, pRetorno);

				if (!_textoCompleto.trim().isEmpty()) {

					Spannable textoAlterado = new SpannableString(_textoCompleto);
					int iLinks = 0;
					// Same mapping from recorded type to style as in the child-paragraph branch
					// above.
					for (int x = 0; x < _listaTextoTipo.size(); x++) {
						String tagNameTemp = _listaTextoTipo.get(x);
						int posicaoInicio = _listaTextoPosicaoInicial.get(x);
						int posicaoFim = _listaTextoPosicaoFinal.get(x);
						if (tagNameTemp.equalsIgnoreCase("text") || tagNameTemp.equalsIgnoreCase("em")) {
							EstilosApp.estilizarTextoNormal(_activity, textoAlterado, posicaoInicio, posicaoFim);
						} else if (tagNameTemp.equalsIgnoreCase("strong")) {
							EstilosApp.estilizarTextoNegrito(_activity, textoAlterado, posicaoInicio, posicaoFim);							
						} else if (tagNameTemp.equalsIgnoreCase("span")) {
							EstilosApp.estilizarTextoDestaque(_activity, textoAlterado, posicaoInicio, posicaoFim);	
						}  else if (tagNameTemp.equalsIgnoreCase("a")) {
							EstilosApp.estilizarTextoLink(_activity, textoAlterado, posicaoInicio,posicaoFim,  _listaTextoUrl.get(iLinks));
							iLinks++;
						}
					}

					BlogPublicacaoDescricao oPublicacaoTexto = new BlogPublicacaoDescricao();
					oPublicacaoTexto.setTipoMidia(TipoMidia.Texto);
					oPublicacaoTexto.setTexto(textoAlterado);

					pRetorno.add(oPublicacaoTexto);
				}
			}
		}
	}

	/**
	 * Depth-first walk in which only leaf elements, those without child elements, are handled. A
	 * strong holding an em is recorded only through the em. img and iframe leaves become media
	 * entries; strong, span, em and a leaves become styled runs; other leaves are ignored.
	 */
	private void TratarParagrafoRecursivo(TagNode pParagrafoFilho, ArrayList<BlogPublicacaoDescricao> pRetorno) {
		TagNode[] filhos = pParagrafoFilho.getAllElements(false);
		if (filhos != null && filhos.length > 0) {
			for (int i = 0; i < filhos.length; i++) {
				TratarParagrafoRecursivo(filhos[i], pRetorno);
			}
		} else {

			if (!pParagrafoFilho.getName().isEmpty()) {
				if (pParagrafoFilho.getName().equalsIgnoreCase("img")) {
					pRetorno.add(TratarImagem(pParagrafoFilho));
				} else if (pParagrafoFilho.getName().equalsIgnoreCase("iframe")) {
					pRetorno.add(TratarVideoConteudoHtml(pParagrafoFilho));
				} else if (pParagrafoFilho.getName().equalsIgnoreCase("strong") || pParagrafoFilho.getName().equalsIgnoreCase("span") || pParagrafoFilho.getName().equalsIgnoreCase("em")
						|| pParagrafoFilho.getName().equalsIgnoreCase("a")) {

					_textoAtual = TratarTexto(pParagrafoFilho.getText());
					// An element with no text gets no style entry, so it must not record a URL
					// either.
					if (_textoAtual.isEmpty())
						return;
					
					String tagNameTemp = pParagrafoFilho.getName();
					
					TagNode parentTemp;
					// A non-anchor leaf inherits link styling from its nearest "a" ancestor and
					// records that ancestor's href, so a strong inside a link is styled as a link,
					// not as bold.
					if (!pParagrafoFilho.getName().equalsIgnoreCase("a")){
						parentTemp = pParagrafoFilho.getParent();
						while(parentTemp != null){
							if (parentTemp.getName().equalsIgnoreCase("a")){
								tagNameTemp = parentTemp.getName();
								_listaTextoUrl.add(parentTemp.getAttributeByName("href"));
								break;
							}

							parentTemp = parentTemp.getParent();
						}	
					}else{
						_listaTextoUrl.add(pParagrafoFilho.getAttributeByName("href"));
					}

					
					if (!_textoAtual.isEmpty()) {

						_listaTextoTipo.add(tagNameTemp);
						// Offsets come from the first occurrence of the leaf text. In "Veja aqui e
						// aqui" with two links on "aqui", both runs are recorded as 5 to 9.
						_listaTextoPosicaoInicial.add(_textoCompleto.indexOf(_textoAtual));
						_listaTextoPosicaoFinal.add(_textoCompleto.indexOf(_textoAtual) + _textoAtual.length());
					}
				}
			}
		}
	}

	/**
	 * The last path segment of src is re-encoded with URLEncoder, so "foto 1.jpg" becomes
	 * "foto+1.jpg". String.replace changes every occurrence of that name in the URL.
	 */
	private BlogPublicacaoDescricao TratarImagem(TagNode pParagrafoFilho) {
		BlogPublicacaoDescricao oPublicacaoImagem = new BlogPublicacaoDescricao();
		oPublicacaoImagem.setTipoMidia(TipoMidia.Imagem);
		String[] urls = pParagrafoFilho.getAttributeByName("src").split("/");
		if (urls != null && urls.length > 0) {
			String nomeImagem = urls[urls.length - 1];

			try {
				oPublicacaoImagem.setUrl(pParagrafoFilho.getAttributeByName("src").replace(nomeImagem, URLEncoder.encode(nomeImagem, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			oPublicacaoImagem.setUrl(pParagrafoFilho.getAttributeByName("src"));
		}

		// width and height are read with Integer.parseInt, so a value such as "100%" throws
		// NumberFormatException. It is not caught here or by the fetch methods' catch blocks.
		String largura = pParagrafoFilho.getAttributeByName("width");
		String altura = pParagrafoFilho.getAttributeByName("height");

		if (largura != null && !largura.isEmpty()) {
			oPublicacaoImagem.setLargura(Integer.parseInt(largura));
		}
		if (altura != null && !altura.isEmpty()) {
			oPublicacaoImagem.setAltura(Integer.parseInt(altura));
		}

		if (oPublicacaoImagem.getLargura() != 0 && oPublicacaoImagem.getAltura() != 0) {

		}

		// Only images wider than _larguraTela get a reduction factor, e.g. width 800 and screen
		// 400 give 400*100/800 = 50, then 0.5.
		if (oPublicacaoImagem.getLargura() > _larguraTela) {
			double porcentagemReducao = (_larguraTela * 100.0) / oPublicacaoImagem.getLargura();
			porcentagemReducao = porcentagemReducao / 100;
			oPublicacaoImagem.setReducao(porcentagemReducao);
		}

		return oPublicacaoImagem;
	}

	private BlogPublicacaoDescricao TratarVideoConteudoHtml(TagNode pParagrafoFilho) {
		// iframe do youtube vira vídeo; os demais viram conteúdo html

		BlogPublicacaoDescricao oPublicacaoConteudoHtml = new BlogPublicacaoDescricao();

		// width and height are parsed with no null check, so an iframe without them throws
		// NumberFormatException.
		oPublicacaoConteudoHtml.setUrl(pParagrafoFilho.getAttributeByName("src"));
		oPublicacaoConteudoHtml.setLargura(Integer.parseInt(pParagrafoFilho.getAttributeByName("width")));
		oPublicacaoConteudoHtml.setAltura(Integer.parseInt(pParagrafoFilho.getAttributeByName("height")));

		// Protocol-relative sources such as "//host/embed/x" get "http:" in front.
		if (oPublicacaoConteudoHtml.getUrl().startsWith("//")) {
			oPublicacaoConteudoHtml.setUrl("http:" + oPublicacaoConteudoHtml.getUrl());
		}

		if (oPublicacaoConteudoHtml.getUrl().indexOf("youtube") > -1) {
			oPublicacaoConteudoHtml.setTipoMidia(TipoMidia.Video);

			// The video id is the last path segment with any query removed, e.g.
			// ".../embed/ABC?rel=0" gives "ABC".
			String[] videoUrl = oPublicacaoConteudoHtml.getUrl().split("/");
			if (videoUrl != null && videoUrl.length > 0) {
				String idVideo = videoUrl[videoUrl.length - 1];
				String[] idVideoLista = idVideo.split("\\?");

				if (idVideo != null && idVideo.length() > 1) {
					oPublicacaoConteudoHtml.setUrl(idVideoLista[0]);
				} else {
					oPublicacaoConteudoHtml.setUrl(idVideo);
				}

			}

			// When a dimension is 0, the width becomes the screen width and the height becomes 177
			// times width/310. For width 620 and height 0 the factor is 2 and the height is 354.
			// For width 0 the factor is 0, so the height is 0.
			if (oPublicacaoConteudoHtml.getLargura() == 0 || oPublicacaoConteudoHtml.getAltura() == 0) {
				// texto centro do html 310
				double porcetagemLarguraEquivalente = (oPublicacaoConteudoHtml.getLargura() * 100.0) / 310.0;
				porcetagemLarguraEquivalente = porcetagemLarguraEquivalente / 100;
				oPublicacaoConteudoHtml.setLargura(_larguraTela);
				oPublicacaoConteudoHtml.setAltura((int) (177 * porcetagemLarguraEquivalente));
			}

			// Shrinks both dimensions by the same factor, e.g. screen 360 with 640x360 gives a
			// factor of 0.5625, width 360 and height 202 after the int cast.
			if (oPublicacaoConteudoHtml.getLargura() > _larguraTela) {
				double porcentagemReducao = (_larguraTela * 100.0) / oPublicacaoConteudoHtml.getLargura();
				porcentagemReducao = porcentagemReducao / 100;
				oPublicacaoConteudoHtml.setLargura((int) (oPublicacaoConteudoHtml.getLargura() * porcentagemReducao));
				oPublicacaoConteudoHtml.setAltura((int) (oPublicacaoConteudoHtml.getAltura() * porcentagemReducao));
			}
		} else {
			oPublicacaoConteudoHtml.setTipoMidia(TipoMidia.ConteudoHtml);

			// Instagram embeds always take the screen width, with height 410 times width/310, e.g.
			// width 620 gives height 820, whatever the screen size.
			if (oPublicacaoConteudoHtml.getUrl().indexOf("instagram") > -1) {
				// fazer o calculo pois o instagram a altura varia
				// fazer o calculo com a largura padrão texto centro do html 310
				double porcetagemLarguraEquivalente = (oPublicacaoConteudoHtml.getLargura() * 100.0) / 310.0;

				porcetagemLarguraEquivalente = porcetagemLarguraEquivalente / 100;

				oPublicacaoConteudoHtml.setLargura(_larguraTela);
				oPublicacaoConteudoHtml.setAltura((int) (410 * porcetagemLarguraEquivalente));

			} else if (oPublicacaoConteudoHtml.getLargura() > _larguraTela) {
				double porcentagemReducao = (_larguraTela * 100.0) / oPublicacaoConteudoHtml.getLargura();
				porcentagemReducao = porcentagemReducao / 100;
				oPublicacaoConteudoHtml.setLargura((int) (oPublicacaoConteudoHtml.getLargura() * porcentagemReducao));
				oPublicacaoConteudoHtml.setAltura((int) (oPublicacaoConteudoHtml.getAltura() * porcentagemReducao));
			}

		}

		return oPublicacaoConteudoHtml;
	}

	/**
	 * CR and LF are removed rather than replaced, so "a\nb" becomes "ab". After trimming,
	 * Html.fromHtml decodes entities and drops markup, e.g. "&amp;" becomes "&".
	 */
	private String TratarTexto(CharSequence pTexto) {
		String retorno = Html.fromHtml(pTexto.toString().replace("\r", "").replace("\n", "").trim()).toString();
		return retorno;
	}
	
	/**
	 * Needs a Context-built instance. It compares the stored title before and after a refresh and
	 * returns true only when a non-empty earlier value differs, ignoring case. The first run
	 * stores a title but returns false. A failed fetch leaves the stored value unchanged, so it
	 * returns false.
	 */
	public Boolean VerificarNovoPostBlog(){

		String ultimoPost = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoBlog");
		PreencherUltimoPostBlog();
		String novoPost = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoBlog");
		Log.d("ultimoPostBlog", ultimoPost);
		Log.d("novoPostBlog", novoPost);
		if (ultimoPost != null && !ultimoPost.isEmpty() && !ultimoPost.equalsIgnoreCase(novoPost)){
			return true;
		}		
		return false;
	}
	
	/**
	 * Stores the title of the first post whose title text is non-empty under "ultimoBlog". Nothing
	 * is written when the fetch fails or no title is found.
	 */
	public void PreencherUltimoPostBlog(){
		try {
			URL url = new URL(_contexto.getString(R.string.blog_url_principal));
			TagNode root = _htmlCleaner.clean(url);
			Object[] publicacoesNode = root.evaluateXPath(C_BuscaHtml_Publicacoes);
			if (publicacoesNode != null && publicacoesNode.length > 0) {

				for (int i = 0; i < publicacoesNode.length; i++) {

					TagNode publicacaoNode = (TagNode) publicacoesNode[i];					
					
					BlogLink titulo = ObterTitulo(publicacaoNode);		

					if (titulo != null && titulo.getTexto() != null && !titulo.getTexto().isEmpty()){
						ComumHelper.GravarValorGravadoAplicativo(_contexto, "ultimoBlog", titulo.getTexto());
						break;
					}
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}		
	}
	

}
