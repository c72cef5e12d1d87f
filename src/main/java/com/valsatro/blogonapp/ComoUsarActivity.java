/*
 * Runs a first-use tutorial as a pager of ComoUsarFragment pages: a welcome page plus one page for
 * each of Youtube, Instagram and Blog that its string resource marks as active. Scrolling updates
 * paginaAtual and switches between a page counter with a next button and, on the last page, the
 * start button. comecar records that the tutorial was seen and closes the screen.
 */
package com.valsatro.blogonapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ComoUsarActivity extends FragmentActivity {

	private Button btncomecar, btnproximo;
	private TextView lblpaginas;

	private boolean exibeYoutube, exibeInstagram, exibeBlog;
	ViewPager pager;
	ComoUsarPagerAdapter pageAdapter;
	List<Fragment> fList;
	Timer timer;
	/**
	 * One-based number of the page in view, which is also the zero-based index of the next page;
	 * proximo relies on this.
	 */
	int paginaAtual = 0;

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	// Define quais imagens vão exibir.
	private List<Fragment> getFragments() {
		fList = new ArrayList<Fragment>();
		fList.add(ComoUsarFragment.newInstance(0, "Bem-vindo(a)!", "Veja como usar este aplicativo."));

		if (exibeYoutube)
			fList.add(ComoUsarFragment.newInstance(R.drawable.comousar_youtube, "Youtube", "Veja meus vídeos diretamente do aplicativo e compartilhe!"));

		if (exibeInstagram)
			fList.add(ComoUsarFragment.newInstance(R.drawable.comousar_instagram, "Instagram", "Acompanhe e receba notificações das minhas novas fotos!"));

		if (exibeBlog)
			fList.add(ComoUsarFragment.newInstance(R.drawable.comousar_blog, "Blog", "Acompanhe os posts do meu blog pelo aplicativo."));
			
		return fList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comousar);

		// Each flag is on only when its resource reads sim, in any letter case.
		exibeBlog = getString(R.string.blog_ativo).equalsIgnoreCase("sim");
		exibeInstagram = getString(R.string.instagram_ativo).equalsIgnoreCase("sim");
		exibeYoutube = getString(R.string.youtube_ativo).equalsIgnoreCase("sim");

		paginaAtual = 1;
		List<Fragment> fragments = getFragments();
		pageAdapter = new ComoUsarPagerAdapter(getSupportFragmentManager(), fragments);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);

		/**
		 * Binding do evento de page change.
		 */
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Adicionando pagina
				paginaAtual = position + 1;

				if (paginaAtual < fList.size()) {
					btncomecar.setVisibility(View.GONE);
					lblpaginas.setVisibility(View.VISIBLE);
					btnproximo.setVisibility(View.VISIBLE);

					// Ajustando texto
					lblpaginas.setText(String.valueOf(paginaAtual) + "/" + String.valueOf(fList.size()));
				} else {
					btncomecar.setVisibility(View.VISIBLE);
					lblpaginas.setVisibility(View.GONE);
					btnproximo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Controls are looked up before they are styled, and the styling reads fList, which
		// getFragments filled above.
		recuperarControles();
		estilizarControles();
	}

	private void recuperarControles() {
		// Recuperando controles.
		btncomecar = (Button) findViewById(R.id.comousar_btncomecar);
		btnproximo = (Button) findViewById(R.id.comousar_btnproximo);
		lblpaginas = (TextView) findViewById(R.id.comousar_lblpaginas);
	}

	private void estilizarControles() {
		EstilosApp.estilizarBotaoNormal(this, btncomecar, getString(R.string.ComoUsar_BT_VamosComecar), R.color.CorPrincipal, R.color.CorBranco);

		EstilosApp.estilizarBotaoLink(this, btnproximo, getString(R.string.ComoUsar_LB_Avancar));
		btnproximo.setTextSize(20);

		EstilosApp.estilizarSubTituloComoFunciona(this, lblpaginas, "1/" + String.valueOf(fList.size()));
	}

	public void comecar(View view) {
		// Gravando que já está ciente.
		ComumHelper.GravarValorGravadoAplicativo(this, "exibiuComoUsar", "sim");

		// Indo para a tela principal.
		finish();
	}

	public void proximo(View view) {
		// paginaAtual is one past the current index, so this moves forward one page.
		pager.setCurrentItem(paginaAtual);
	}
}
