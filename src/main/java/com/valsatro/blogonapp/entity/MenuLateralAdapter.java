/*
 * Shows side-menu entries, highlighting the one whose value matches _valorSelecionado, ignoring
 * case. A tap logs an analytics event chosen by which menu the MenuActivity is showing. It then
 * finishes the hosting activity with RESULT_OK and the chosen value under "valorSelecionado".
 * Every getView inflates a new cell; convertView is not reused.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatro.blogonapp.MenuActivity;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class MenuLateralAdapter extends ArrayAdapter<MenuLateral> {
    private LinearLayout _oLayout;
    /**
     * Compared with each entry's value; while null, no entry matches, because
     * equalsIgnoreCase(null) is false.
     */
    private String _valorSelecionado;

    public String getValorSelecionado() {
        return _valorSelecionado;
    }

    public void setValorSelecionado(String _valorSelecionado) {
        this._valorSelecionado = _valorSelecionado;
    }

    public MenuLateralAdapter(Context context) {
        super(context, 0);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MenuLateral oObjeto = getItem(position);

        View oRetorno = montarCelula(oObjeto);

        return oRetorno;
    }



    public View montarCelula(final MenuLateral pObjeto) {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _oLayout = (LinearLayout) layoutInflater.inflate(R.layout.celulamenu, null);

        View viewMenu = _oLayout.findViewById(R.id.celulamenu_viewitem);
        TextView lblMenu = (TextView) _oLayout.findViewById(R.id.celulamenu_lblitem);

        // getValor must not be null here, or the comparison throws.
        EstilosApp.estilizarMenuLateral(getContext(),lblMenu, pObjeto.getTexto(), pObjeto.getValor().equalsIgnoreCase(_valorSelecionado));

        lblMenu.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                retornarValor(pObjeto);
            }
        });
        viewMenu.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                retornarValor(pObjeto);
            }
        });


        return _oLayout;

    }

    private void retornarValor(MenuLateral pObjeto) {

        // Analytics is logged only for an exact MenuActivity host and a menu code found in
        // OrdemMenu; otherwise nothing is logged, but the result is still returned.
        if (getContext().getClass().equals(MenuActivity.class)) {
            if (((MenuActivity) getContext()).getMenuExibido() == OrdemMenu.Blog.getValue())
                AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "apertou_categoria", pObjeto.getTexto());
            else if (((MenuActivity) getContext()).getMenuExibido() == OrdemMenu.Instagram.getValue())
                AppGoogleAnalytics.registrarEventoTelaInstagram((Activity) getContext(), "apertou_hashtag", pObjeto.getTexto());
            else if (((MenuActivity) getContext()).getMenuExibido() == OrdemMenu.Youtube.getValue())
                AppGoogleAnalytics.registrarEventoTelaYoutube((Activity) getContext(), "apertou_playlist", pObjeto.getTexto());
        }
        // The caller's onActivityResult reads the chosen value under "valorSelecionado". The
        // context must be an Activity for the casts below.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("valorSelecionado", pObjeto.getValor());
        ((Activity) getContext()).setResult(Activity.RESULT_OK, returnIntent);
        ((Activity) getContext()).finish();

    }


}
