/*
 * Builds the grid cells for Instagram posts. Each cell shows the post's small image, a marker when
 * the post has a video, and a like control. getView decides per position: the last position
 * becomes either a paging cell or an empty View, and every other position is built by
 * montarCelula. The cell is either inflated fresh into _oLayout or reused from _viewAnterior, and
 * montarImagem and montarCurtir read these same two fields to find their child views. Tapping the
 * image opens the detail screen; tapping the like control flips the state at once and sends it on
 * a background thread, or opens login when no token is stored.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatro.blogonapp.InstagramDetalheActivity;
import com.valsatro.blogonapp.InstagramLoginActivity;
import com.valsatro.blogonapp.PrincipalActivity;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.image.RecyclingImageView;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

public class InstagramPublicacaoAdapter extends ArrayAdapter<InstagramPublicacao> {
    View _oLayout;
    View _viewAnterior;
    /**
     * Page size: the paging cell replaces the last position only when that index is a multiple of
     * 30.
     */
    static int totalPaginas = 30;
    private int larguraImagemInsta;
    private ImageFetcher mImageFetcherInsta;

    public int getLarguraImagemInsta() {
        return larguraImagemInsta;
    }

    public void setLarguraImagemInsta(int larguraImagemInsta) {
        this.larguraImagemInsta = larguraImagemInsta;
    }

    public ImageFetcher getmImageFetcherInsta() {
        return mImageFetcherInsta;
    }

    public void setmImageFetcherInsta(ImageFetcher mImageFetcherInsta) {
        this.mImageFetcherInsta = mImageFetcherInsta;
    }

    public InstagramPublicacaoAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Reuse happens only when the recycled view is non-null and its class is exactly LinearLayout,
     * so the paging RelativeLayout and the empty View are never filled as post cells.
     */
    private boolean utilizarViewAnterior(){
        return _viewAnterior != null && _viewAnterior.getClass().equals(LinearLayout.class);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InstagramPublicacao oObjeto = getItem(position);
        // The helper methods read this field instead of taking a parameter, so it has to be set
        // before montarCelula runs.
        _viewAnterior = convertView;


        // The last position is never drawn as a post. With 31 items, index 30 gives 30 % 30 == 0,
        // so a loading cell is shown and the next page is requested. With 25 items, index 24 gives
        // 24 % 30 == 24, so an empty View is shown. With 1 item, index 0 also gives 0.
        View oRetorno = (position == (this.getCount() - 1)) ? ((this.getCount() > 0) && (this.getCount() - 1) % totalPaginas == 0) ? EfetuarPaginacao() : new View(getContext()) : montarCelula(oObjeto, position);

        return oRetorno;
    }

    public View montarCelula(final InstagramPublicacao pObjeto, int pPosicao) {

        Log.d("Grid", "Primeiro");
        if (!utilizarViewAnterior()) {
            final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _oLayout = layoutInflater.inflate(R.layout.instagramcelulapublicacao, null);
        }
        Log.d("Grid", "Segundo");
        montarImagem(pObjeto);
        montarCurtir(pObjeto);

        return !utilizarViewAnterior() ? _oLayout  :_viewAnterior;
    }

    private void montarImagem(final InstagramPublicacao pObjeto) {
        RecyclingImageView imgItem ;
        ImageView imgVideo;

        if (!utilizarViewAnterior()) {
            imgItem = (RecyclingImageView) _oLayout.findViewById(R.id.instagramcelulapublicacao_imgitem);
            imgItem.setBackgroundColor(getContext().getResources().getColor(R.color.CorCelula));
            imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Size, background and crop are set only on a fresh cell, so a reused cell keeps the
            // settings it was built with. larguraImagemInsta must be set before the first getView,
            // or the square is 0 by 0.
            imgItem.setLayoutParams(new RelativeLayout.LayoutParams(larguraImagemInsta, larguraImagemInsta));

            imgVideo = (ImageView) _oLayout.findViewById(R.id.instagramcelulapublicacao_imgvideo);
        }else{
            imgItem  = (RecyclingImageView) _viewAnterior.findViewById(R.id.instagramcelulapublicacao_imgitem);
            imgVideo = (ImageView)_viewAnterior.findViewById(R.id.instagramcelulapublicacao_imgvideo);
        }

        // INVISIBLE hides the marker but keeps its space in the layout.
        if (pObjeto.getVideo() != null && !pObjeto.getVideo().isEmpty())
            imgVideo.setVisibility(View.VISIBLE);
        else
            imgVideo.setVisibility(View.INVISIBLE);

        // mImageFetcherInsta must be set through its setter before any cell is built. The click
        // listener is replaced on every bind, so a reused cell opens its current post.
        mImageFetcherInsta.loadImage(pObjeto.getImagemPequena(), imgItem, null, larguraImagemInsta);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navegarDetalhe(pObjeto);
            }
        });
    }

    private void navegarDetalhe(InstagramPublicacao pObjeto) {
        // The context is cast to Activity here and in Curtir, so the adapter must be built with an
        // Activity.
        AppGoogleAnalytics.registrarEventoTelaInstagram((Activity)getContext(), "apertou_fotodetalhe", pObjeto.getId());

        Intent oIntent = new Intent(getContext(), InstagramDetalheActivity.class);
        oIntent.putExtra("publicacao", pObjeto);
        getContext().startActivity(oIntent);
    }

    private void montarCurtir(final InstagramPublicacao pObjeto) {
        View viewCurtir;
        ImageView imgCurtir;
        TextView lblCurtir;

        if (!utilizarViewAnterior()) {
            viewCurtir = _oLayout.findViewById(R.id.instagramcelulapublicacao_viewcurtir);
            imgCurtir = (ImageView) _oLayout.findViewById(R.id.instagramcelulapublicacao_imgcurtir);
            lblCurtir = (TextView) _oLayout.findViewById(R.id.instagramcelulapublicacao_lblcurtir);
        }else{
            viewCurtir = _viewAnterior.findViewById(R.id.instagramcelulapublicacao_viewcurtir);
            imgCurtir  = (ImageView)_viewAnterior.findViewById(R.id.instagramcelulapublicacao_imgcurtir);
            lblCurtir  = (TextView)_viewAnterior.findViewById(R.id.instagramcelulapublicacao_lblcurtir);
        }

        EstilosApp.estilizarCurtir(getContext(), viewCurtir, lblCurtir, imgCurtir, pObjeto.isCurtiu());

        final View viewCurtirFinal =viewCurtir ;
        final ImageView imgCurtirFinal =imgCurtir ;
        final TextView lblCurtirFinal =lblCurtir ;

        // The same action is bound to the container, the icon and the label, so a tap anywhere in
        // the like area counts.
        viewCurtir.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Curtir(pObjeto, viewCurtirFinal, imgCurtirFinal, lblCurtirFinal);
            }
        });
        imgCurtir.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Curtir(pObjeto, viewCurtirFinal, imgCurtirFinal, lblCurtirFinal);
            }
        });
        lblCurtir.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Curtir(pObjeto, viewCurtirFinal, imgCurtirFinal, lblCurtirFinal);
            }
        });
    }

    private void Curtir(final InstagramPublicacao pObjeto, final View viewCurtir, final ImageView imgCurtir, final TextView lblCurtir) {
        AppGoogleAnalytics.registrarEventoTelaInstagram((Activity)getContext(), "apertou_curtir", pObjeto.getId());

        String oToken = ComumHelper.ObterValorGravadoAplicativo(getContext(), "tokenUsuarioInstagram");

        // Without a stored token the like state is left untouched and the login screen opens
        // instead.
        if (oToken == null  || oToken.isEmpty()) {
            Intent oIntent = new Intent(getContext(), InstagramLoginActivity.class);
            getContext().startActivity(oIntent);
        }else{
            pObjeto.setCurtiu(!pObjeto.isCurtiu());
            EstilosApp.estilizarCurtir(getContext(), viewCurtir, lblCurtir, imgCurtir, pObjeto.isCurtiu());
            // The value is captured before the thread starts, so a second quick tap cannot change
            // what this request sends.
            final boolean desfazer = !pObjeto.isCurtiu();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    ProxyInstagram proxy = new ProxyInstagram(getContext());
                    // The second argument is the negation of the new state, i.e. the state before
                    // this tap, read on the tap itself.
                    proxy.CurtirPublicacao(pObjeto.getId(), desfazer);
                }

            }).start();
        }

    }

    private View EfetuarPaginacao() {
        // Only an exact PrincipalActivity host is asked for the next page; other hosts still get
        // the loading cell.
        if (getContext().getClass().equals(PrincipalActivity.class))
            ((PrincipalActivity)getContext()).efetuarPaginacao();

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layCarregando = (RelativeLayout) li.inflate(R.layout.celulapaginacaolista, null);
        return layCarregando;
    }
}
