/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.Session; not the real SDK. It holds
 * only the members the app and social.SocialHelper call. A session opens with no login UI: it gets
 * a fixed stand-in user token, and each open or permission request calls its own callback once, on
 * the main thread, with OPENED (read) or OPENED_TOKEN_UPDATED (publish).
 */
package com.facebook;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {

	static final String TOKEN_USUARIO = "token-usuario-local";

	private static Session _sessaoAtiva;

	final Context _contexto;
	String _token;
	private SessionState _estado = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> _permissoes;
		StatusCallback _callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			_permissoes = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			_callback = statusCallback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		List<String> _permissoes;
		StatusCallback _callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			_permissoes = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback statusCallback) {
			_callback = statusCallback;
			return this;
		}
	}

	public Session(Context context) {
		_contexto = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return _sessaoAtiva;
	}

	public static void setActiveSession(Session session) {
		_sessaoAtiva = session;
	}

	public SessionState getState() {
		return _estado;
	}

	public boolean isOpened() {
		return _estado == SessionState.OPENED || _estado == SessionState.OPENED_TOKEN_UPDATED;
	}

	/**
	 * The permissions are ignored and the current state is not checked, while the SDK shows a
	 * login and throws if the session is already open or opening.
	 */
	public void openForRead(OpenRequest openRequest) {
		_estado = SessionState.OPENING;
		mudarEstado(SessionState.OPENED, openRequest._callback);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		mudarEstado(SessionState.OPENED_TOKEN_UPDATED, newPermissionsRequest._callback);
	}

	/** No login activity is ever started, so there is never a result to take. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Only clears the token and sets the state, while the SDK also tells the session's registered
	 * callbacks of the change to CLOSED.
	 */
	public final void closeAndClearTokenInformation() {
		_token = null;
		_estado = SessionState.CLOSED;
	}

	private void mudarEstado(final SessionState pEstado, final StatusCallback pCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				_token = TOKEN_USUARIO;
				_estado = pEstado;
				if (pCallback != null)
					pCallback.call(Session.this, pEstado, null);
			}
		});
	}
}
