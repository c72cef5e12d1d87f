/*
 * Checks how Facebook feed JSON becomes a FacebookPublicacaoAdapter. The first test feeds a
 * handmade page to FacebookPublicacao.buildAdapter. The second lets ProxyFacebook fetch posts from
 * the stub server and size their media for a 620-pixel width. A page that carries paging.next
 * gains one extra cursor item after its posts, and that item is how the next page is reached.
 * Liked state comes from the comma-separated ids stored under FacebookLikes, so that value must be
 * written before the adapter is built.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.valsatro.blogonapp.entity.FacebookPublicacao;
import com.valsatro.blogonapp.entity.FacebookPublicacaoAdapter;
import com.valsatro.blogonapp.entity.TipoPostFacebook;
import com.valsatro.blogonapp.entity.TipoVideoFacebook;
import com.valsatro.blogonapp.proxy.ProxyFacebook;
import com.valsatro.blogonapp.util.ComumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookRegrasTest {

	/**
	 * Author and creation time shared by every post. The author id 9 is what the profile picture
	 * address is built from, and the timestamp is expected back as day, month and year joined by
	 * dots.
	 */
	private static final String DE = "\"from\":{\"id\":\"9\",\"name\":\"Página\"},\"created_time\":\"2014-05-01T12:00:00+0000\",";
	/**
	 * Five posts, one for each known type plus a music post whose type has no TipoPostFacebook
	 * value. The outer object is left open so each caller closes it either with or without paging.
	 */
	private static final String POSTS = "{\"data\":["
			+ "{" + DE + "\"id\":\"1_1\",\"type\":\"status\",\"message\":\"Oi\","
			+ "\"likes\":{\"summary\":{\"total_count\":7}},\"comments\":{\"summary\":{\"total_count\":3}}},"
			+ "{" + DE + "\"id\":\"1_2\",\"type\":\"photo\",\"picture\":\"http://x/p.png\",\"object_id\":\"77\"},"
			+ "{" + DE + "\"id\":\"1_3\",\"type\":\"link\",\"name\":\"Título\",\"link\":\"http://x/l\"},"
			+ "{" + DE + "\"id\":\"1_4\",\"type\":\"video\",\"source\":\"http://x/v.mp4\"},"
			+ "{" + DE + "\"id\":\"1_5\",\"type\":\"music\"}]";

	@Test
	public void parserLeCadaTipoEFechaComOCursor() {
		Context contexto = TesteApp.preparar();
		// Of the stored liked ids only 1_3 matches a post, so the link must come back liked and
		// the status post must not.
		ComumHelper.GravarValorGravadoAplicativo(contexto, "FacebookLikes", "0_0,1_3");
		FacebookPublicacaoAdapter lista = FacebookPublicacao.buildAdapter(POSTS + ",\"paging\":{\"next\":\"http://x/next?after=A\"}}", contexto);
		// Five posts plus the cursor item added because paging.next is present.
		assertEquals(6, lista.getCount());

		FacebookPublicacao status = lista.getItem(0);
		assertEquals(TipoPostFacebook.status, status.getTipoPost());
		assertEquals("Oi", status.getMensagem());
		assertEquals("Página", status.getUsuarioNome());
		assertEquals("http://localhost:8089/graph/9/picture", status.getUsuarioFotoPerfil());
		assertEquals("01.05.2014", status.getDataPublicacao());
		// Both counts are read from the summary total_count under likes and under comments.
		assertEquals(7, status.getTotalCurtir());
		assertEquals(3, status.getTotalComentario());
		assertFalse(status.isCurtiu());

		FacebookPublicacao foto = lista.getItem(1);
		assertEquals(TipoPostFacebook.photo, foto.getTipoPost());
		assertEquals("77", foto.getObjetoId());
		assertEquals("http://x/p.png", foto.getImagem());

		FacebookPublicacao link = lista.getItem(2);
		assertEquals(TipoPostFacebook.link, link.getTipoPost());
		assertEquals("Título", link.getLinkTitulo());
		assertEquals("http://x/l", link.getLink());
		assertTrue(link.isCurtiu());

		FacebookPublicacao video = lista.getItem(3);
		assertEquals(TipoPostFacebook.video, video.getTipoPost());
		assertEquals("http://x/v.mp4", video.getVideo());

		// An unknown type still yields an item, only with a null type, so it keeps its place in
		// the list.
		assertNull(lista.getItem(4).getTipoPost());

		FacebookPublicacao cursor = lista.getItem(5);
		// The cursor item has no id and keeps the whole next address as its pagination id.
		assertNull(cursor.getId());
		assertEquals("http://x/next?after=A", cursor.getPaginacaoId());

		// the last page has no paging.next, so no cursor item follows its posts
		assertEquals(5, FacebookPublicacao.buildAdapter(POSTS + "}", contexto).getCount());
	}

	@Test
	public void proxyDesembrulhaUrlEEscalaParaATela() {
		TesteApp.preparar();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 620 is the width everything is scaled to. In the stub server's feed the photo is at
		// position 1, the link at 2 and the two videos follow.
		FacebookPublicacaoAdapter lista = new ProxyFacebook(activity, 620).ObterListaPosts("", true);

		// photo: size and source from the object lookup
		FacebookPublicacao foto = lista.getItem(1);
		assertEquals("http://localhost:8089/img/720x540/fb-foto1.png", foto.getImagem());
		// The scale factor is screen width over image width: 620 / 720 ≈ 0.861, so the photo
		// shrinks.
		assertEquals(620d / 720d, foto.getReducao(), 1e-9);

		// link: image taken from the url= parameter and measured by downloading it
		FacebookPublicacao link = lista.getItem(2);
		assertEquals("http://localhost:8089/img/600x315/fb-link1.png", link.getImagem());
		assertEquals(600, link.getLargura());
		assertEquals(315, link.getAltura());
		assertEquals(620d / 600d, link.getReducao(), 1e-9);

		// YouTube: the bare id from ".../embed/ID?autoplay=1", a 310x177 frame scaled to the width
		FacebookPublicacao youtube = lista.getItem(3);
		assertEquals(TipoVideoFacebook.youtube, youtube.getTipoVideo());
		assertEquals("Vid00000001", youtube.getVideo());
		assertEquals(620, youtube.getLargura());
		// The frame keeps its 310x177 ratio: 620 / 310 = 2, and 177 × 2 = 354.
		assertEquals(354, youtube.getAltura());

		// other video: its picture unwrapped and measured like a link's
		FacebookPublicacao video = lista.getItem(4);
		assertEquals(TipoVideoFacebook.outros, video.getTipoVideo());
		assertEquals("http://localhost:8089/img/480x270/fb-video-bastidores.png", video.getImagem());
		// 620 / 480 ≈ 1.29, so a narrower image is scaled up rather than left as it is.
		assertEquals(620d / 480d, video.getReducao(), 1e-9);
	}
}
