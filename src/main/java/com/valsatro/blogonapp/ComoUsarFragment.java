/*
 * Shows one tutorial page: newInstance packs an image resource id, a title and a subtitle into the
 * fragment's arguments, and onCreateView reads them back to fill and style the page layout.
 */
package com.valsatro.blogonapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class ComoUsarFragment extends Fragment {
	public static final String IMAGEM = "IMAGEM";
	public static final String TITULO = "TITULO";
	public static final String SUBTITULO = "SUBTITULO";

	/**
	 * The values go in the arguments bundle rather than in fields, so the framework can restore
	 * them when it recreates the fragment.
	 */
	public static final ComoUsarFragment newInstance(int pImagem, String pTitulo, String pSubTitulo) {
		ComoUsarFragment f = new ComoUsarFragment();
		Bundle bdl = new Bundle(1);
		bdl.putInt(IMAGEM, pImagem);
		bdl.putString(TITULO, pTitulo);
		bdl.putString(SUBTITULO, pSubTitulo);
		f.setArguments(bdl);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int imagem = getArguments().getInt(IMAGEM);
		String titulo = getArguments().getString(TITULO);
		String subtitulo = getArguments().getString(SUBTITULO);

		View v = inflater.inflate(R.layout.comousarimagem, container, false);
		ImageView imgExplicacao = ((ImageView) v.findViewById(R.id.comousar_imgexplicacao));
		// Ids above zero are shown; 0, used by the welcome page, hides the image, and INVISIBLE
		// keeps its space so the texts stay in place.
		if (imagem > 0) {
			imgExplicacao.setVisibility(View.VISIBLE);
			imgExplicacao.setImageResource(imagem);
		} else
			imgExplicacao.setVisibility(View.INVISIBLE);

		TextView lblTitulo = ((TextView) v.findViewById(R.id.comousar_lbltitulo));
		EstilosApp.estilizarTituloComoFunciona(getActivity(), lblTitulo, titulo);

		TextView lblSubTitulo = ((TextView) v.findViewById(R.id.comousar_lblsubtitulo));
		EstilosApp.estilizarSubTituloComoFunciona(getActivity(), lblSubTitulo, subtitulo);
		return v;
	}
}
