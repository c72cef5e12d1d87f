/*
 * Robolectric tests of the main screen. They check that it builds five tabs whose labels are the
 * upper-cased tab strings. On a first launch it must open the intro page and start the
 * notification service. Once the intro is marked as seen it opens nothing else, and its refresh
 * action still rebinds the list after the activity is recreated. Each test gets a fresh
 * application context from TesteApp.preparar in the @Before method.
 */
package com.valsatro.blogonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valsatro.nostalgia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	private Context contexto;

	@Before
	public void preparar() {
		contexto = TesteApp.preparar();
	}

	@Test
	public void primeiraAberturaMostraAbasEComoUsar() {
		ActivityController<PrincipalActivity> controle = Robolectric.buildActivity(PrincipalActivity.class).setup();
		PrincipalActivity activity = controle.get();

		ActionBar barra = activity.getActionBar();
		// Only the length of this array is used: five tabs, in the same order as ids, so position
		// i of the bar must match ids[i].
		String[] titulos = { "TabBar_Blog", "TabBar_Youtube", "TabBar_Instagram", "TabBar_Facebook", "TabBar_Mais" };
		int[] ids = { R.string.TabBar_Blog, R.string.TabBar_Youtube, R.string.TabBar_Instagram,
				R.string.TabBar_Facebook, R.string.TabBar_Mais };
		assertEquals(titulos.length, barra.getTabCount());
		for (int i = 0; i < ids.length; i++) {
			// The label is compared with the upper-cased resource string, so a tab that kept the
			// resource's own casing would fail here.
			assertEquals(activity.getString(ids[i]).toUpperCase(), barra.getTabAt(i).getText().toString());
		}

		Intent intro = shadowOf(activity).getNextStartedActivity();
		// the ad page comes first when blog_url_propaganda is set; the intro page is among them
		boolean abriuComoUsar = false;
		// getNextStartedActivity removes each intent from the queue, so this loop walks every
		// start until null. The test passes whichever position the intro takes.
		while (intro != null) {
			if (intro.getComponent().getClassName().equals(ComoUsarActivity.class.getName())) {
				abriuComoUsar = true;
			}
			intro = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(true, abriuComoUsar);
		// Services are queued apart from activities, so draining the activity queue above does not
		// touch this check, and the first service started must be the notification one.
		assertEquals(NostalgiaNotificacaoService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void recriadaAtualizaAAbaAtual() {
		// With the intro and ad records written, recreate only rebuilds this screen and starts no
		// other page.
		TesteApp.pularComoUsar(contexto);
		ActivityController<PrincipalActivity> controle = Robolectric.buildActivity(PrincipalActivity.class).setup();
		// as after a rotation: the pager gets back the fragments the system restored
		controle.recreate();
		PrincipalActivity activity = controle.get();
		ListView lista = (ListView) activity.findViewById(R.id.blog_lstitens);
		// The list is bound later than setup returns, so the test polls the looper until an
		// adapter exists.
		TesteApp.esperar(() -> lista.getAdapter() != null);
		ListAdapter antes = lista.getAdapter();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_principal_atualizar));
		// The check is by identity: the refresh must set a new adapter object, and only changing
		// the data behind the old one would time out.
		TesteApp.esperar(() -> lista.getAdapter() != antes);
	}

	@Test
	public void comoUsarJaVistoNaoAbreDeNovo() {
		TesteApp.pularComoUsar(contexto);
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// With the ad date in the future and the intro seen, neither page opens, so the queue is
		// empty.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
