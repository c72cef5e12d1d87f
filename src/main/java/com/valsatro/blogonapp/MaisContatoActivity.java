package com.valsatro.blogonapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsatro.blogonapp.util.AppGoogleAnalytics;

/**
 * Activity para exibir dados de contato
 */
public class MaisContatoActivity extends BaseActivity  {

	// variaveis de controle
	private MaisContatoFragment contatoFragment;
	
	// id padrao para adicionar o fragmento na tela
	private static final int CONTENT_VIEW_ID = 10101011;

	@Override
	public void onStart() {
		super.onStart();

		// registrar visagem desta tela no Google Analytics
		AppGoogleAnalytics.registrarEntradaTelaBlog(this, "maiscontato");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// adicionar fragmento no contentview
        FrameLayout frame = new FrameLayout(this);
        // The frame needs an id so the fragment transaction below can target it as its container.
        frame.setId(CONTENT_VIEW_ID);
        setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate. contatoFragment stays null in that case.
        if (savedInstanceState == null) {
            // primeira inicializacao -- adicionar fragmento de contato
        	contatoFragment = new MaisContatoFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(CONTENT_VIEW_ID, contatoFragment).commit();
        } 
	}	
}
