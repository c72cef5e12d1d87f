/*
 * Walks the intro pager on a fresh install. PrincipalActivity starts several activities, so
 * started intents are consumed until the ComoUsarActivity one appears, and that screen is built
 * from it. Each page must show its title, a 1-based counter over four pages and the Avançar
 * button. On the last page only the start button remains, and tapping it stores exibiuComoUsar as
 * sim and finishes the screen.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComoUsarActivityTest {

	@Test
	public void paginasAteVamosComecarGuardamExibiuComoUsar() {
		Context contexto = TesteApp.preparar();
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Intents come back in start order, so the loop drops the earlier ones until the intro's
		// is reached.
		Intent intro = shadowOf(principal).getNextStartedActivity();
		while (!intro.getComponent().getClassName().equals(ComoUsarActivity.class.getName()))
			intro = shadowOf(principal).getNextStartedActivity();
		ComoUsarActivity activity = Robolectric.buildActivity(ComoUsarActivity.class, intro).setup().get();

		Button proximo = activity.findViewById(R.id.comousar_btnproximo);
		Button comecar = activity.findViewById(R.id.comousar_btncomecar);
		TextView paginas = activity.findViewById(R.id.comousar_lblpaginas);
		// the welcome page plus the Youtube, Instagram and Blog pages (all sources are on)
		String[] titulos = { "Bem-vindo(a)!", "Youtube", "Instagram", "Blog" };
		for (int i = 0; i < titulos.length; i++) {
			// The pager's current index picks the fragment from fList, and the title must be among
			// its texts.
			assertTrue(TesteApp.textos(activity.fList.get(activity.pager.getCurrentItem()).getView()).contains(titulos[i]));
			if (i < titulos.length - 1) {
				// The counter is 1-based: index 0 shows 1/4.
				assertEquals((i + 1) + "/4", paginas.getText().toString());
				assertEquals("Avançar", proximo.getText().toString());
				assertEquals(View.GONE, comecar.getVisibility());
				proximo.performClick();
				// the smooth scroll moves on as frames are drawn; computeScroll is that step
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				activity.pager.computeScroll();
				// The index only advances after the scroll step runs, so it is checked after
				// computeScroll.
				assertEquals(i + 1, activity.pager.getCurrentItem());
			}
		}
		assertEquals(View.VISIBLE, comecar.getVisibility());
		assertEquals(View.GONE, proximo.getVisibility());
		assertEquals(View.GONE, paginas.getVisibility());
		assertEquals("Vamos começar", comecar.getText().toString());

		comecar.performClick();
		// The flag is read back through the same helper the app uses.
		assertEquals("sim", ComumHelper.ObterValorGravadoAplicativo(contexto, "exibiuComoUsar"));
		assertTrue(activity.isFinishing());
	}
}
