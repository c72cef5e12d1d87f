/*
 * Opens a Facebook session in two calls. openActiveSessionLeitura creates a new session, makes it
 * the active one and opens it for read permissions. openActiveSessionEscrita then asks that same
 * active session for publish permissions. The second call depends on the first having finished,
 * since it reads Session.getActiveSession and gives up unless that session is opened.
 */
package com.valsatro.blogonapp.social;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;

/**
 * Opens the Facebook session in two steps, as the SDK asks: first for read permissions, then, on
 * the open session, for publish permissions. The callers chain the second step from the callback
 * of the first.
 */
public class SocialHelper {

	/**
	 * Nothing is kept: every caller passes null and "" for the last two, and the methods below get
	 * the activity again.
	 */
	public SocialHelper(Activity pActivity, Bundle pSavedInstanceState, String pApplicationId) {
	}

	/**
	 * Makes a new session the active one and opens it for reading with the given permissions. No
	 * token is ever cached, so with allowLoginUI false nothing is opened and null is returned.
	 */
	public Session openActiveSessionLeitura(Activity pActivity, boolean allowLoginUI, Session.StatusCallback pCallback, List<String> pPermissoes) {
		if (!allowLoginUI)
			return null;

		Session oSessao = new Session(pActivity);
		// Made active before opening, so openActiveSessionEscrita finds this very session through
		// getActiveSession.
		Session.setActiveSession(oSessao);
		oSessao.openForRead(new Session.OpenRequest(pActivity).setPermissions(pPermissoes).setCallback(pCallback));
		return oSessao;
	}

	/**
	 * Asks the active, open session for the given publish permissions. Without an open session
	 * nothing happens and null is returned.
	 */
	public Session openActiveSessionEscrita(Activity pActivity, boolean allowLoginUI, Session.StatusCallback pCallback, List<String> pPermissoes) {
		Session oSessao = Session.getActiveSession();
		// Requesting more permissions needs an open session; called before the read step has
		// opened it, this returns null.
		if (oSessao == null || !oSessao.isOpened())
			return null;

		oSessao.requestNewPublishPermissions(new Session.NewPermissionsRequest(pActivity, pPermissoes).setCallback(pCallback));
		return oSessao;
	}
}
