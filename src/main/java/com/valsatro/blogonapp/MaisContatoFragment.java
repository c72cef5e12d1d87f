/*
 * Builds the contact screen from string resources. It inflates a layout with seven contact rows
 * and hides each row whose resource is empty. Each row's label is styled and given a tap handler
 * that logs an analytics event and then hands off to another app. The link rows parse their
 * resource as a URI and send ACTION_VIEW. The e-mail row builds a mailto URI and wraps
 * ACTION_SENDTO in a chooser. All fields are set in onCreateView, and only there.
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

public class MaisContatoFragment extends Fragment {

	/**
	 * The label fields hold the text the user taps, and each one carries its own click handler.
	 * The matching view fields below hold whole rows, and only their visibility is changed.
	 */
	private TextView lblLoja;
	private TextView lblEmail;
	private TextView lblFacebook;
	private TextView lblTwitter;
	private TextView lblPinterest;
	private TextView lblInstagram;
	private TextView lblYoutube;
	
	private View viewLoja;
	private View viewEmail;
	private View viewFacebook;
	private View viewTwitter;
	private View viewPinterest;
	private View viewInstagram;
	private View viewYoutube;
	
	/**
	 * The fragment framework calls this empty public no-argument constructor when it re-creates
	 * the fragment from saved state.
	 */
	public MaisContatoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View rootView = inflater.inflate(R.layout.maiscontato, container, false);
		
		viewLoja = rootView.findViewById(R.id.maiscontato_viewlojaprincipal);
		viewEmail = rootView.findViewById(R.id.maiscontato_viewemailprincipal);
		viewFacebook = rootView.findViewById(R.id.maiscontato_viewfacebookprincipal);
		viewTwitter  = rootView.findViewById(R.id.maiscontato_viewtwitterprincipal);
		viewPinterest = rootView.findViewById(R.id.maiscontato_viewpinterestprincipal);
		viewInstagram = rootView.findViewById(R.id.maiscontato_viewpinstagramprincipal);
		viewYoutube = rootView.findViewById(R.id.maiscontato_viewyoutubeprincipal);
		
		// Visibility depends only on whether the string resource is empty. An empty string sets
		// GONE, so the row takes no space. Any other value sets VISIBLE. The labels below are
		// still styled and wired even when their row is hidden.
		if (this.getString(R.string.contato_loja).isEmpty())
			viewLoja.setVisibility(View.GONE);
		else
			viewLoja.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_endereco_email).isEmpty())
			viewEmail.setVisibility(View.GONE);
		else
			viewEmail.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_facebook).isEmpty())
			viewFacebook.setVisibility(View.GONE);
		else
			viewFacebook.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_twitter).isEmpty())
			viewTwitter.setVisibility(View.GONE);
		else
			viewTwitter.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_pinterest).isEmpty())
			viewPinterest.setVisibility(View.GONE);
		else
			viewPinterest.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_instagram).isEmpty())
			viewInstagram.setVisibility(View.GONE);
		else
			viewInstagram.setVisibility(View.VISIBLE);

		if (this.getString(R.string.contato_youtube).isEmpty())
			viewYoutube.setVisibility(View.GONE);
		else
			viewYoutube.setVisibility(View.VISIBLE);
		
		
		lblLoja = (TextView)rootView.findViewById(R.id.maiscontato_lblloja);
		// The label text comes from a separate display resource. The tap target comes from
		// contato_loja, so the two can be changed independently.
		EstilosApp.estilizarCurtidas(getActivity(), lblLoja, getString(R.string.Mais_Contato_Loja));
		lblLoja.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_loja");

				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_loja)));
				// Uri.parse does no validation, so the resource string goes out as written, and
				// the system chooses the app that handles it.
				startActivity(browserIntent);
				
			}
		});
		
		lblEmail = (TextView)rootView.findViewById(R.id.maiscontato_lblemail);
		EstilosApp.estilizarCurtidas(getActivity(), lblEmail, getString(R.string.Mais_Contato_Email));
		lblEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_email");
				
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", MaisContatoFragment.this.getString(R.string.contato_endereco_email), null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Mais_Titulo_Email));
				// The chooser asks the user to pick an app every time instead of using a default.
				// The subject line is taken from Mais_Titulo_Email.
				startActivity(Intent.createChooser(emailIntent, "Send email..."));				
				
			}
		});

		lblFacebook = (TextView)rootView.findViewById(R.id.maiscontato_lblfacebook);
		EstilosApp.estilizarCurtidas(getActivity(), lblFacebook, getString(R.string.Mais_Contato_Facebook));
		lblFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_facebook");
				
				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_facebook)));
				// This row follows the same pattern as the store row. It logs an event whose last
				// argument names the row, then views the URI from its own resource.
				startActivity(browserIntent);
				
			}
		});		
		
		lblTwitter = (TextView)rootView.findViewById(R.id.maiscontato_lbltwitter);
		EstilosApp.estilizarCurtidas(getActivity(), lblTwitter, getString(R.string.Mais_Contato_Twitter));
		lblTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_twitter");
				
				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_twitter)));
				startActivity(browserIntent);				
				
			}
		});		
		
		lblPinterest = (TextView)rootView.findViewById(R.id.maiscontato_lblpinterest);
		EstilosApp.estilizarCurtidas(getActivity(), lblPinterest, getString(R.string.Mais_Contato_Pinterest));
		lblPinterest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_pinterest");

				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_pinterest)));
				startActivity(browserIntent);				
				
			}
		});		

		lblInstagram = (TextView)rootView.findViewById(R.id.maiscontato_lblinstagram);
		EstilosApp.estilizarCurtidas(getActivity(), lblInstagram, getString(R.string.Mais_Contato_Instagram));
		lblInstagram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_instagram");

				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_instagram)));
				startActivity(browserIntent);				
				
			}
		});		
		
		lblYoutube = (TextView)rootView.findViewById(R.id.maiscontato_lblyoutube);
		EstilosApp.estilizarCurtidas(getActivity(), lblYoutube, getString(R.string.Mais_Contato_Youtube));
		lblYoutube.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registrar acao no Google Analytics
				AppGoogleAnalytics.registrarEventoTelaBlog(getActivity(), "apertou_botao", "contato_youtube");

				// fazer chamada
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MaisContatoFragment.this.getString(R.string.contato_youtube)));
				startActivity(browserIntent);				
				
			}
		});			
		
		// The click handlers read their string resources through MaisContatoFragment.this at tap
		// time, not when the view is built.
		return rootView;
	}
}
