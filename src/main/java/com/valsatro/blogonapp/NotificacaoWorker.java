/*
 * Runs as a background poller that checks the blog, Instagram, YouTube and Facebook sources for
 * new posts every ten minutes and shows a notification for each source that reports one. Which
 * sources are polled is fixed at construction from string resources equal to "sim", ignoring case.
 * Before the first cycle, any enabled source with no stored last-post value has that value filled
 * in by its proxy.
 */
package com.valsatro.blogonapp;

import android.content.Context;

import com.valsatro.blogonapp.proxy.ProxyBlog;
import com.valsatro.blogonapp.proxy.ProxyFacebook;
import com.valsatro.blogonapp.proxy.ProxyInstagram;
import com.valsatro.blogonapp.proxy.ProxyYoutube;
import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.blogonapp.util.Notificacao;
import com.valsatro.nostalgia.R;

public class NotificacaoWorker implements Runnable {

	Context _contexto;
	String _titulo;
	ProxyBlog oProxyBlog;
	ProxyInstagram oProxyInstagram;
	ProxyYoutube oProxyYoutube;
	ProxyFacebook oProxyFacebook;
	/**
	 * Fixed at construction. Changing the resources requires a new worker.
	 */
	private boolean exibeBlog;
	private boolean exibeInstagram;
	private boolean exibeYoutube;
	private boolean exibeFacebook;
	
	public NotificacaoWorker(Context pContexto) {
		_contexto = pContexto;
		_titulo = _contexto.getString(R.string.NomeAplicativo);
		oProxyBlog = new ProxyBlog(_contexto);
		oProxyInstagram = new ProxyInstagram(_contexto);
		oProxyYoutube = new ProxyYoutube(_contexto);
		oProxyFacebook = new ProxyFacebook(_contexto, 0);
		// For example, "Sim" or "SIM" enable a source, and any other text disables it.
		exibeBlog = _contexto.getString(R.string.blog_ativo).equalsIgnoreCase("sim");
		exibeInstagram = _contexto.getString(R.string.instagram_ativo).equalsIgnoreCase("sim");
		exibeYoutube = _contexto.getString(R.string.youtube_ativo).equalsIgnoreCase("sim");
		exibeFacebook = _contexto.getString(R.string.facebook_ativo).equalsIgnoreCase("sim");
	}
	
	@Override
	public void run() {
		// The stored values must be seeded before polling begins, because the check loop compares
		// against them through the proxies.
		preencherUltimosValores();
		
		// Loops without an exit condition. An interrupt during the sleep is only printed, and the
		// loop continues.
		while(true) {
			
			if (exibeBlog)
				verificarNovoPostBlog();
			
			if (exibeInstagram)
				verificarNovoPostInstagram();
			
			if (exibeYoutube)
				verificarNovoPostYoutube();
			
			if (exibeFacebook)
				verificarNovoPostFacebook();
			
			try {
				// 600000 ms is 10 minutes between the end of one round of checks and the start of
				// the next.
				Thread.sleep(600000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void preencherUltimosValores() {
		
		String ultimoPostBlog = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoBlog");
		// The proxy is asked to fill the value only when the source is enabled and the stored
		// "ultimoBlog" value is null or empty. The other three sources follow the same rule with
		// their own keys.
		if (exibeBlog && (ultimoPostBlog == null || ultimoPostBlog.isEmpty()))
				oProxyBlog.PreencherUltimoPostBlog();
		
		String ultimoPostInstagram = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoInstagram");
		if (exibeInstagram && (ultimoPostInstagram == null || ultimoPostInstagram.isEmpty()))
				oProxyInstagram.PreencherUltimoPostInstagram();
		
		String ultimoPostYoutube = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoYoutube");
		if (exibeYoutube && (ultimoPostYoutube == null || ultimoPostYoutube.isEmpty()))
				oProxyYoutube.PreencherUltimoPostYoutube();
		
		String ultimoPostFacebook = ComumHelper.ObterValorGravadoAplicativo(_contexto, "ultimoFacebook");
		if (exibeFacebook && (ultimoPostFacebook == null || ultimoPostFacebook.isEmpty()))
				oProxyFacebook.PreencherUltimoPostFacebook();
	}
	
	private void verificarNovoPostBlog(){
		
		if (oProxyBlog.VerificarNovoPostBlog()){
			// All notifications share the app name as the title. Only the message string differs
			// per source.
			Notificacao.mostraNotificacao(_titulo, 
	                				   	  _contexto.getString(R.string.Notificacao_Blog), 
	                				   	  _contexto);
		}
	}
	
	private void verificarNovoPostInstagram(){
		
		if (oProxyInstagram.VerificarNovoPostInstagram()){
			Notificacao.mostraNotificacao(_titulo, 
	                				   	  _contexto.getString(R.string.Notificacao_Instagram), 
	                				   	  _contexto);
		}
	}
	
	private void verificarNovoPostYoutube(){
		
		if (oProxyYoutube.VerificarNovoPostYoutube()){
			Notificacao.mostraNotificacao(_titulo, 
	                				   	  _contexto.getString(R.string.Notificacao_Youtube), 
	                				   	  _contexto);
		}
	}
	
	private void verificarNovoPostFacebook(){
		
		if (oProxyFacebook.VerificarNovoPostFacebook()){
			Notificacao.mostraNotificacao(_titulo, 
	                				   	  _contexto.getString(R.string.Notificacao_Facebook), 
	                				   	  _contexto);
		}
	}
}
