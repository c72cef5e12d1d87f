/*
 * Builds the rows of a comment list, where each row shows the author, the text, an optional photo
 * in a WebView, like and reply actions, and a link to the replies. getView picks what each
 * position shows: a pagination footer, an empty placeholder or a full comment row. montarCelula
 * fills that row through five helpers that all read the shared fields _viewAnterior and _oLayout,
 * so getView must set _viewAnterior before montarCelula runs. Clicking like flips the item's
 * state, records the id in app storage and then sends the like or unlike to Facebook, opening a
 * session first if none is open.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.valsatro.blogonapp.ComentarioActivity;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.image.RecyclingImageView;
import com.valsatro.blogonapp.social.SocialHelper;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.Arrays;

/**
 * Adapter exclusivo para os Comentarios
 */
public class ComentarioAdapter extends ArrayAdapter<Comentario> {

    //region Variaveis

    private boolean youtube;
    /**
     * When true, the action bar and the replies link are hidden, and the flag is passed on to the
     * replies screen.
     */
    public boolean isYoutube() {
        return youtube;
    }
    public void setYoutube(boolean youtube) {
        this.youtube = youtube;
    }

    /**
     * Row inflated by the latest montarCelula call that could not reuse a recycled view; the
     * helpers read it in that case.
     */
    private ScrollView _oLayout;

    private int larguraImagemGeral;
    /**
     * Loads the authors' profile photos in montarCabecalho.
     */
    private ImageFetcher mImageFetcherUsuario;
    private ImageFetcher mImageFetcherBlog;
    /**
     * The convertView handed to the current getView call, kept so that every fill helper can look
     * up its widgets in the recycled row.
     */
    View _viewAnterior;
    /**
     * A recycled view is reused only when its class is exactly ScrollView, the root of the comment
     * row layout; placeholder and pagination views fail this test, so a new row is inflated in
     * their place.
     */
    private boolean utilizarViewAnterior() {
        return _viewAnterior != null && _viewAnterior.getClass().equals(ScrollView.class);
    }

    public ImageFetcher getmImageFetcherUsuario() {
        return mImageFetcherUsuario;
    }
    public void setmImageFetcherUsuario(ImageFetcher mImageFetcherUsuario) {
        this.mImageFetcherUsuario = mImageFetcherUsuario;
    }
    public ImageFetcher getmImageFetcherBlog() {
        return mImageFetcherBlog;
    }
    public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
        this.mImageFetcherBlog = mImageFetcherBlog;
    }
    public int getLarguraImagemGeral() {
        return larguraImagemGeral;
    }
    public void setLarguraImagemGeral(int larguraImagemGeral) {
        this.larguraImagemGeral = larguraImagemGeral;
    }

    //total de elementos da página atual, que define o fim da paginação
    static int totalPaginas = 21;
    //endregion

    public ComentarioAdapter(Context context)
    {
        // Layout resource 0, because getView inflates every row itself and never uses the parent's
        // default row building.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getView also handles an item with a null or empty id by returning a bare empty View, so
        // that item takes no space.
        Comentario oObjeto = getItem(position);
        _viewAnterior = convertView;

        // Only the last position can trigger paging. With 42 items, position 41 checks 42 % 21 ==
        // 0 and gets the footer in place of item 41. With 30 items, 30 % 21 is 9, so item 29 is
        // drawn normally.
        return position == getCount() - 1 ?
                (getCount() > 0 && (getCount() % totalPaginas == 0) ?
                        EfetuarPaginacao() :
                        (oObjeto.getId() == null || oObjeto.getId().isEmpty() ? new View(getContext()) : montarCelula(oObjeto)))
                :
                (oObjeto.getId() == null || oObjeto.getId().isEmpty() ? new View(getContext()) : montarCelula(oObjeto));
    }

    //region Montar demais células

    /**
     * Celula comentario publicacao
     */
    public View montarCelula(final Comentario pObjeto)
    {
        // The row is inflated without a parent, so its LayoutParams come from the list when the
        // row is attached.
        if(!utilizarViewAnterior()) {
            _oLayout = (ScrollView) ((LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.comentariocelulapublicacao, null);
        }

        // Each helper repeats the same reuse test, so all of them write into the same view that
        // montarCelula returns.
        montarCabecalho(pObjeto);
        montarDescricao(pObjeto);
        montarVideoImagem(pObjeto);
        montarAcoes(pObjeto);
        montarResposta(pObjeto);

        // In both branches this returns the view the helpers just filled.
        return !utilizarViewAnterior() ? _oLayout : _viewAnterior;
    }

    private void montarCabecalho(Comentario pObjeto)
    {
        View viewUsuario;
        RecyclingImageView imgUsuario;
        TextView lblNomeUsuario;
        TextView lblTempo;

        if(!utilizarViewAnterior())
        {
            // The style calls run only on a newly inflated row. A recycled row already carries
            // that styling and gets only its text replaced.
            viewUsuario = _oLayout.findViewById(R.id.comentariocelulapublicacao_viewusuario);
            imgUsuario = (RecyclingImageView) _oLayout.findViewById(R.id.comentariocelulapublicacao_imgusuario);
            lblNomeUsuario = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lblnomeusuario);
            lblTempo = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lbltempo);
            //Estilos
            EstilosApp.estilizarUsername(getContext(), lblNomeUsuario, pObjeto.getUsuarioNome());
            EstilosApp.estilizarTextoClaro(getContext(), lblTempo, pObjeto.getDataPublicacao());
            lblTempo.setTextSize(14);
        }
        else
        {
            viewUsuario = _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewusuario);
            imgUsuario = (RecyclingImageView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_imgusuario);
            lblNomeUsuario = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lblnomeusuario);
            lblTempo = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lbltempo);

            lblNomeUsuario.setText(pObjeto.getUsuarioNome());
            lblTempo.setText(pObjeto.getDataPublicacao());
        }

        //region Usuario

        if (pObjeto.getUsuarioFotoPerfil() != null && !pObjeto.getUsuarioFotoPerfil().isEmpty()) {

            imgUsuario.setVisibility(View.VISIBLE);
            // 35 dp in pixels, truncated by the cast; with a density of 2.0 this gives 70 px, used
            // as both the size of the view and the width requested from the fetcher.
            final int larguraImagemUsuario = (int) (35 * getContext().getResources().getDisplayMetrics().density);
            imgUsuario.getLayoutParams().width = larguraImagemUsuario;
            imgUsuario.getLayoutParams().height = larguraImagemUsuario;
            // setmImageFetcherUsuario must be called before any row with a profile photo is built,
            // because the getter returns the field as it stands.
            getmImageFetcherUsuario().loadImage(pObjeto.getUsuarioFotoPerfil(), imgUsuario, null, larguraImagemUsuario);
        } else
            imgUsuario.setVisibility(View.GONE);

        //endregion
    }

    private void montarDescricao(Comentario pObjeto)
    {
        View viewDescricao;
        TextView lblDescricao;

        if(!utilizarViewAnterior()) {

            viewDescricao = _oLayout.findViewById(R.id.comentariocelulapublicacao_viewdescricao);
            lblDescricao = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lbldescricao);
            //Estilos
            EstilosApp.estilizarDescricao(getContext(), lblDescricao);
            // Link handling is set only when the row is first built and carries over when the row
            // is recycled. The auto-link mask turns web URLs in the message into tappable links.
            lblDescricao.setLinksClickable(true);
            lblDescricao.setAutoLinkMask(Linkify.WEB_URLS);
            lblDescricao.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            viewDescricao = _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewdescricao);
            lblDescricao = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lbldescricao);
        }
        //Objeto
        lblDescricao.setText(pObjeto.getMensagem());
        // The text is always set, even when empty, so a recycled row never shows the previous
        // comment's message; the whole block is then hidden if there is nothing to show.
        if (pObjeto.getMensagem() != null && !pObjeto.getMensagem().isEmpty())
            viewDescricao.setVisibility(View.VISIBLE);
        else
            viewDescricao.setVisibility(View.GONE);
    }

    /**
     * Monta o camo de video ou imagem (se houver)
     */
    private void montarVideoImagem(Comentario pObjeto)
    {
        LinearLayout viewImagemVideo;
        //Video, imagem

        if(!utilizarViewAnterior())
            viewImagemVideo = (LinearLayout) _oLayout.findViewById(R.id.comentariocelulapublicacao_viewimagemvideo);
        else
        {
            viewImagemVideo = (LinearLayout) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewimagemvideo);
            // A recycled row still holds the previous item's WebView. Without clearing it, images
            // from earlier items would stack in the same container; the removed WebView is
            // destroyed, as nothing else will release it.
            View webViewAnterior = viewImagemVideo.getChildAt(0);
            viewImagemVideo.removeAllViews();
            if (webViewAnterior instanceof WebView)
                ((WebView) webViewAnterior).destroy();
        }

        // Only photo posts get a WebView. Every other post type hides the container, which the
        // recycled branch above has already emptied.
        if (pObjeto.getTipoPost() == TipoPostFacebook.photo) {
            viewImagemVideo.setVisibility(View.VISIBLE);
            final WebView viewIframe = new WebView(getContext());
            // The reduction factor is given as a percentage scale, so 0.5 becomes an initial scale
            // of 50.
            viewIframe.setInitialScale((int) (pObjeto.getReducao() * 100));
            LinearLayout.LayoutParams layoutIframe = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutIframe.setMargins(0, 0, 0, 0);
            // The width and height set here override the MATCH_PARENT/WRAP_CONTENT given above.
            // Each is the item's size times the reduction, truncated: 640 x 480 at 0.5 gives 320 x
            // 240 px.
            layoutIframe.width = (int) (pObjeto.getLargura() * pObjeto.getReducao());
            layoutIframe.height = (int) (pObjeto.getAltura() * pObjeto.getReducao());
            viewIframe.setLayoutParams(layoutIframe);
            // JavaScript is enabled and a WebChromeClient is attached before the image URL is
            // loaded into the frame.
            viewIframe.getSettings().setJavaScriptEnabled(true);
            viewIframe.setWebChromeClient(new WebChromeClient());
            viewIframe.loadUrl(pObjeto.getImagem());

            viewImagemVideo.addView(viewIframe);
        } else
            viewImagemVideo.setVisibility(View.GONE);
    }

    private void montarResposta(final Comentario pObjeto)
    {
        // With 1 reply the label is "Ver resposta"; with 3 it is "Ver as 3 respostas". A count of
        // 0 still builds a label, but the block is hidden below.
        String textoTotalRespostas = "";
        if(pObjeto.getTotalRespostas() == 1)
            textoTotalRespostas = "Ver resposta";
        else
            textoTotalRespostas = "Ver as " + String.valueOf(pObjeto.getTotalRespostas()) + " respostas";

        View viewResposta;
        TextView lblResposta;

        if(!utilizarViewAnterior()) {
            viewResposta = _oLayout.findViewById(R.id.comentariocelulapublicacao_viewrepostas);
            lblResposta = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lblrespostas);
            //Estilos
            EstilosApp.estilizarBotoesComentario(getContext(), lblResposta, textoTotalRespostas);
        }
        else
        {
            viewResposta = _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewrepostas);
            lblResposta = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lblrespostas);
            lblResposta.setText(textoTotalRespostas);
        }

        // The listeners are set again on every bind because they capture pObjeto; a recycled row
        // would otherwise open the replies of the item it showed before.
        if(!youtube && pObjeto.getTotalRespostas() != 0) {
            viewResposta.setVisibility(View.VISIBLE);
            viewResposta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavegarResposta(pObjeto);
                }
            });
            lblResposta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavegarResposta(pObjeto);
                }
            });
        }
        else
            viewResposta.setVisibility(View.GONE);
    }

    private void montarAcoes(final Comentario pObjeto)
    {
        //Coloca se ja curtiu para definir imagem
        int imagemCurtir;
        String like;

        // Picks the icon and label from the item's current liked state, so a recycled row matches
        // the item it now shows.
        if (pObjeto.isCurtiu()) {
            imagemCurtir = R.drawable.like_on;
            like = "Curtiu";
        } else {
            imagemCurtir = R.drawable.like_off;
            like = "Curtir";
        }

        View viewAcoes;
        View viewCurtir;
        final TextView lblCurtir;
        final ImageView imgCurtir;
        final TextView lblCurtirQuantidade;
        TextView lblResponder;

        if(!utilizarViewAnterior()) {
            viewAcoes = _oLayout.findViewById(R.id.comentariocelulapublicacao_viewacoes);
            viewCurtir = _oLayout.findViewById(R.id.comentariocelulapublicacao_viewcurtir);
            lblCurtir = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lblcurtir);
            imgCurtir = (ImageView) _oLayout.findViewById(R.id.comentariocelulapublicacao_imgcurtir);
            lblCurtirQuantidade = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lbltotalcurtir);
            lblResponder = (TextView) _oLayout.findViewById(R.id.comentariocelulapublicacao_lblresponder);
            //Estilos
            imgCurtir.setImageResource(imagemCurtir);
            EstilosApp.estilizarBotoesComentario(getContext(), lblCurtir, like);
            EstilosApp.estilizarBotoesComentario(getContext(), lblCurtirQuantidade, " - " + String.valueOf(pObjeto.getTotalCurtir()));
            EstilosApp.estilizarBotoesComentario(getContext(), lblResponder, "Responder");
        }
        else
        {
            viewAcoes = _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewacoes);
            viewCurtir = _viewAnterior.findViewById(R.id.comentariocelulapublicacao_viewcurtir);
            lblCurtir = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lblcurtir);
            imgCurtir = (ImageView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_imgcurtir);
            lblCurtirQuantidade = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lbltotalcurtir);
            lblResponder = (TextView) _viewAnterior.findViewById(R.id.comentariocelulapublicacao_lblresponder);
            imgCurtir.setImageResource(imagemCurtir);
            lblCurtir.setText(like);
            lblCurtirQuantidade.setText(" - " + String.valueOf(pObjeto.getTotalCurtir()));
            lblResponder.setText("Responder");
        }

        // YouTube comments get no like or reply actions. The block is hidden, and any listeners
        // left from an earlier bind stay on the hidden views.
        if(youtube)
            viewAcoes.setVisibility(View.GONE);
        else {
            viewAcoes.setVisibility(View.VISIBLE);

            // The container, the icon and the label each get the same handler, so a tap on any of
            // them toggles the like once.
            viewCurtir.setClickable(true);
            viewCurtir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Curtir must run first: it flips isCurtiu, and enviarFacebook chooses POST or
                    // DELETE from the flipped value.
                    Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
                    CompartilharFacebook(pObjeto);
                }
            });
            imgCurtir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
                    CompartilharFacebook(pObjeto);
                }
            });
            lblCurtir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Curtir(pObjeto, imgCurtir, lblCurtir, lblCurtirQuantidade);
                    CompartilharFacebook(pObjeto);
                }
            });
            lblResponder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavegarResposta(pObjeto);
                }
            });
        }
    }

    /**
     * Evento para verficar ao visualizar a tela se a paginação então deve ser forçada
     */
    private View EfetuarPaginacao()
    {
        //Evento paginação
        if(getContext().getClass().equals(ComentarioActivity.class))
            ((ComentarioActivity) getContext()).efetuarPaginacao();

        // Each call inflates a new footer. The loading request is sent only when the context's
        // class is exactly ComentarioActivity, while the footer is returned in every case.
        RelativeLayout oLayout = (RelativeLayout) ((LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.celulapaginacaolista, null);

        return oLayout;
    }

    //endregion

    //region Métodos auxiliares

    /**
     * Envia a curtida ao Facebook, abrindo a sessão antes se necessário
     */
    private void CompartilharFacebook(Comentario pObjeto)
    {
        //Analytics
        AppGoogleAnalytics.registrarEventoTelaFacebook((Activity)getContext(), "curtiu_facebook", pObjeto.getId());
        //Inicio Facebook
        if(com.facebook.Session.getActiveSession() != null && com.facebook.Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED)
            com.facebook.Session.getActiveSession().closeAndClearTokenInformation();

        // With an open session the like is sent right away; otherwise a read session is opened
        // first, then publish permission is requested, and only then is the like sent.
        if(com.facebook.Session.getActiveSession() != null && com.facebook.Session.getActiveSession().isOpened()) {

            //region Envio do objeto para o Facebook
            enviarFacebook(pObjeto);
            //endregion

        } else {
            // Both this cast and the analytics call need the adapter's context to be an Activity;
            // any other context throws ClassCastException.
            final SocialHelper oSocialHelper = new SocialHelper((Activity) getContext(), null, "");
            oSocialHelper.openActiveSessionLeitura((Activity) getContext(), true, new com.facebook.Session.StatusCallback() {
                @Override
                public void call(final com.facebook.Session session, SessionState state, final Exception e) {
                    // Errors are only logged here. The session state checked next decides whether
                    // to go on.
                    if(e != null)
                        Log.d("Facebook - Exce\u00c1\u201eo",  String.valueOf(e.getMessage()));

                    if(session.isOpened()) {
                        // The publish callback calls enviarFacebook whatever its state or error;
                        // enviarFacebook checks for an open session itself, so nothing is sent if
                        // the request was refused.
                        oSocialHelper.openActiveSessionEscrita((Activity) getContext(), true, new com.facebook.Session.StatusCallback() {
                            @Override
                            public void call(final com.facebook.Session session, SessionState state, final Exception e) {
                                //region Envio
                                enviarFacebook(pObjeto);
                                //endregion
                            }
                        }, Arrays.asList("publish_actions"));
                    }
                }
            }, Arrays.asList("email"));

        }
    }

    public void enviarFacebook(Comentario pObjeto)
    {
        // Without an open session the call does nothing, and the local like state changed by
        // Curtir stays as it is.
        if (com.facebook.Session.getActiveSession() != null && com.facebook.Session.getActiveSession().isOpened()) {

            HttpMethod tipoPost = HttpMethod.POST;

            // isCurtiu holds the state after the toggle: true adds a like with POST, false removes
            // it with DELETE.
            if (!pObjeto.isCurtiu())
                tipoPost = HttpMethod.DELETE;

            // Posts to the comment's likes edge. The request runs asynchronously and its empty
            // callback ignores the response.
            new Request(
                    com.facebook.Session.getActiveSession(),
                    "/" + pObjeto.getId() + "/likes",
                    null,
                    tipoPost,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                        }
                    }
            ).executeAsync();
        }
    }

    /**
     * Updates the item, its three widgets and the stored id list right away, without waiting for
     * Facebook's reply.
     */
    private void Curtir(Comentario pObjeto, ImageView pImagem, TextView lblCurtir, TextView lblCurtirQuantidade)
    {
        //Objeto
        pObjeto.setCurtiu(!pObjeto.isCurtiu());

        //Favoritar aplicativo
        String likes = ComumHelper.ObterValorGravadoAplicativo(getContext(), "FacebookLikes");

        // A like adds 1 to the count and appends the id. With "a,b" stored, liking "c" stores
        // "a,b,c", and with nothing stored it stores "c". The list is not checked for an id that
        // is already there.
        if(pObjeto.isCurtiu())   //Curtiu
        {
            pObjeto.setTotalCurtir(pObjeto.getTotalCurtir() + 1);
            //Imagem
            pImagem.setImageResource(R.drawable.like_on);
            //Texto
            lblCurtir.setText("Curtiu");
            lblCurtirQuantidade.setText(" - " + String.valueOf(pObjeto.getTotalCurtir()));
            //Favoritar aplicativo
            if(likes != null && !likes.isEmpty())
                likes += "," + pObjeto.getId();
            else
                likes = pObjeto.getId();
        }
        else
        {
            // An unlike takes 1 from the count and rebuilds the list without the id. With "a,b,c"
            // stored, unliking "b" gives "a,c", and every copy of the id is dropped.
            pObjeto.setTotalCurtir(pObjeto.getTotalCurtir() - 1);
            //Imagem
            pImagem.setImageResource(R.drawable.like_off);
            //Texto
            lblCurtir.setText("Curtir");
            lblCurtirQuantidade.setText(" - " + String.valueOf(pObjeto.getTotalCurtir()));
            //Favoritar aplicativo
            if (likes != null && !likes.isEmpty())
            {
                String[] likesArray = likes.split(",");
                likes = "";
                if(likesArray != null && likesArray.length > 0) {
                    for (int i = 0; i < likesArray.length; i++) {
                        if (!likesArray[i].equals(pObjeto.getId())) {
                            // The rebuilt list starts empty, so the first kept id is written
                            // without a leading comma.
                            if(likes != null && !likes.isEmpty())
                                likes += "," + likesArray[i];
                            else
                                likes = likesArray[i];
                        }
                    }
                }
            }
        }
        //Salvar
        ComumHelper.GravarValorGravadoAplicativo(getContext(), "FacebookLikes", likes);
    }

    /**
     * Opens ComentarioActivity in reply mode for this comment, passing on the YouTube flag so the
     * replies screen shows the same kind of content.
     */
    private void NavegarResposta(Comentario pObjeto)
    {
        Intent oIntent = new Intent(getContext(), ComentarioActivity.class);
        oIntent.putExtra("youtube", youtube);
        oIntent.putExtra("resposta", true);
        oIntent.putExtra("idObjeto", pObjeto.getId());
        getContext().startActivity(oIntent);
    }

    //endregion

}
