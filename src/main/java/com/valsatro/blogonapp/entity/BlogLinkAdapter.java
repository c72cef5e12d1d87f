/*
 * Turns BlogLink items into list rows. getView builds each row from the celulamenu layout and
 * passes the label and the link text to EstilosApp. The label and the row's item view are wired to
 * the same handler, which logs an Analytics event and then starts an ACTION_VIEW intent for the
 * item's URL.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

/**
 * Adapter for the partners list. Each row shows the link's text, and a tap opens its address
 * outside the app. The context must be an Activity.
 */
public class BlogLinkAdapter extends ArrayAdapter<BlogLink> {
    /**
     * Holds only the most recently built row; every montarCelula call overwrites it.
     */
    private LinearLayout _oLayout;

    public BlogLinkAdapter(Context context) {
        // Resource id 0 is passed because getView is overridden, so ArrayAdapter's own row
        // inflation is never used.
        super(context, 0);
    }

    /**
     * convertView is ignored, so every call inflates a new cell.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogLink oObjeto = getItem(position);

        View oRetorno = montarCelula(oObjeto);

        return oRetorno;
    }

    public View montarCelula(final BlogLink pObjeto) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // resolved against the list.
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _oLayout = (LinearLayout) layoutInflater.inflate(R.layout.celulamenu, null);

        View viewLink = _oLayout.findViewById(R.id.celulamenu_viewitem);
        TextView lblLink = (TextView) _oLayout.findViewById(R.id.celulamenu_lblitem);

        EstilosApp.estilizarCurtidas(getContext(), lblLink, pObjeto.getTexto());

        // The same handler goes on both the label and the item view, so a tap on either one opens
        // the link.
        lblLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirLink(pObjeto);
            }
        });
        viewLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirLink(pObjeto);
            }
        });

        return _oLayout;
    }

    /**
     * The event is logged before the launch, so it is counted even if opening the link fails.
     */
    private void abrirLink(BlogLink pObjeto) {
        // registrar acao no Google Analytics
        AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "apertou_botao", pObjeto.getTexto());

        // acessa url do parceiro no browser externo
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pObjeto.getUrl()));
        // Starting from an Activity context needs no FLAG_ACTIVITY_NEW_TASK. A URL that no
        // installed app can handle makes startActivity throw ActivityNotFoundException, and
        // nothing here catches it.
        getContext().startActivity(browserIntent);
    }
}
