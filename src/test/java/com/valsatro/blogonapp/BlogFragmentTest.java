/*
 * Checks that the blog tab, once the main screen starts with the usage guide skipped, lists the
 * titles of its first page in order.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.valsatro.blogonapp.entity.BlogPublicacao;
import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlogFragmentTest {

	@Before
	public void preparar() {
		TesteApp.pularComoUsar(TesteApp.preparar());
	}

	@Test
	public void abaBlogListaAPrimeiraPagina() {
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		ListView lista = (ListView) activity.findViewById(R.id.blog_lstitens);
		// The adapter is set only after the background load, so the test waits for it.
		TesteApp.esperar(() -> lista.getAdapter() != null);

		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			BlogPublicacao publicacao = (BlogPublicacao) lista.getAdapter().getItem(i);
			// Untitled entries are left out, so only post titles are compared.
			if (publicacao.getTitulo() != null) {
				titulos.add(publicacao.getTitulo().getTexto());
			}
		}
		assertEquals(Arrays.asList("Vitrine de outono", "Clipe novo da banda da rua", "Maquiagem para o verão",
				"Acessórios que voltaram", "Playlist de outono", "Cabelos cacheados sem mistério", "Como usar xadrez",
				"Discos de vinil em casa"), titulos);
	}
}
