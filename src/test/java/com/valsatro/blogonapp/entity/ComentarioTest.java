/*
 * Tests turning YouTube and Facebook comment JSON into a ComentarioAdapter. A "next" link adds one
 * final item with no id that holds the next page's address, and a last page has no such item.
 * Comments are built from fixed templates dated 2014-03-27 12:00 UTC. A last test has
 * ProxyFacebook fetch comments and size a photo for a given width.
 */
package com.valsatro.blogonapp.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valsatro.blogonapp.TesteApp;
import com.valsatro.blogonapp.proxy.ProxyFacebook;
import com.valsatro.blogonapp.util.ComumHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComentarioTest {

	private Context contexto;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
	}

	@Test
	public void youtubeLeEntradasEGuardaOLinkNextNoItemFinal() {
		String entradas = "\"entry\":[" + entradaYoutube("C1", "Ana", "Oi") + "," + entradaYoutube("C2", "Bia", "Olá") + "]";
		String next = "{\"rel\":\"next\",\"href\":\"http://h/feed?start-index=3\"}";
		// The link array also holds a "self" link, which must not become a cursor item; only rel
		// "next" does.
		ComentarioAdapter lista = Comentario.buildAdapterYoutube("{\"feed\":{\"link\":[{\"rel\":\"self\",\"href\":\"x\"}," + next + "]," + entradas + "}}", contexto);
		// Two comments plus the cursor item make 3.
		assertEquals(3, lista.getCount());
		// The id is the last path segment of the entry's id URL: ".../comments/C1" gives "C1".
		assertEquals("C1", lista.getItem(0).getId());
		assertEquals("Ana", lista.getItem(0).getUsuarioNome());
		assertEquals("Olá", lista.getItem(1).getMensagem());
		assertEquals("27.03.2014", lista.getItem(1).getDataPublicacao());
		assertNull(lista.getItem(2).getId());
		assertEquals("http://h/feed?start-index=3", lista.getItem(2).getPaginacaoId());

		// last page: no next link, no cursor item
		assertEquals(2, Comentario.buildAdapterYoutube("{\"feed\":{\"link\":[]," + entradas + "}}", contexto).getCount());
		// An empty string yields an empty adapter instead of throwing.
		assertEquals(0, Comentario.buildAdapterYoutube("", contexto).getCount());
	}

	@Test
	public void facebookLeFotoCurtidaRespostasEGuardaPagingNextNoItemFinal() {
		// Stored liked ids: "1_2" marks the second comment as liked, "1_1" is absent, and "1_9"
		// matches nothing here.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "FacebookLikes", "1_9,1_2");
		String foto = ",\"attachment\":{\"type\":\"photo\",\"target\":{\"id\":\"77\"},\"media\":{\"image\":{\"src\":\"http://h/f.png\"}}}";
		String dados = "{\"data\":[" + comentarioFacebook("1_1", "") + "," + comentarioFacebook("1_2", foto) + "]";
		ComentarioAdapter lista = Comentario.buildAdapterFacebook(dados + ",\"paging\":{\"next\":\"http://h/next\"}}", contexto);
		assertEquals(3, lista.getCount());
		Comentario primeiro = lista.getItem(0), segundo = lista.getItem(1);
		assertEquals("Ana", primeiro.getUsuarioNome());
		// The profile photo address is built from the author's id, 9.
		assertTrue(primeiro.getUsuarioFotoPerfil().endsWith("/graph/9/picture"));
		// like_count and comment_count map to the like and reply totals.
		assertEquals(4, primeiro.getTotalCurtir());
		assertEquals(2, primeiro.getTotalRespostas());
		assertEquals("27.03.2014", primeiro.getDataPublicacao());
		assertEquals(false, primeiro.isCurtiu());
		// A comment without an attachment has no post type.
		assertNull(primeiro.getTipoPost());
		assertEquals(true, segundo.isCurtiu());
		// A photo attachment gives the enum type, the target id as object id and the media image
		// src as the image.
		assertEquals(TipoPostFacebook.photo, segundo.getTipoPost());
		assertEquals("77", segundo.getObjetoId());
		assertEquals("http://h/f.png", segundo.getImagem());
		assertNull(lista.getItem(2).getId());
		assertEquals("http://h/next", lista.getItem(2).getPaginacaoId());

		// last page: paging without next, no cursor item
		assertEquals(2, Comentario.buildAdapterFacebook(dados + ",\"paging\":{}}", contexto).getCount());
	}

	@Test
	public void proxyFacebookMedeAFotoDoComentarioEAjustaALargura() {
		// With 800 passed in, the 400-pixel-wide photo expects a factor of 2.0, that is 800 / 400.
		ComentarioAdapter lista = new ProxyFacebook(contexto, 800).ObterComentarios("100200300_9011", "");
		Comentario foto = lista.getItem(1);
		assertEquals(TipoPostFacebook.photo, foto.getTipoPost());
		assertEquals(400, foto.getLargura());
		assertEquals(300, foto.getAltura());
		assertEquals(2.0, foto.getReducao(), 0.0001);
		// The width and height must match the image at this address, whose path carries 400x300.
		assertEquals("http://localhost:8089/img/400x300/fb-comentario-foto.png", foto.getImagem());
		// A comment without a photo keeps a factor of 0.
		assertEquals(0.0, lista.getItem(0).getReducao(), 0.0);
	}

	private static String entradaYoutube(String id, String autor, String texto) {
		// Every entry gets the same publish time, so dates can be checked with one expected value.
		return "{\"id\":{\"$t\":\"http://h/feeds/api/videos/V/comments/" + id + "\"},\"published\":{\"$t\":\"2014-03-27T12:00:00.000Z\"},"
				+ "\"content\":{\"$t\":\"" + texto + "\"},\"author\":[{\"name\":{\"$t\":\"" + autor + "\"}}]}";
	}

	private static String comentarioFacebook(String id, String anexo) {
		return "{\"id\":\"" + id + "\",\"from\":{\"id\":\"9\",\"name\":\"Ana\"},\"message\":\"Oi\",\"like_count\":4,\"comment_count\":2,"
				+ "\"created_time\":\"2014-03-27T12:00:00+0000\"" + anexo + "}";
	}
}
