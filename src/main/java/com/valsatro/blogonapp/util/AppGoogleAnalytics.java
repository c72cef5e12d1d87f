/*
 * Sends screen views and UI events to Google Analytics through EasyTracker for the blog,
 * Instagram, YouTube and Facebook screens. There is one pair of static methods per network, and
 * the pairs differ only in the event category string. Each "Entrada" method sets the tracker's
 * screen name, then sends an app view hit and a "visualizar" event labelled with that screen name.
 * Each "Evento" method sends only an event, so it is reported under whatever screen name the
 * tracker last had set. Calling the matching Entrada method when a screen opens keeps later events
 * tied to that screen.
 */
package com.valsatro.blogonapp.util;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

public class AppGoogleAnalytics {
	
	/**
	 * The screen name set here stays on the shared tracker instance and goes with later hits,
	 * including the app view right after it. The trailing null event value means the event carries
	 * no numeric value.
	 */
	public static void registrarEntradaTelaBlog(Activity pActivity,
                                         String pNomeTela) {

        EasyTracker easyTracker = EasyTracker
                    .getInstance(pActivity);
            easyTracker.set(Fields.SCREEN_NAME,	pNomeTela);
            easyTracker.send(MapBuilder.createAppView().build());
            
            easyTracker.send(MapBuilder.createEvent(
                    "acaotela_blog", "visualizar", pNomeTela, null).build());
        
	}
	/**
	 * Spaces are stripped from the control name before it is used as the label, so "Botao Curtir"
	 * becomes "BotaoCurtir". A null pNomeControle throws NullPointerException before anything is
	 * sent.
	 */
	public static void registrarEventoTelaBlog(Activity pActivity,
            String pNomeAcao, String pNomeControle) {
		  EasyTracker easyTracker = EasyTracker
                  .getInstance(pActivity);
          
		  easyTracker.send(MapBuilder.createEvent(
                  "acaotela_blog", pNomeAcao, pNomeControle.replace(" ", ""), null).build());
		
}
	
	public static void registrarEntradaTelaInstagram(Activity pActivity,
            String pNomeTela) {

        EasyTracker easyTracker = EasyTracker
                    .getInstance(pActivity);
            easyTracker.set(Fields.SCREEN_NAME,	pNomeTela);
            easyTracker.send(MapBuilder.createAppView().build());
            
            easyTracker.send(MapBuilder.createEvent(
                    "acaotela_instagram", "visualizar", pNomeTela, null).build());
        
	}
	public static void registrarEventoTelaInstagram(Activity pActivity,
                                                    String pNomeAcao, String pNomeControle) {
		
		EasyTracker easyTracker = EasyTracker
                  .getInstance(pActivity);
          
		  easyTracker.send(MapBuilder.createEvent(
                  "acaotela_instagram", pNomeAcao, pNomeControle.replace(" ", ""), null).build());
				
     }
	
	/**
	 * Same sequence as the blog method under category "acaotela_youtube", so reports can tell the
	 * networks apart by category.
	 */
	public static void registrarEntradaTelaYoutube(Activity pActivity,
			String pNomeTela) {

		EasyTracker easyTracker = EasyTracker
				.getInstance(pActivity);
		easyTracker.set(Fields.SCREEN_NAME,	pNomeTela);
		easyTracker.send(MapBuilder.createAppView().build());

		easyTracker.send(MapBuilder.createEvent(
				"acaotela_youtube", "visualizar", pNomeTela, null).build());

	}
	public static void registrarEventoTelaYoutube(Activity pActivity,
			String pNomeAcao, String pNomeControle) {

		EasyTracker easyTracker = EasyTracker
				.getInstance(pActivity);
	
		  easyTracker.send(MapBuilder.createEvent(
				  "acaotela_youtube", pNomeAcao, pNomeControle.replace(" ", ""), null).build());
		  
	}
	
	public static void registrarEntradaTelaFacebook(Activity pActivity,
			String pNomeTela) {

		EasyTracker easyTracker = EasyTracker
				.getInstance(pActivity);
		easyTracker.set(Fields.SCREEN_NAME,	pNomeTela);
		easyTracker.send(MapBuilder.createAppView().build());

		easyTracker.send(MapBuilder.createEvent(
				"acaotela_facebook", "visualizar", pNomeTela, null).build());

	}
	public static void registrarEventoTelaFacebook(Activity pActivity,
			String pNomeAcao, String pNomeControle) {

		EasyTracker easyTracker = EasyTracker
				.getInstance(pActivity);
	
		  easyTracker.send(MapBuilder.createEvent(
				  "acaotela_facebook", pNomeAcao, pNomeControle.replace(" ", ""), null).build());
		  
	}
	
}
