/*
 * A Proxy subclass built from an Activity, with "Publicacao" as its service name.
 */
package com.valsatro.blogonapp.proxy;

import android.app.Activity;

public class PublicacaoProxy extends Proxy {
	private static final String NOME_SERVICO = "Publicacao";

	public PublicacaoProxy(Activity activity) {
		super(activity);
	}
}
