/*
 * Builds a menu of four styled labels. Each tap logs an analytics event naming the row. Three rows
 * open MaisSobreActivity, MaisContatoActivity or MaisParceirosActivity inside the app. The fourth
 * opens the blog's main URL in whichever external app handles it.
 */
package com.valsatro.blogonapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class MaisFragment extends Fragment {

	private TextView lblSobre;
	private TextView lblContato;
	private TextView lblParceiros;
	private TextView lblOriginal;
	
	/**
	 * The framework needs this public no-argument constructor to re-create the fragment.
	 */
	public MaisFragment() 
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.maisfragment, container, false);
		
		lblSobre = (TextView)rootView.findViewById(R.id.mais_lblsobre);
		EstilosApp.estilizarCurtidas(getActivity(), lblSobre, getString(R.string.Mais_Sobre));
		lblSobre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "sobre");

				// These are explicit intents, so the named activity always opens with no app
				// selection step.
				Intent oIntent = new Intent(getActivity(), MaisSobreActivity.class);
				MaisFragment.this.startActivity(oIntent);
			}
		});

		lblContato = (TextView)rootView.findViewById(R.id.mais_lblcontato);
		EstilosApp.estilizarCurtidas(getActivity(), lblContato, getString(R.string.Mais_Contato));
		lblContato.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato");
				
				// MaisContatoActivity adds a MaisContatoFragment to a full-screen frame the first
				// time it is created.
				Intent oIntent = new Intent(getActivity(), MaisContatoActivity.class);
				MaisFragment.this.startActivity(oIntent);
			}
		});
		
		lblParceiros = (TextView)rootView.findViewById(R.id.mais_lblparceiros);
		EstilosApp.estilizarCurtidas(getActivity(), lblParceiros, getString(R.string.Mais_Parceiros));
		lblParceiros.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "parceiros");
				
				Intent oIntent = new Intent(getActivity(), MaisParceirosActivity.class);
				MaisFragment.this.startActivity(oIntent);				
			}
		});
		
		lblOriginal = (TextView)rootView.findViewById(R.id.mais_lbloriginal);
		EstilosApp.estilizarCurtidas(getActivity(), lblOriginal, getString(R.string.Mais_Original));
		lblOriginal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "versaooriginal");
				
				// acessa url do blog no browser externo
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisFragment.this.getString(R.string.blog_url_principal)));
				startActivity(browserIntent);			
			}
		});
		
		return rootView;
	}
}
