/*
 * Turns each BlogPublicacao into a list row. getView chooses one of three results: a full post
 * cell, an empty placeholder, or a loading cell that asks the hosting activity for the next page.
 * montarCelula inflates a new ScrollView-rooted cell or reuses a recycled one. It then fills in
 * the title, author and date; a body built from images, YouTube thumbnails, web content and text;
 * tag buttons wrapped into rows; and Facebook and Twitter share actions. The helpers share the
 * fields _oLayout and _viewAnterior, so getView must set _viewAnterior before montarCelula runs.
 * Tag wrapping depends on larguraImagemBlog having been set through its setter first.
 */
package com.valsatro.blogonapp.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.valsatro.blogonapp.BlogDetalheActivity;
import com.valsatro.blogonapp.PrincipalActivity;
import com.valsatro.blogonapp.YoutubeVideoActivity;
import com.valsatro.blogonapp.image.ImageFetcher;
import com.valsatro.blogonapp.social.SocialHelper;
import com.valsatro.blogonapp.social.Twitt_Sharing;
import com.valsatro.blogonapp.util.AppGoogleAnalytics;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.EstilosApp;
import com.valsatro.nostalgia.R;

import java.util.Arrays;

public class BlogPublicacaoAdapter extends ArrayAdapter<BlogPublicacao> {
    
    /**
     * Page size used by getView. If the count at the last position is a multiple of this value, a
     * full page arrived and the paging cell is shown: 18 items gives 18 % 9 == 0 and a paging
     * cell, while 17 items gives a blank view. The field is static, so every adapter instance
     * shares it.
     */
    static int totalPaginas = 9;
    /**
     * Cell inflated by the latest montarCelula call when no reusable view was given. The montar*
     * helpers read it only in that case.
     */
    private ScrollView _oLayout;
    private ImageFetcher mImageFetcherBlog;
    /**
     * Row width in pixels for tags; montarTags subtracts 20dp from it. With the default 0 the
     * limit is negative, so every tag starts its own row.
     */
    private int larguraImagemBlog;

	/**
	 * Reuse is allowed only when the recycled view's class is exactly ScrollView, the root type of
	 * the inflated cell. A subclass, a paging RelativeLayout or a plain placeholder View is
	 * rejected, and a fresh cell is inflated instead.
	 */
	private boolean utilizarViewAnterior(){
		
		   return (_viewAnterior != null && _viewAnterior.getClass().equals(ScrollView.class));
	}
	/**
	 * Recycled view passed to the latest getView call. It is set there before montarCelula so that
	 * every helper makes the same reuse decision.
	 */
	View _viewAnterior;

	public int getLarguraImagemBlog() {
		return larguraImagemBlog;
	}

	public void setLarguraImagemBlog(int larguraImagemBlog) {
		this.larguraImagemBlog = larguraImagemBlog;
	}

	public ImageFetcher getmImageFetcherBlog() {
		return mImageFetcherBlog;
	}

	public void setmImageFetcherBlog(ImageFetcher mImageFetcherBlog) {
		this.mImageFetcherBlog = mImageFetcherBlog;
	}
    
    /**
     * The resource id 0 is never used for inflation, since getView builds every row itself.
     */
    public BlogPublicacaoAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogPublicacao oObjeto = getItem(position);

        // Must be stored before montarCelula runs, because utilizarViewAnterior and every montar*
        // helper read this field rather than taking convertView as a parameter.
        _viewAnterior = convertView;
        
        // The last position never shows its own post. It becomes the paging cell when the count is
        // a multiple of totalPaginas, and an empty View otherwise. Other positions whose title is
        // null or empty also render as empty Views. With 9 items, position 8 gives
        // EfetuarPaginacao() and positions 0 to 7 give cells.
        return ((position) == (getCount()-1)) ? 
    		   (getCount() > 0 && getCount() % totalPaginas == 0) ? EfetuarPaginacao() : new View(getContext())
    		   : (oObjeto.getTitulo() != null && !oObjeto.getTitulo().toString().isEmpty()) ? montarCelula(oObjeto) : new View(getContext());
    }
    
    public View montarCelula(final BlogPublicacao pObjeto){

        // A fresh cell is inflated with a null parent. The cast relies on the blogcelulapublicacao
        // root being a ScrollView, which is what lets the cell pass utilizarViewAnterior when it
        // comes back as convertView.
        if (!utilizarViewAnterior())
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _oLayout = (ScrollView) inflater.inflate(R.layout.blogcelulapublicacao, null);
        }    	
    	
    	//Colocar o título da publicação:
    	montarTitulo(pObjeto);
    	
    	//Colocar o autor da publicação:
    	montarAutor(pObjeto);
    	
    	//Colocar a data da publicação:
    	montarData(pObjeto);
    	
    	//Colocar a descrição da publicação:
    	montarDescricao(pObjeto);
    	
    	//Colocar as tags da publicação:
    	montarTags(pObjeto);
    	
    	//Eventos de compartilhamento:
    	montarAcoes(pObjeto);
    	
    	// Returns whichever view the helpers just filled, so the caller receives the populated
    	// instance.
    	return !utilizarViewAnterior() ? _oLayout : _viewAnterior;
    }
    
    private void montarTitulo(final BlogPublicacao pObjeto){
    	TextView lblTitulo;
    	
    	// Only a fresh cell goes through EstilosApp, which styles the label and sets its text. A
    	// recycled cell keeps its earlier styling and only gets the new text.
    	if (!utilizarViewAnterior())
    	{
    		lblTitulo = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lbltitulo);
    		EstilosApp.estilizarTitulo(getContext(), lblTitulo, pObjeto.getTitulo().getTexto());
    	}
    	else{
	    	lblTitulo = (TextView)_viewAnterior.findViewById(R.id.blogcelulapublicacao_lbltitulo);
    		lblTitulo.setText(pObjeto.getTitulo().getTexto());
    	}
    	
    	//Click no titulo/link:
    	lblTitulo.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	// The listener is set on every bind and replaces the previous post's listener, so
    	    	// a recycled row opens the post it now shows. The Activity cast requires the
    	    	// adapter's context to be an Activity.
    	    	AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "apertou_titulo", pObjeto.getTitulo().getTexto());
                
                final Intent oIntent = new Intent(getContext(), BlogDetalheActivity.class);
                String subUrl = pObjeto.getTitulo().getUrl();
                // The detail screen receives only the post's relative URL, under the key "subUrl".
                oIntent.putExtra("subUrl", subUrl);
                getContext().startActivity(oIntent);
    		}
    	});
    }
    
    private void montarAutor(BlogPublicacao pObjeto){

    	TextView lblAutor;
    	
    	// Same split as the title: fresh cells are styled, recycled cells only get new text.
    	if (!utilizarViewAnterior())
    	{
    		lblAutor = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lblautor);
        	
    		EstilosApp.estilizarAutor(getContext(), lblAutor, pObjeto.getAutor().getTexto());
    	}
    	else{
    		lblAutor = (TextView)_viewAnterior.findViewById(R.id.blogcelulapublicacao_lblautor);
       		lblAutor.setText(pObjeto.getAutor().getTexto());
    	}
    }
    
    private void montarData(BlogPublicacao pObjeto){
    	TextView lblData;
    	
    	if (!utilizarViewAnterior())
    	{
        	lblData = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lbldata);
        	
    		// The date is styled with the same author style that montarAutor uses.
    		EstilosApp.estilizarAutor(getContext(), lblData, pObjeto.getDataPublicacao());
    	}
    	else{
        	lblData = (TextView)_viewAnterior.findViewById(R.id.blogcelulapublicacao_lbldata);
       		lblData.setText(pObjeto.getDataPublicacao());    		
    	}
    }
    
    /**
     * Rebuilds the body container from the post's description list in order, adding one child view
     * for each item whose media type is handled below.
     */
    private void montarDescricao(BlogPublicacao pObjeto){
    	LinearLayout oLayoutDescricao;
    	
    	if (!utilizarViewAnterior())
    	{
    		//Busca o layout a qual irá ser inserida a descrição do item
    		oLayoutDescricao = (LinearLayout)_oLayout.findViewById(R.id.blogcelulapublicacao_viewdescricao);    		
    	}
    	else{
    		oLayoutDescricao = (LinearLayout)_viewAnterior.findViewById(R.id.blogcelulapublicacao_viewdescricao);
    		// On reuse, the previous post's media and text views are removed first; otherwise the
    		// new body would be appended below the old one.
    		oLayoutDescricao.removeAllViews();
    	}
    	
		// With no description items the container stays empty, and on reuse it has already been
		// cleared of the previous post's body.
		if (pObjeto.getDescricao() == null || pObjeto.getDescricao().size() <= 0)
			return;
			
		//Inclui os itens dinamicamente
		int pixels = (int)(25 * getContext().getResources().getDisplayMetrics().density);
		int paddingLeftRight =(int)(10 * getContext().getResources().getDisplayMetrics().density); 
		

    	for (int index = 0; index < pObjeto.getDescricao().size(); index++) 
    	{
    		final BlogPublicacaoDescricao descricaoItem = pObjeto.getDescricao().get(index);
        	
        	if (descricaoItem.getTipoMidia() == TipoMidia.Imagem)
        	{
            	WebView viewIframe = new WebView(getContext());
    			// Image items are scaled by getReducao. setInitialScale takes a percent, so a
    			// reducao of 0.5 gives 50, and the view box shrinks to match: 600x400 becomes
    			// 300x200 pixels.
    			viewIframe.setInitialScale((int)(descricaoItem.getReducao() * 100));
            	LinearLayout.LayoutParams paramsIframe=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            	paramsIframe.setMargins(0, 0, 0, pixels);
            	// The fixed sizes set here override the MATCH_PARENT and WRAP_CONTENT passed to
            	// the constructor.
            	paramsIframe.width = (int)(descricaoItem.getLargura() * descricaoItem.getReducao());
                paramsIframe.height = (int)(descricaoItem.getAltura() * descricaoItem.getReducao());
                
    			viewIframe.setLayoutParams(paramsIframe);
    	    	viewIframe.getSettings().setJavaScriptEnabled(true);
    	        viewIframe.setWebChromeClient(new WebChromeClient());
    	        viewIframe.loadUrl(descricaoItem.getUrl());
                
                oLayoutDescricao.addView(viewIframe);        		
        	}
        	else if (descricaoItem.getTipoMidia() == TipoMidia.Video){
        		
        		Log.d("Video_Url", descricaoItem.getUrl());
                Log.d("Video_Largura", String.valueOf(descricaoItem.getLargura()));
        		Log.d("Video_Altura", String.valueOf(descricaoItem.getAltura()));
        		
        		final RelativeLayout viewVideo = new RelativeLayout(getContext());
            	LinearLayout.LayoutParams paramsIframe=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Video and HTML items use getLargura and getAltura as raw pixel sizes, with no
                // reducao or density scaling.
                paramsIframe.width = descricaoItem.getLargura();
                paramsIframe.height = descricaoItem.getAltura();
                paramsIframe.setMargins(0, 0, 0, pixels);
                viewVideo.setLayoutParams(paramsIframe);
                
                ImageView imgPlay = new ImageView(getContext());
                imgPlay.setImageResource(R.drawable.play_branco);
                
                //Definir o layout parms para o botão de play do video:
                RelativeLayout.LayoutParams oBotaoPlayLayoutParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		oBotaoPlayLayoutParms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        		
        		imgPlay.setLayoutParams(oBotaoPlayLayoutParms);
        		
                // The thumbnail fills the RelativeLayout and imgPlay is added after it, so the
                // play icon draws centered on top.
                final YouTubeThumbnailView youtubeThumbanil = new YouTubeThumbnailView(getContext());

        		RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        		          ViewGroup.LayoutParams.MATCH_PARENT);
        		
        		youtubeThumbanil.setLayoutParams(layoutParams);
         
        		final ThumbnailListener thumbnailListener = new ThumbnailListener();
         
        		//O id do vídeo fica na tag para o listener carregar a miniatura:
        		youtubeThumbanil.setTag(descricaoItem.getUrl());
        		// Loading is asynchronous. Once initialization succeeds, ThumbnailListener reads
        		// the video id back from the tag set just above.
        		youtubeThumbanil.initialize( getContext().getString(R.string.youtube_api_key), thumbnailListener );
         
        		youtubeThumbanil.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View view) {
                        final Intent oIntent = new Intent(getContext(), YoutubeVideoActivity.class);
                        // For Video items getUrl holds a video id, which YoutubeVideoActivity
                        // receives under "videoId".
                        oIntent.putExtra("videoId", descricaoItem.getUrl());
                        getContext().startActivity(oIntent);
        			}
        		});
        		
        		viewVideo.addView(youtubeThumbanil); 
        		viewVideo.addView(imgPlay);
        		
        		oLayoutDescricao.addView(viewVideo); 
        	}
        	else if (descricaoItem.getTipoMidia() == TipoMidia.ConteudoHtml){
        		Log.d("Iframe_Url", descricaoItem.getUrl());
                Log.d("Iframe_Largura", String.valueOf(descricaoItem.getLargura()));
        		Log.d("Iframe_Altura", String.valueOf(descricaoItem.getAltura()));
        		
            	WebView viewIframe = new WebView(getContext());
                LinearLayout.LayoutParams paramsIframe=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsIframe.setMargins(0, 0, 0, pixels);
                paramsIframe.width = descricaoItem.getLargura();
                paramsIframe.height = descricaoItem.getAltura();
                
    			viewIframe.setLayoutParams(paramsIframe);
    	    	viewIframe.getSettings().setJavaScriptEnabled(true);
    	        viewIframe.setWebChromeClient(new WebChromeClient());
    	        viewIframe.loadUrl(descricaoItem.getUrl());
                
                oLayoutDescricao.addView(viewIframe);
        	}

        	// This is a separate if, not another else-if. Since getTipoMidia equals at most one
        	// constant, only one branch still runs per item.
        	if (descricaoItem.getTipoMidia() == TipoMidia.Texto)
        	{
            	TextView texto = new TextView(getContext());
            	
            	texto.setText(descricaoItem.getTexto());
            
                EstilosApp.estilizarDescricao(getContext(), texto);
                
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Text gets 10dp side margins, while media views get only the bottom gap.
                params.setMargins(paddingLeftRight, 0, paddingLeftRight, pixels);
    			texto.setLayoutParams(params);
                
                oLayoutDescricao.addView(texto);        		
        	}
		}    
    }
    
    /**
     * Lays tag buttons into horizontal rows, starting a new row whenever the running width passes
     * maxWidth.
     */
    private void montarTags(final BlogPublicacao pObjeto){
    	LinearLayout oLayoutTags;
    	
    	if (!utilizarViewAnterior())
    	{
    		oLayoutTags = (LinearLayout)_oLayout.findViewById(R.id.blogcelulapublicacao_viewtagsbotoes);
    		TextView lblTagsInfo = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lbltags);
    		// Only a fresh cell gets its "Tags:" label set; a recycled cell keeps the label it
    		// already has.
    		EstilosApp.estilizarTagInfo(getContext(), lblTagsInfo, "Tags:");
    	}
    	else{
    		oLayoutTags = (LinearLayout)_viewAnterior.findViewById(R.id.blogcelulapublicacao_viewtagsbotoes);
    		// Clears the previous post's tag rows before the new ones are built.
    		oLayoutTags.removeAllViews();
    	}
    	
    	int espaco = (int)(5 * getContext().getResources().getDisplayMetrics().density);
    	//Largura máxima de uma linha de tags:
    	int maxWidth = larguraImagemBlog - (int)(20 * getContext().getResources().getDisplayMetrics().density);
    	
    	// Returns after the clearing above, so a post without tags leaves the container empty.
    	if (pObjeto.getTags() == null || pObjeto.getTags().size() <= 0)
    		return;
    	
    	LinearLayout linear = new LinearLayout(getContext());

    	linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	linear.setOrientation(LinearLayout.HORIZONTAL);
    	
    	int somaTamanhos = 0;
    	// Tracks whether the current row still has to be added after the loop.
    	boolean incluirNoFinal = true;
    	
    	for (int index = 0; index < pObjeto.getTags().size(); index++) 
    	{
    		incluirNoFinal = true;
    		
    		final BlogLink oTag = pObjeto.getTags().get(index);

    		//Cria o botão:
    		TextView btnTag = new TextView(getContext());
    		
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, espaco, espaco);
			btnTag.setLayoutParams(params);
    		
    		EstilosApp.estilizarTag(getContext(), btnTag, oTag.getTexto());            
    		    		
    		btnTag.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    		    	AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "apertou_tag", oTag.getTexto());
                    
                    final Intent oIntent = new Intent(getContext(), BlogDetalheActivity.class);
                   String subUrl = oTag.getUrl();
                    oIntent.putExtra("subUrl", subUrl);
                    oIntent.putExtra("titulo", oTag.getTexto());
                    getContext().startActivity(oIntent);
    			}
    		});
    		
    		// measure(0, 0) passes UNSPECIFIED specs, which yields the tag's natural width before
    		// layout. The right margin espaco is not counted in somaTamanhos.
    		btnTag.measure(0, 0);
    		
    		// Greedy wrapping, shown with maxWidth 300 and tag widths 120, 120 and 100. The
    		// running sum goes 120, then 240, then 340. The first two tags stay on row one, and
    		// the third starts row two with somaTamanhos reset to 100.
    		somaTamanhos = somaTamanhos + btnTag.getMeasuredWidth();

    		//Verifica se a linha ultrapassou a largura máxima:
    		if (somaTamanhos > maxWidth){
    			//Adiciona a linha no layout principal
    			incluirNoFinal = false;
    			
    			// The full row is added to the container before the new row is created. If the
    			// first tag alone is wider than maxWidth, the initial empty row is added here.
    			oLayoutTags.addView(linear);
    			
    			//Cria nova linha:
    			linear = new LinearLayout(getContext());
    			
    	    	linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    	    	linear.setOrientation(LinearLayout.HORIZONTAL);
    			
    			linear.addView(btnTag);    			
    			// The new row is not in the layout yet, so it is added at the end.
    			incluirNoFinal = true;
    			
    			//Guarda a largura do botão para próxima verificação:
    			somaTamanhos = btnTag.getMeasuredWidth();
    		}
    		else{
    			//Adiciona:
    			linear.addView(btnTag);
    		}
    	}
    	
    	// Adds the last row, which is never added inside the loop; incluirNoFinal is true here
    	// whenever at least one tag was processed.
    	if (incluirNoFinal)
    	{
    		oLayoutTags.addView(linear);
    	}
    }
    
    /**
     * Both each row and its label get a listener, so tapping either one shares. The listeners are
     * replaced on every bind, so a recycled row shares the post it currently shows.
     */
    private void montarAcoes(final BlogPublicacao pObjeto){
    	
    	View linhaFacebook;
    	TextView lblFacebook;
    	View linhaTwitter; 
		TextView lblTwitter;
    	
    	if (!utilizarViewAnterior())
    	{
        	linhaFacebook = _oLayout.findViewById(R.id.blogcelulapublicacao_viewacoesfacebook);
        	lblFacebook = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lblacoesfacebook);
        	linhaTwitter = _oLayout.findViewById(R.id.blogcelulapublicacao_viewacoestwitter); 
    		lblTwitter = (TextView)_oLayout.findViewById(R.id.blogcelulapublicacao_lblacoestwitter);
    		
    		// The share labels get their text and style only on a fresh cell; a recycled cell
    		// keeps what it already has.
    		EstilosApp.estilizarCompartilhar(getContext(), lblFacebook, "Compartilhar");        	
    		EstilosApp.estilizarCompartilhar(getContext(), lblTwitter, "Compartilhar");
    	}
    	else{
    		linhaFacebook = _viewAnterior.findViewById(R.id.blogcelulapublicacao_viewacoesfacebook);
    		lblFacebook = (TextView)_viewAnterior.findViewById(R.id.blogcelulapublicacao_lblacoesfacebook);
    		linhaTwitter = _viewAnterior.findViewById(R.id.blogcelulapublicacao_viewacoestwitter);
    		lblTwitter = (TextView)_viewAnterior.findViewById(R.id.blogcelulapublicacao_lblacoestwitter);
    	}
    	
    	linhaFacebook.setClickable(true);
    	
    	linhaFacebook.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	CompartilharFacebook(pObjeto);
    		}
    	});
    	
    	lblFacebook.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	CompartilharFacebook(pObjeto);
    		}
    	});
    	
    	linhaTwitter.setClickable(true);

    	linhaTwitter.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	CompartilharTwitter(pObjeto);
    		}
    	});
    	
    	lblTwitter.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    	    	CompartilharTwitter(pObjeto);
    		}
    	});
    	
    }
    
    /**
     * Runs each time getView binds the last position of a full page, so the activity's
     * efetuarPaginacao can run again when that row is rebound. Matching is by exact class, so a
     * subclass of either activity gets no call, though the loading cell is still returned.
     */
    private View EfetuarPaginacao(){
    	//Verifica se é a tela é a BlogDetalhe ou o Principal:    
    	if (getContext().getClass().equals(PrincipalActivity.class))
    	{
    		((PrincipalActivity) getContext()).efetuarPaginacao();
    	}
    	else if (getContext().getClass().equals(BlogDetalheActivity.class))
    	{
    		((BlogDetalheActivity) getContext()).efetuarPaginacao();	
    	}
    	
    	// Adiciona layout de paginacao.
    	RelativeLayout relativeLayout = (RelativeLayout)((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.celulapaginacaolista, null);	
    	
    	// The inflated loading cell is a RelativeLayout, so utilizarViewAnterior will not reuse it
    	// as a post cell.
    	return relativeLayout;        	
    }
    
    /**
     * Logs the analytics event first, then either posts right away or logs in before posting.
     */
    private void CompartilharFacebook(final BlogPublicacao pObjeto){
    	AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "compartilhou_facebook", pObjeto.getTitulo().getTexto());
    	
        final SocialHelper oSocialHelper;
        
        // A session left in CLOSED_LOGIN_FAILED is closed and its token cleared, so the login
        // below starts from a new session.
        if (Session.getActiveSession() != null && Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }

        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
        	
        	enviarFacebook(pObjeto);
        }
        else{
        	// With no open session, a read session asking for "email" is opened first. When it
        	// opens, the publish_actions and publish_stream permissions are requested, and the
        	// post follows.
        	oSocialHelper = new SocialHelper((Activity)getContext(), null, "");
        	oSocialHelper.openActiveSessionLeitura((Activity)getContext(), true, new Session.StatusCallback() {

                // Com a sessão de leitura aberta, solicita a permissão de escrita e então envia a postagem ao facebook.
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (exception != null) {
                        Log.d("Facebook - Exce\u00c1\u201eo", String.valueOf(exception.getMessage()));
                    }
                    // If the read session did not open, nothing is shared; only the exception
                    // message, if there was one, has been logged.
                    if (session.isOpened()) {

                        oSocialHelper.openActiveSessionEscrita((Activity) getContext(), true, new Session.StatusCallback() {
                            @Override
                            public void call(Session session, SessionState state, Exception exception) {
                                // This call runs whatever state the write request ended in;
                                // enviarFacebook checks itself that the session is open and does
                                // nothing otherwise.
                                enviarFacebook(pObjeto);
                            }
                        }, Arrays.asList("publish_actions", "publish_stream"));
                    }
                }

            },Arrays.asList("email"));
        }
    }
    
    public void enviarFacebook(BlogPublicacao pObjeto){
    	if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
            Bundle params = new Bundle();
            // The link is the blog base URL, then a slash, then the post's relative URL from the
            // title.
            params.putString("link", getContext().getString(R.string.blog_url_principal)+ "/" + pObjeto.getTitulo().getUrl());
            WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(getContext(), Session.getActiveSession(), params))
                    .build();
            feedDialog.show();
    	}    	
    }
    
    private void CompartilharTwitter(final BlogPublicacao pObjeto){
    	AppGoogleAnalytics.registrarEventoTelaBlog((Activity) getContext(), "compartilhou_twitter", pObjeto.getTitulo().getTexto());
        
    	enviarTwitter(pObjeto);
    }
    
    public void enviarTwitter(final BlogPublicacao pObjeto){
        // Sharing runs only when the user confirms the dialog built by ComumHelper.
        ComumHelper.MontarAlertaConfirmacao(getContext(), "Twitter", "Deseja compartilhar esta publica\u00c1\u201eo no Twitter?", new DialogInterface.OnClickListener() {
        	
        	@Override
            public void onClick(DialogInterface dialog, int which) {
        		
        		Twitt_Sharing twitt = new Twitt_Sharing((Activity) getContext(), getContext().getString(R.string.twitter_consumer_key), getContext().getString(R.string.twitter_secret_key));
        		// Here the base URL and the relative URL are joined with no separator, unlike the
        		// Facebook link.
        		twitt.shareToTwitter(getContext().getString(R.string.blog_url_principal) + pObjeto.getTitulo().getUrl(), null);        		
            }
        });
    	
    }
    
    /**
     * Acts as both the initialization listener and the load listener for one thumbnail view;
     * montarDescricao creates one instance for each video item.
     */
    private final class ThumbnailListener implements
	YouTubeThumbnailView.OnInitializedListener,
	YouTubeThumbnailLoader.OnThumbnailLoadedListener {
 
 @Override
 public void onInitializationFailure(YouTubeThumbnailView view,

		 YouTubeInitializationResult ytError) {

 }
 

 @Override
 public void onInitializationSuccess(YouTubeThumbnailView v,
         YouTubeThumbnailLoader loader) {

     // Registers itself for load events, then starts loading the thumbnail for the video id that
     // montarDescricao stored in the view's tag.
     loader.setOnThumbnailLoadedListener(this);
     String videoId = (String) v.getTag();
     loader.setVideo(videoId);//define o id do vídeo para buscar a miniatura
 }
 @Override
 public void onThumbnailError(final YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
 }
 @Override
 public void onThumbnailLoaded(final YouTubeThumbnailView view, final String videoId) {
 }
 
}
}
