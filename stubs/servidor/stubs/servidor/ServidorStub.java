/*
 * Stands in for every outside service the app talks to, on http://localhost:8089: the blog's HTML
 * pages (/blog, /propaganda), the YouTube Data API v3 (/youtube/v3/), the YouTube GData comments
 * feed (/feeds/api/videos/), Google's and Instagram's OAuth pages (/o/oauth2/, /instagram/oauth/),
 * the Instagram API v1 (/instagram/v1/), the Facebook Graph API (/graph/), Twitter's OAuth 1.0a
 * and REST API as twitter4j calls them (/twitter/), and images and videos (/img/, /video/).
 * Content comes from the data files in stubs/dados (read relative to the working directory);
 * what the app posts (comments, likes, follows, subscriptions, shares, tweets) is kept in memory.
 */
package stubs.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorStub {
	static final int PORTA = 8089;
	static final String BASE = "http://localhost:" + PORTA;
	static final String DADOS = "stubs/dados/";
	static final int POSTS_POR_PAGINA = 8;

	private static HttpServer _servidor;
	private static JSONObject _blog, _youtube, _instagram, _facebook;
	private static Map<String, List<String>> _playlists = new HashMap<String, List<String>>();
	private static List<String> _inscricoes = new ArrayList<String>();
	private static Map<String, List<JSONObject>> _comentariosYoutube = new HashMap<String, List<JSONObject>>();
	private static Set<String> _curtidasInstagram = new HashSet<String>();
	private static Set<String> _seguindoInstagram = new HashSet<String>();
	private static Map<String, List<JSONObject>> _comentariosFacebook = new HashMap<String, List<JSONObject>>();
	private static Set<String> _curtidasFacebook = new HashSet<String>();
	private static List<JSONObject> _compartilhamentos = new ArrayList<JSONObject>();
	private static Map<String, String> _callbacksTwitter = new HashMap<String, String>();
	private static List<JSONObject> _tweets = new ArrayList<JSONObject>();
	private static int _contador = 5000;
	// Google's access token of each refresh token; one replaced by a refresh has expired.
	private static Map<String, String> _tokensYoutube = new HashMap<String, String>();
	private static Set<String> _tokensYoutubeVencidos = new HashSet<String>();
	private static int _parceirosMostrados = Integer.MAX_VALUE;

	public static synchronized void iniciar() {
		if (_servidor != null)
			return;
		System.setProperty("java.awt.headless", "true");
		try {
			carregar();
			_servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORTA), 0);
			_servidor.createContext("/", ServidorStub::atender);
			_servidor.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "servidor-stub");
				t.setDaemon(true);
				return t;
			}));
			// The server's dispatcher thread takes the daemon flag of the thread that starts it.
			Thread inicio = new Thread(_servidor::start);
			inicio.setDaemon(true);
			inicio.start();
			inicio.join();
		} catch (BindException e) {
			// Already listening (started by another class loader of the same JVM).
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		iniciar();
		System.out.println("Servidor stub em " + BASE);
		Thread.currentThread().join();
	}

	private static void carregar() throws Exception {
		_blog = ler("blog.json");
		_youtube = ler("youtube.json");
		_instagram = ler("instagram.json");
		_facebook = ler("facebook.json");
		JSONObject canal = _youtube.getJSONObject("canal"), usuario = _youtube.getJSONObject("usuario");
		List<String> uploads = new ArrayList<String>();
		for (JSONObject v : lista(_youtube.getJSONArray("videos")))
			uploads.add(v.getString("id"));
		_playlists.put(canal.getString("uploads"), uploads);
		for (String chave : new String[] { "likes", "favoritos" }) {
			_playlists.put(canal.getString(chave), new ArrayList<String>());
			_playlists.put(usuario.getString(chave), new ArrayList<String>());
		}
		_playlists.put(usuario.getString("uploads"), new ArrayList<String>());
		for (JSONObject p : lista(_youtube.getJSONArray("playlists"))) {
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < p.getJSONArray("videos").length(); i++)
				ids.add(p.getJSONArray("videos").getString(i));
			_playlists.put(p.getString("id"), ids);
		}
		JSONObject videos = ler("comentarios.json").getJSONObject("videos");
		for (String id : chaves(videos))
			_comentariosYoutube.put(id, lista(videos.getJSONArray(id)));
		JSONObject comentarios = _facebook.getJSONObject("comentarios");
		for (String id : chaves(comentarios))
			_comentariosFacebook.put(id, lista(comentarios.getJSONArray(id)));
	}

	private static void atender(HttpExchange ex) {
		try {
			synchronized (ServidorStub.class) {
				String caminho = ex.getRequestURI().getPath().replaceAll("/+", "/");
				String metodo = ex.getRequestMethod();
				String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
				if (!corpo.isEmpty() && !corpo.startsWith("{") && !corpo.startsWith("<"))
					p.putAll(parametros(corpo));

				if (caminho.startsWith("/blog"))
					blog(ex, caminho.substring(5), p);
				else if (caminho.startsWith("/youtube/v3/"))
					youtube(ex, caminho.substring(12), metodo, p, corpo);
				else if (caminho.startsWith("/feeds/api/videos/"))
					comentariosYoutube(ex, caminho, metodo, p, corpo);
				else if (caminho.startsWith("/o/oauth2/") || caminho.startsWith("/oauth2callback"))
					oauthGoogle(ex, caminho, p);
				else if (caminho.startsWith("/instagram/"))
					instagram(ex, caminho.substring(11), metodo, p);
				else if (caminho.startsWith("/graph/"))
					graph(ex, partes(caminho.substring(7)), metodo, p);
				else if (caminho.startsWith("/twitter/"))
					twitter(ex, caminho.substring(9), p);
				else if (caminho.startsWith("/img/")) {
					String[] s = caminho.split("/");
					String[] tamanho = s[2].split("x");
					imagem(ex, Integer.parseInt(tamanho[0]), Integer.parseInt(tamanho[1]), s[3].replace(".png", ""));
				} else if (caminho.startsWith("/video/"))
					responder(ex, 200, "video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2' });
				else if (caminho.startsWith("/propaganda"))
					html(ex, 200, new String(Files.readAllBytes(Paths.get(DADOS + "propaganda.html")), StandardCharsets.UTF_8));
				else if (caminho.startsWith("/watch")) {
					JSONObject v = video(p.get("v"));
					html(ex, v == null ? 404 : 200, pagina("Vídeo", v == null ? "Vídeo não encontrado." : esc(v.getString("titulo"))));
				} else if (caminho.startsWith("/contato/"))
					html(ex, 200, pagina("Contato", "Página de contato: " + esc(caminho.substring(9))));
				else
					html(ex, 404, pagina("Não encontrado", "Endereço desconhecido."));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e2) {
			}
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- blog

	private static void blog(HttpExchange ex, String sub, Map<String, String> p) throws Exception {
		List<String> s = partes(sub);
		int pagina = 1;
		if (s.size() >= 2 && s.get(s.size() - 2).equals("page")) {
			pagina = Integer.parseInt(s.get(s.size() - 1));
			s = s.subList(0, s.size() - 2);
		}
		if (s.size() == 1 && s.get(0).equals("parceiros")) {
			// For tests: /blog/parceiros?mostrar=N keeps the first N of the blogroll, without N all.
			_parceirosMostrados = p.containsKey("mostrar") ? Integer.parseInt(p.get("mostrar")) : Integer.MAX_VALUE;
			texto(ex, "ok");
			return;
		}
		if (s.size() == 1 && s.get(0).equals("sobre")) {
			html(ex, 200, paginaBlog("<section class=\"post page\"><article><h2>Sobre</h2><div>" + _blog.getString("sobre") + "</div></article></section>"));
			return;
		}
		List<JSONObject> posts = new ArrayList<JSONObject>();
		boolean unico = !s.isEmpty() && !(s.size() == 2 && (s.get(0).equals("category") || s.get(0).equals("tag")));
		for (JSONObject post : lista(_blog.getJSONArray("posts"))) {
			if (unico && !post.getString("endereco").equals(String.join("/", s)))
				continue;
			if (s.size() == 2 && s.get(0).equals("category") && !post.getString("categoria").equals(s.get(1)))
				continue;
			if (s.size() == 2 && s.get(0).equals("tag") && !lista(post.getJSONArray("tags"), s.get(1)))
				continue;
			if (p.containsKey("s") && !contemPalavras(post.getString("titulo") + " " + post.getString("conteudo").replaceAll("<[^>]*>", " "), p.get("s")))
				continue;
			posts.add(post);
		}
		int inicio = (pagina - 1) * POSTS_POR_PAGINA;
		if ((unico || pagina > 1) && inicio >= posts.size()) {
			html(ex, 404, paginaBlog("<h2>Nada encontrado</h2>"));
			return;
		}
		StringBuilder html = new StringBuilder();
		for (JSONObject post : posts.subList(inicio, Math.min(posts.size(), inicio + POSTS_POR_PAGINA))) {
			StringBuilder tags = new StringBuilder();
			for (int i = 0; i < post.getJSONArray("tags").length(); i++) {
				String tag = post.getJSONArray("tags").getString(i);
				tags.append("<a href=\"" + BASE + "/blog/tag/" + tag + "/\" rel=\"tag\">" + tag + "</a> ");
			}
			html.append("<section class=\"post\"><article>"
					+ "<h2><a href=\"" + BASE + "/blog/" + post.getString("endereco") + "/\">" + esc(post.getString("titulo")) + "</a></h2>"
					+ "<section class=\"date\">" + esc(post.getString("data")) + "</section>"
					+ "<section class=\"author\">" + post.optString("assinatura", "Postado por ") + esc(post.getString("autor")) + "</section>"
					+ "<section class=\"content\">" + post.getString("conteudo") + "</section>"
					+ "<section class=\"tags\">" + tags + "</section>"
					+ "</article></section>\n");
		}
		if (inicio + POSTS_POR_PAGINA < posts.size())
			html.append("<nav><a href=\"" + BASE + "/blog/" + (s.isEmpty() ? "" : String.join("/", s) + "/") + "page/" + (pagina + 1) + "/"
					+ (p.containsKey("s") ? "?s=" + URLEncoder.encode(p.get("s"), "UTF-8") : "") + "\">Posts anteriores</a></nav>");
		html(ex, 200, paginaBlog(html.toString()));
	}

	private static String paginaBlog(String principal) throws JSONException {
		StringBuilder parceiros = new StringBuilder();
		List<JSONObject> todos = lista(_blog.getJSONArray("parceiros"));
		for (JSONObject parceiro : todos.subList(0, Math.min(todos.size(), _parceirosMostrados)))
			parceiros.append("<li><a href=\"" + parceiro.getString("url") + "\">" + esc(parceiro.getString("nome")) + "</a></li>");
		String nome = esc(_blog.getString("nome"));
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + nome + "</title></head><body>\n"
				+ "<section id=\"wrap\"><header><h1><a href=\"" + BASE + "/blog/\">" + nome + "</a></h1></header>\n"
				+ "<section id=\"container\"><section id=\"content\">\n<section id=\"main\">\n" + principal + "</section>\n"
				+ "<aside><span><h3>Parceiros</h3><ul class=\"xoxo blogroll\">" + parceiros + "</ul></span></aside>\n"
				+ "</section></section></section>\n</body></html>\n";
	}

	// ---------------------------------------------------------------- YouTube Data API v3

	private static void youtube(HttpExchange ex, String recurso, String metodo, Map<String, String> p, String corpo) throws Exception {
		JSONObject canal = _youtube.getJSONObject("canal"), usuario = _youtube.getJSONObject("usuario");
		boolean logado = p.containsKey("access_token") || ex.getRequestHeaders().containsKey("Authorization");
		// Any access_token or Authorization header counts as logged in, whatever its value, and
		// only a token replaced by a refresh is refused; the real YouTube Data API checks each
		// token and its scopes.
		if ((!metodo.equals("GET") || "true".equals(p.get("mine"))) && !logado || _tokensYoutubeVencidos.contains(p.get("access_token"))) {
			json(ex, 401, erroYoutube(401, "required", "Login Required"));
			return;
		}
		List<JSONObject> itens = new ArrayList<JSONObject>();
		if (recurso.equals("channels")) {
			JSONObject c = "true".equals(p.get("mine")) ? usuario : canal;
			if ("true".equals(p.get("mine")) || canal.getString("id").equals(p.get("id")))
				itens.add(objeto("kind", "youtube#channel", "id", c.getString("id"), "snippet", objeto("title", c.getString("titulo")),
						"contentDetails", objeto("relatedPlaylists", objeto("likes", c.getString("likes"), "favorites", c.getString("favoritos"), "uploads", c.getString("uploads")))));
		} else if (recurso.equals("playlistItems") && metodo.equals("POST")) {
			JSONObject snippet = new JSONObject(corpo).getJSONObject("snippet");
			String idPlaylist = snippet.getString("playlistId"), idVideo = snippet.getJSONObject("resourceId").getString("videoId");
			List<String> ids = _playlists.get(idPlaylist);
			if (ids == null || video(idVideo) == null) {
				json(ex, 404, erroYoutube(404, "notFound", "Playlist or video not found"));
				return;
			}
			if (!ids.contains(idVideo))
				ids.add(0, idVideo);
			json(ex, 200, itemPlaylist(idPlaylist, idVideo, ids.indexOf(idVideo)));
			return;
		} else if (recurso.equals("playlistItems") && metodo.equals("DELETE")) {
			for (String idPlaylist : _playlists.keySet())
				for (String idVideo : _playlists.get(idPlaylist))
					if ((idPlaylist + "_" + idVideo).equals(p.get("id"))) {
						_playlists.get(idPlaylist).remove(idVideo);
						responder(ex, 204, "application/json", new byte[0]);
						return;
					}
			json(ex, 404, erroYoutube(404, "playlistItemNotFound", "Playlist item not found"));
			return;
		} else if (recurso.equals("playlistItems")) {
			List<String> ids = _playlists.get(p.get("playlistId"));
			if (ids == null) {
				json(ex, 404, erroYoutube(404, "playlistNotFound", "Playlist not found"));
				return;
			}
			for (int i = 0; i < ids.size(); i++)
				if (!p.containsKey("videoId") || ids.get(i).equals(p.get("videoId")))
					itens.add(itemPlaylist(p.get("playlistId"), ids.get(i), i));
		} else if (recurso.equals("videos")) {
			for (String id : (p.containsKey("id") ? p.get("id") : "").split(","))
				if (video(id) != null)
					itens.add(videoApi(video(id)));
		} else if (recurso.equals("playlists")) {
			if (canal.getString("id").equals(p.get("channelId")))
				for (JSONObject playlist : lista(_youtube.getJSONArray("playlists"))) {
					JSONObject snippet = snippetVideo(video(_playlists.get(playlist.getString("id")).get(0)));
					snippet.put("title", playlist.getString("titulo")).put("description", playlist.getString("descricao"));
					itens.add(objeto("kind", "youtube#playlist", "id", playlist.getString("id"), "snippet", snippet,
							"contentDetails", objeto("itemCount", _playlists.get(playlist.getString("id")).size())));
				}
		} else if (recurso.equals("search")) {
			if (!p.containsKey("channelId") || canal.getString("id").equals(p.get("channelId")))
				for (JSONObject v : lista(_youtube.getJSONArray("videos")))
					if (contemPalavras(v.getString("titulo"), p.containsKey("q") ? p.get("q") : ""))
						itens.add(objeto("kind", "youtube#searchResult", "id", objeto("kind", "youtube#video", "videoId", v.getString("id")), "snippet", snippetVideo(v)));
		} else if (recurso.equals("subscriptions") && metodo.equals("POST")) {
			String idCanal = new JSONObject(corpo).getJSONObject("snippet").getJSONObject("resourceId").getString("channelId");
			if (!_inscricoes.contains(idCanal))
				_inscricoes.add(0, idCanal);
			json(ex, 200, inscricao(idCanal));
			return;
		} else if (recurso.equals("subscriptions")) {
			for (String idCanal : _inscricoes)
				if (!p.containsKey("forChannelId") || Arrays.asList(p.get("forChannelId").split(",")).contains(idCanal))
					itens.add(inscricao(idCanal));
		} else {
			json(ex, 404, erroYoutube(404, "notFound", "Not Found"));
			return;
		}
		// Pages of maxResults (5 by default; a videos list by id comes whole), pageToken is the offset of the page.
		int quantidade = p.containsKey("maxResults") ? Integer.parseInt(p.get("maxResults")) : recurso.equals("videos") ? 50 : 5;
		// The page token here is "P" plus the offset of the page, so "P10" with maxResults 5
		// starts at the eleventh item; YouTube's page tokens are opaque strings that a client can
		// only pass back unchanged.
		int inicio = p.containsKey("pageToken") ? Integer.parseInt(p.get("pageToken").substring(1)) : 0;
		JSONObject resposta = objeto("kind", "youtube#" + recurso + "ListResponse", "pageInfo", objeto("totalResults", itens.size(), "resultsPerPage", quantidade));
		if (inicio + quantidade < itens.size())
			resposta.put("nextPageToken", "P" + (inicio + quantidade));
		if (inicio > 0)
			resposta.put("prevPageToken", "P" + Math.max(0, inicio - quantidade));
		resposta.put("items", new JSONArray(itens.subList(Math.min(inicio, itens.size()), Math.min(itens.size(), inicio + quantidade))));
		json(ex, 200, resposta);
	}

	private static JSONObject video(String id) throws JSONException {
		for (JSONObject v : lista(_youtube.getJSONArray("videos")))
			if (v.getString("id").equals(id))
				return v;
		return null;
	}

	private static JSONObject snippetVideo(JSONObject v) throws JSONException {
		String id = v.getString("id");
		return objeto("publishedAt", v.getString("publicado"), "channelId", _youtube.getJSONObject("canal").getString("id"), "title", v.getString("titulo"),
				"description", v.getString("descricao"), "thumbnails", objeto("default", imagemApi(120, 90, id), "medium", imagemApi(320, 180, id), "high", imagemApi(480, 360, id)),
				"channelTitle", _youtube.getJSONObject("canal").getString("titulo"));
	}

	private static JSONObject videoApi(JSONObject v) throws JSONException {
		String id = v.getString("id");
		int curtidas = v.getInt("curtidas") + (_playlists.get(_youtube.getJSONObject("usuario").getString("likes")).contains(id) ? 1 : 0);
		int comentarios = _comentariosYoutube.containsKey(id) ? _comentariosYoutube.get(id).size() : 0;
		return objeto("kind", "youtube#video", "id", id, "snippet", snippetVideo(v),
				"contentDetails", objeto("duration", v.getString("duracao"), "dimension", "2d", "definition", "hd", "caption", "false"),
				"statistics", objeto("viewCount", String.valueOf(v.getInt("visualizacoes")), "likeCount", String.valueOf(curtidas),
						"dislikeCount", String.valueOf(v.getInt("descurtidas")), "favoriteCount", "0", "commentCount", String.valueOf(comentarios)));
	}

	private static JSONObject itemPlaylist(String idPlaylist, String idVideo, int posicao) throws JSONException {
		JSONObject snippet = snippetVideo(video(idVideo));
		snippet.put("playlistId", idPlaylist).put("position", posicao).put("resourceId", objeto("kind", "youtube#video", "videoId", idVideo));
		return objeto("kind", "youtube#playlistItem", "id", idPlaylist + "_" + idVideo, "snippet", snippet, "contentDetails", objeto("videoId", idVideo));
	}

	private static JSONObject inscricao(String idCanal) throws JSONException {
		JSONObject canal = _youtube.getJSONObject("canal");
		String titulo = canal.getString("id").equals(idCanal) ? canal.getString("titulo") : idCanal;
		return objeto("kind", "youtube#subscription", "id", "SUB" + idCanal,
				"snippet", objeto("title", titulo, "description", "", "channelId", _youtube.getJSONObject("usuario").getString("id"),
						"resourceId", objeto("kind", "youtube#channel", "channelId", idCanal)),
				"contentDetails", objeto("totalItemCount", _playlists.get(canal.getString("uploads")).size(), "newItemCount", 0, "activityType", "all"));
	}

	private static JSONObject imagemApi(int largura, int altura, String nome) throws JSONException {
		return objeto("url", BASE + "/img/" + largura + "x" + altura + "/" + nome + ".png", "width", largura, "height", altura);
	}

	private static JSONObject erroYoutube(int codigo, String motivo, String mensagem) throws JSONException {
		return objeto("error", objeto("errors", new JSONArray().put(objeto("domain", "global", "reason", motivo, "message", mensagem)), "code", codigo, "message", mensagem));
	}

	// ---------------------------------------------------------------- GData comments feed

	private static void comentariosYoutube(HttpExchange ex, String caminho, String metodo, Map<String, String> p, String corpo) throws Exception {
		List<String> s = partes(caminho.substring(18));
		String idVideo = s.get(0);
		if (!_comentariosYoutube.containsKey(idVideo))
			_comentariosYoutube.put(idVideo, new ArrayList<JSONObject>());
		List<JSONObject> comentarios = _comentariosYoutube.get(idVideo);
		if (metodo.equals("POST")) {
			if (!p.containsKey("access_token") && !ex.getRequestHeaders().containsKey("Authorization") || _tokensYoutubeVencidos.contains(p.get("access_token"))) {
				responder(ex, 401, "text/plain", "Token invalid".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Matcher m = Pattern.compile("<content[^>]*>(.*)</content>", Pattern.DOTALL).matcher(corpo);
			String texto = m.find() ? m.group(1) : "";
			texto = texto.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
			JSONObject comentario = objeto("id", "Com" + (_contador++), "autor", _youtube.getJSONObject("usuario").getString("titulo"), "publicado", data("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), "texto", texto);
			comentarios.add(0, comentario);
			json(ex, 201, objeto("version", "1.0", "encoding", "UTF-8", "entry", entradaComentario(idVideo, comentario)));
			return;
		}
		int quantidade = p.containsKey("max-results") ? Integer.parseInt(p.get("max-results")) : 25;
		int inicio = p.containsKey("start-index") ? Integer.parseInt(p.get("start-index")) : 1;
		String endereco = BASE + "/feeds/api/videos/" + idVideo + "/comments";
		JSONArray entradas = new JSONArray();
		for (int i = inicio - 1; i >= 0 && i < Math.min(comentarios.size(), inicio - 1 + quantidade); i++)
			entradas.put(entradaComentario(idVideo, comentarios.get(i)));
		JSONArray links = new JSONArray().put(objeto("rel", "self", "type", "application/atom+xml", "href", endereco + "?alt=json&start-index=" + inicio + "&max-results=" + quantidade));
		if (inicio - 1 + quantidade < comentarios.size())
			links.put(objeto("rel", "next", "type", "application/atom+xml", "href", endereco + "?alt=json&start-index=" + (inicio + quantidade) + "&max-results=" + quantidade));
		json(ex, 200, objeto("version", "1.0", "encoding", "UTF-8", "feed", objeto("id", texto(endereco), "title", texto("Comments"),
				"link", links, "openSearch$totalResults", objeto("$t", comentarios.size()), "openSearch$startIndex", objeto("$t", inicio),
				"openSearch$itemsPerPage", objeto("$t", quantidade), "entry", entradas)));
	}

	private static JSONObject entradaComentario(String idVideo, JSONObject c) throws JSONException {
		return objeto("id", texto(BASE + "/feeds/api/videos/" + idVideo + "/comments/" + c.getString("id")), "published", texto(c.getString("publicado")),
				"updated", texto(c.getString("publicado")), "title", texto(c.getString("texto")), "content", objeto("type", "text", "$t", c.getString("texto")),
				"author", new JSONArray().put(objeto("name", texto(c.getString("autor")))));
	}

	private static JSONObject texto(Object valor) throws JSONException {
		return objeto("$t", valor);
	}

	// ---------------------------------------------------------------- OAuth (Google)

	private static void oauthGoogle(HttpExchange ex, String caminho, Map<String, String> p) throws Exception {
		if (caminho.startsWith("/o/oauth2/auth") && p.containsKey("redirect_uri")) {
			// The consent step is skipped: the redirect comes at once with a fresh code, and any
			// state parameter is dropped, whereas Google shows a consent page and returns state
			// along with the code.
			redirecionar(ex, p.get("redirect_uri") + "?code=codigo-" + (_contador++));
		} else if (caminho.startsWith("/o/oauth2/token") && "authorization_code".equals(p.get("grant_type")) && p.containsKey("code")) {
			String token = "token-youtube-" + (_contador++), refresh = "refresh-youtube-" + (_contador++);
			_tokensYoutube.put(refresh, token);
			// Although expires_in says 3600, no token here ever lapses with time; one stops
			// working only when its refresh token is used again, whereas at Google a replaced
			// access token stays valid until it times out.
			json(ex, 200, objeto("access_token", token, "refresh_token", refresh, "expires_in", 3600, "token_type", "Bearer"));
		} else if (caminho.startsWith("/o/oauth2/token") && "refresh_token".equals(p.get("grant_type")) && p.containsKey("refresh_token")) {
			String token = "token-youtube-" + (_contador++), vencido = _tokensYoutube.put(p.get("refresh_token"), token);
			if (vencido != null)
				_tokensYoutubeVencidos.add(vencido);
			json(ex, 200, objeto("access_token", token, "expires_in", 3600, "token_type", "Bearer"));
		} else if (caminho.startsWith("/oauth2callback")) {
			html(ex, 200, pagina("Autorizado", "Acesso autorizado. Pode fechar esta página."));
		} else {
			json(ex, 400, objeto("error", "invalid_request"));
		}
	}

	// ---------------------------------------------------------------- Instagram v1

	private static void instagram(HttpExchange ex, String sub, String metodo, Map<String, String> p) throws Exception {
		List<String> s = partes(sub);
		JSONObject conta = _instagram.getJSONObject("conta"), usuario = _instagram.getJSONObject("usuario");
		if (sub.startsWith("oauth/authorize") && p.containsKey("redirect_uri")) {
			redirecionar(ex, p.get("redirect_uri") + "#access_token=token-instagram-" + (_contador++));
			return;
		}
		if (sub.startsWith("callback")) {
			html(ex, 200, pagina("Autorizado", "Acesso autorizado. Pode fechar esta página."));
			return;
		}
		// Reads are served with neither access_token nor client_id; the Instagram API refused a
		// request that carried neither.
		boolean logado = p.containsKey("access_token");
		JSONObject meta = objeto("code", 200);
		if (s.size() == 5 && s.get(1).equals("users") && s.get(3).equals("media") || s.size() == 5 && s.get(1).equals("tags")) {
			boolean tag = s.get(1).equals("tags");
			String maximo = p.containsKey("max_tag_id") ? p.get("max_tag_id") : p.get("max_id");
			int quantidade = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 20;
			List<JSONObject> itens = new ArrayList<JSONObject>();
			for (JSONObject post : lista(_instagram.getJSONArray("posts")))
				if ((tag ? lista(post.getJSONArray("tags"), s.get(2)) : conta.getString("id").equals(s.get(2)))
						&& (maximo == null || numero(post.getString("id")) < numero(maximo)))
					itens.add(post);
			JSONArray dados = new JSONArray();
			for (JSONObject post : itens.subList(0, Math.min(quantidade, itens.size())))
				dados.put(midia(post, logado));
			JSONObject paginacao = new JSONObject();
			if (itens.size() > quantidade) {
				String ultimo = itens.get(quantidade - 1).getString("id");
				String acesso = logado ? "access_token=" + URLEncoder.encode(p.get("access_token"), "UTF-8") : "client_id=" + URLEncoder.encode(String.valueOf(p.get("client_id")), "UTF-8");
				paginacao.put("next_url", BASE + "/instagram/" + String.join("/", s) + "?" + acesso + "&count=" + quantidade + (tag ? "&max_tag_id=" : "&max_id=") + ultimo);
				paginacao.put("next_max_id", ultimo);
				if (tag)
					paginacao.put("next_max_tag_id", ultimo);
			}
			json(ex, 200, objeto("pagination", paginacao, "meta", meta, "data", dados));
		} else if (s.size() == 4 && s.get(1).equals("media") && s.get(3).equals("likes")) {
			if (metodo.equals("POST"))
				_curtidasInstagram.add(s.get(2));
			else if (metodo.equals("DELETE"))
				_curtidasInstagram.remove(s.get(2));
			json(ex, 200, objeto("meta", meta, "data", JSONObject.NULL));
		} else if (s.size() == 4 && s.get(1).equals("users") && s.get(3).equals("relationship")) {
			if (metodo.equals("POST") && "follow".equals(p.get("action")))
				_seguindoInstagram.add(s.get(2));
			else if (metodo.equals("POST") && "unfollow".equals(p.get("action")))
				_seguindoInstagram.remove(s.get(2));
			json(ex, 200, objeto("meta", meta, "data", objeto("outgoing_status", _seguindoInstagram.contains(s.get(2)) ? "follows" : "none", "incoming_status", "none", "target_user_is_private", false)));
		} else if (s.size() == 3 && s.get(1).equals("users")) {
			JSONObject u = conta.getString("id").equals(s.get(2)) ? conta : usuario;
			json(ex, 200, objeto("meta", meta, "data", objeto("id", u.getString("id"), "username", u.getString("username"), "full_name", u.getString("full_name"),
					"profile_picture", u.getString("profile_picture"), "bio", "", "website", "", "counts", objeto("media", u == conta ? _instagram.getJSONArray("posts").length() : 0, "follows", 0, "followed_by", 0))));
		} else {
			json(ex, 400, objeto("meta", objeto("error_type", "APINotFoundError", "code", 400, "error_message", "this endpoint does not exist")));
		}
	}

	private static JSONObject midia(JSONObject post, boolean logado) throws JSONException {
		JSONObject conta = _instagram.getJSONObject("conta");
		JSONObject dono = objeto("id", conta.getString("id"), "username", conta.getString("username"), "full_name", conta.getString("full_name"), "profile_picture", conta.getString("profile_picture"));
		boolean curtiu = _curtidasInstagram.contains(post.getString("id"));
		JSONObject m = objeto("id", post.getString("id"), "type", post.getString("tipo"), "created_time", post.getString("criado"), "tags", post.getJSONArray("tags"),
				"filter", "Normal", "link", BASE + "/instagram/p/" + post.getString("id") + "/",
				"images", objeto("thumbnail", objeto("url", post.getString("miniatura"), "width", 150, "height", 150),
						"low_resolution", objeto("url", post.getString("imagem_pequena"), "width", 306, "height", 306),
						"standard_resolution", objeto("url", post.getString("imagem"), "width", 640, "height", 640)),
				"caption", post.isNull("legenda") ? JSONObject.NULL : objeto("id", "9" + post.getString("id"), "text", post.getString("legenda"), "created_time", post.getString("criado"), "from", dono),
				"likes", objeto("count", post.getInt("curtidas") + (curtiu ? 1 : 0), "data", new JSONArray()),
				"comments", objeto("count", 0, "data", new JSONArray()), "user_has_liked", logado && curtiu, "user", dono);
		if (post.has("video"))
			m.put("videos", objeto("low_resolution", objeto("url", post.getString("video"), "width", 480, "height", 480),
					"standard_resolution", objeto("url", post.getString("video"), "width", 640, "height", 640)));
		return m;
	}

	private static long numero(String id) {
		return Long.parseLong(id.split("_")[0]);
	}

	// ---------------------------------------------------------------- Facebook Graph API

	private static void graph(HttpExchange ex, List<String> s, String metodo, Map<String, String> p) throws Exception {
		JSONObject pagina = _facebook.getJSONObject("pagina"), usuario = _facebook.getJSONObject("usuario");
		String id = s.isEmpty() ? "" : s.get(0), aresta = s.size() > 1 ? s.get(1) : "";
		if (id.equals("safe_image.php")) {
			redirecionar(ex, p.get("url"));
		} else if (aresta.equals("picture")) {
			// The picture edge is served here as a generated 50×50 PNG, whereas the Graph API
			// answers it with a redirect to the profile image.
			imagem(ex, 50, 50, "perfil-" + id);
		} else if (aresta.equals("likes") && !metodo.equals("GET")) {
			if (metodo.equals("POST"))
				_curtidasFacebook.add(id);
			else
				_curtidasFacebook.remove(id);
			json(ex, 200, objeto("success", true));
		} else if ((aresta.equals("feed") || aresta.equals("comments")) && metodo.equals("POST")) {
			JSONObject novo;
			if (aresta.equals("feed")) {
				novo = objeto("id", usuario.getString("id") + "_" + (_contador++), "from", usuario, "type", "link", "message", p.containsKey("message") ? p.get("message") : "",
						"link", p.containsKey("link") ? p.get("link") : "", "name", p.containsKey("name") ? p.get("name") : "", "created_time", data("yyyy-MM-dd'T'HH:mm:ssZ"));
				_compartilhamentos.add(0, novo);
			} else {
				novo = objeto("id", id.substring(id.lastIndexOf('_') + 1) + "_" + (_contador++), "from", usuario, "message", p.containsKey("message") ? p.get("message") : "",
						"created_time", data("yyyy-MM-dd'T'HH:mm:ssZ"), "like_count", 0);
				if (!_comentariosFacebook.containsKey(id))
					_comentariosFacebook.put(id, new ArrayList<JSONObject>());
				_comentariosFacebook.get(id).add(0, novo);
			}
			json(ex, 200, objeto("id", novo.getString("id")));
		} else if (aresta.equals("posts") || aresta.equals("feed") || aresta.equals("comments")) {
			List<JSONObject> itens = new ArrayList<JSONObject>();
			if (aresta.equals("comments")) {
				if (_comentariosFacebook.containsKey(id))
					for (JSONObject c : _comentariosFacebook.get(id))
						itens.add(comentarioGraph(c));
			} else if (id.equals(pagina.getString("id"))) {
				for (JSONObject post : lista(_facebook.getJSONArray("posts")))
					itens.add(postGraph(post));
			} else if (id.equals("me")) {
				itens.addAll(_compartilhamentos);
			}
			// Pages of "limit" (25 by default); the cursor "after" is the encoded id of the last item.
			int quantidade = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 25;
			int inicio = 0;
			if (p.containsKey("after")) {
				String depois = new String(Base64.getUrlDecoder().decode(p.get("after")), StandardCharsets.UTF_8);
				for (int i = 0; i < itens.size(); i++)
					if (itens.get(i).getString("id").equals(depois))
						inicio = i + 1;
			}
			List<JSONObject> paginaItens = itens.subList(Math.min(inicio, itens.size()), Math.min(itens.size(), inicio + quantidade));
			JSONObject resposta = objeto("data", new JSONArray(paginaItens));
			if (!paginaItens.isEmpty()) {
				JSONObject paging = objeto("cursors", objeto("before", cursor(paginaItens.get(0)), "after", cursor(paginaItens.get(paginaItens.size() - 1))));
				if (inicio + quantidade < itens.size())
					paging.put("next", BASE + "/graph/" + id + "/" + aresta + "?" + (p.containsKey("access_token") ? "access_token=" + URLEncoder.encode(p.get("access_token"), "UTF-8") + "&" : "")
							+ "limit=" + quantidade + "&after=" + cursor(paginaItens.get(paginaItens.size() - 1)));
				resposta.put("paging", paging);
			}
			json(ex, 200, resposta);
		} else if (s.size() == 1) {
			JSONObject objeto = null;
			if (id.equals("me") || id.equals(usuario.getString("id")))
				objeto = usuario;
			else if (id.equals(pagina.getString("id")))
				objeto = objeto("id", pagina.getString("id"), "name", pagina.getString("name"), "likes", 1000);
			else if (_facebook.getJSONObject("fotos").has(id)) {
				JSONObject foto = _facebook.getJSONObject("fotos").getJSONObject(id);
				objeto = objeto("id", id, "from", pagina, "width", foto.getInt("width"), "height", foto.getInt("height"), "source", foto.getString("source"),
						"images", new JSONArray().put(objeto("width", foto.getInt("width"), "height", foto.getInt("height"), "source", foto.getString("source"))));
			} else {
				for (JSONObject post : lista(_facebook.getJSONArray("posts")))
					if (post.getString("id").equals(id))
						objeto = postGraph(post);
				for (List<JSONObject> comentarios : _comentariosFacebook.values())
					for (JSONObject c : comentarios)
						if (c.getString("id").equals(id))
							objeto = comentarioGraph(c);
			}
			if (objeto != null)
				json(ex, 200, objeto);
			else
				json(ex, 400, objeto("error", objeto("message", "Unsupported get request.", "type", "GraphMethodException", "code", 100)));
		} else {
			json(ex, 400, objeto("error", objeto("message", "Unknown path components: /" + String.join("/", s), "type", "OAuthException", "code", 2500)));
		}
	}

	private static JSONObject postGraph(JSONObject post) throws JSONException {
		JSONObject p = new JSONObject(post.toString());
		p.remove("curtidas");
		String id = post.getString("id");
		boolean curtiu = _curtidasFacebook.contains(id);
		p.put("from", _facebook.getJSONObject("pagina"));
		p.put("updated_time", post.getString("created_time"));
		p.put("likes", objeto("data", new JSONArray(), "summary", objeto("total_count", post.getInt("curtidas") + (curtiu ? 1 : 0), "has_liked", curtiu)));
		p.put("comments", objeto("data", new JSONArray(), "summary", objeto("total_count", _comentariosFacebook.containsKey(id) ? _comentariosFacebook.get(id).size() : 0)));
		return p;
	}

	private static JSONObject comentarioGraph(JSONObject c) throws JSONException {
		String id = c.getString("id");
		boolean curtiu = _curtidasFacebook.contains(id);
		JSONObject r = objeto("id", id, "from", c.getJSONObject("from"), "message", c.getString("message"), "created_time", c.getString("created_time"),
				"can_comment", true, "like_count", c.getInt("like_count") + (curtiu ? 1 : 0), "user_likes", curtiu,
				"comment_count", _comentariosFacebook.containsKey(id) ? _comentariosFacebook.get(id).size() : 0);
		if (c.has("foto")) {
			JSONObject foto = _facebook.getJSONObject("fotos").getJSONObject(c.getString("foto"));
			r.put("attachment", objeto("type", "photo", "target", objeto("id", c.getString("foto"), "url", BASE + "/graph/" + c.getString("foto")), "url", BASE + "/graph/" + c.getString("foto"),
					"media", objeto("image", objeto("src", foto.getString("source"), "width", foto.getInt("width"), "height", foto.getInt("height")))));
		}
		return r;
	}

	private static String cursor(JSONObject item) throws JSONException {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(item.getString("id").getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- Twitter (OAuth 1.0a and REST 1.1, as twitter4j calls them)

	private static void twitter(HttpExchange ex, String sub, Map<String, String> p) throws Exception {
		String autorizacao = ex.getRequestHeaders().getFirst("Authorization");
		if (autorizacao != null) {
			// The OAuth fields of the header are only read into the parameters; signature, nonce
			// and timestamp are never checked, where Twitter refuses a request whose signature
			// does not verify.
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(autorizacao);
			while (m.find())
				p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		if (sub.equals("oauth/request_token")) {
			String token = "rt" + (_contador++);
			_callbacksTwitter.put(token, p.containsKey("oauth_callback") ? p.get("oauth_callback") : "oob");
			texto(ex, "oauth_token=" + token + "&oauth_token_secret=rs" + (_contador++) + "&oauth_callback_confirmed=true");
		} else if (sub.equals("oauth/authorize") || sub.equals("oauth/authenticate")) {
			// Authorisation is granted at once with a new verifier and no sign-in page, and the
			// verifier is never checked later at oauth/access_token.
			String token = p.get("oauth_token"), callback = _callbacksTwitter.get(token), verificador = "vf" + (_contador++);
			if (callback == null || callback.equals("oob"))
				html(ex, 200, pagina("Twitter", "Código de verificação: " + verificador));
			else
				redirecionar(ex, callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verificador);
		} else if (sub.equals("oauth/access_token")) {
			// Every exchange yields the same user, id 1 and screen name usuarioteste, whatever
			// request token or verifier was sent.
			texto(ex, "oauth_token=1-at" + (_contador++) + "&oauth_token_secret=as" + (_contador++) + "&user_id=1&screen_name=usuarioteste");
		} else if (sub.equals("1.1/statuses/update.json") && p.containsKey("status")) {
			// Repeating a text posts a second tweet, and no length limit is applied; Twitter
			// rejects a status that duplicates the user's previous one or is too long.
			long id = 1000000000000000000L + (_contador++);
			JSONObject status = objeto("created_at", dataTwitter(), "id", id, "id_str", String.valueOf(id), "text", p.get("status"), "source", "web", "truncated", false,
					"favorited", false, "retweeted", false, "retweet_count", 0, "favorite_count", 0, "user", usuarioTwitter());
			_tweets.add(0, status);
			json(ex, 200, status);
		} else if (sub.equals("1.1/statuses/user_timeline.json")) {
			// The timeline is every tweet posted since the server started, newest first, in one
			// array; parameters such as count and since_id, which the real endpoint honours, are
			// ignored.
			json(ex, 200, new JSONArray(_tweets));
		} else if (sub.equals("1.1/account/verify_credentials.json")) {
			json(ex, 200, usuarioTwitter());
		} else {
			json(ex, 404, objeto("errors", new JSONArray().put(objeto("message", "Sorry, that page does not exist", "code", 34))));
		}
	}

	private static JSONObject usuarioTwitter() throws JSONException {
		return objeto("id", 1, "id_str", "1", "name", "Usuário Teste", "screen_name", "usuarioteste", "created_at", "Wed Jan 01 12:00:00 +0000 2014",
				"profile_image_url", BASE + "/img/48x48/usuarioteste.png", "followers_count", 0, "friends_count", 0, "statuses_count", _tweets.size());
	}

	private static String dataTwitter() {
		SimpleDateFormat formato = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		formato.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formato.format(new Date());
	}

	// ---------------------------------------------------------------- images

	private static void imagem(HttpExchange ex, int largura, int altura, String nome) throws Exception {
		// Every image is a flat square of one colour taken from the low 24 bits of the name's
		// hashCode, so a given name always gives the same colour; no real picture is served.
		BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagem.createGraphics();
		g.setColor(new Color(nome.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, largura, altura);
		g.dispose();
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		ImageIO.write(imagem, "png", saida);
		responder(ex, 200, "image/png", saida.toByteArray());
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ler(String nome) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(DADOS + nome)), StandardCharsets.UTF_8));
	}

	private static List<JSONObject> lista(JSONArray array) throws JSONException {
		List<JSONObject> retorno = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			retorno.add(array.getJSONObject(i));
		return retorno;
	}

	private static boolean lista(JSONArray array, String valor) throws JSONException {
		for (int i = 0; i < array.length(); i++)
			if (array.getString(i).equalsIgnoreCase(valor))
				return true;
		return false;
	}

	private static List<String> chaves(JSONObject objeto) {
		List<String> retorno = new ArrayList<String>();
		objeto.keys().forEachRemaining(retorno::add);
		return retorno;
	}

	private static JSONObject objeto(Object... chavesValores) throws JSONException {
		JSONObject retorno = new JSONObject();
		for (int i = 0; i < chavesValores.length; i += 2)
			retorno.put((String) chavesValores[i], chavesValores[i + 1]);
		return retorno;
	}

	private static List<String> partes(String caminho) {
		List<String> retorno = new ArrayList<String>();
		for (String parte : caminho.split("/"))
			if (!parte.isEmpty())
				retorno.add(parte);
		return retorno;
	}

	private static Map<String, String> parametros(String query) throws Exception {
		Map<String, String> retorno = new LinkedHashMap<String, String>();
		if (query != null)
			for (String par : query.split("&"))
				if (!par.isEmpty()) {
					int i = par.indexOf('=');
					retorno.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
				}
		return retorno;
	}

	// Every word of the query ("+" or spaces between words) must appear, ignoring case and accents.
	private static boolean contemPalavras(String texto, String busca) {
		String alvo = semAcento(texto);
		for (String palavra : semAcento(busca).split("[\\s+]+"))
			if (!palavra.isEmpty() && !alvo.contains(palavra))
				return false;
		return true;
	}

	private static String semAcento(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static String data(String formato) {
		SimpleDateFormat f = new SimpleDateFormat(formato);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static String esc(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String pagina(String titulo, String corpo) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + titulo + "</title></head><body><h1>" + titulo + "</h1><p>" + corpo + "</p></body></html>\n";
	}

	private static void json(HttpExchange ex, int codigo, Object corpo) throws Exception {
		responder(ex, codigo, "application/json; charset=UTF-8", corpo.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, int codigo, String corpo) throws Exception {
		responder(ex, codigo, "text/html; charset=UTF-8", corpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void texto(HttpExchange ex, String corpo) throws Exception {
		responder(ex, 200, "text/plain; charset=UTF-8", corpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void redirecionar(HttpExchange ex, String endereco) throws Exception {
		ex.getResponseHeaders().set("Location", endereco);
		responder(ex, 302, "text/html; charset=UTF-8", new byte[0]);
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws Exception {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
		if (corpo.length > 0)
			ex.getResponseBody().write(corpo);
	}
}
