/*
 * Setup and helpers shared by the test classes. Each test's @Before calls preparar and may then
 * call pularComoUsar before any activity is built. esperar polls the main looper while the app's
 * background work finishes. textos flattens a view tree into its visible texts so whole cells can
 * be compared as one list.
 */
package com.valsatro.blogonapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servidor.ServidorStub;

/**
 * What the tests share: the stub server, the host's part of a device (the app's signing
 * certificate) and waiting for the app's background threads.
 */
public final class TesteApp {

	private TesteApp() {
	}

	/** Starts the stub server and gives the app's package a signature, as a device does. */
	public static Context preparar() {
		// Called from every test class's @Before, so it runs before any app code makes a request.
		ServidorStub.iniciar();
		Context contexto = RuntimeEnvironment.getApplication();
		// getInternalMutablePackageInfo edits the package manager's own record, so later package
		// queries from the app see the signature set below.
		PackageInfo info = shadowOf(contexto.getPackageManager())
				.getInternalMutablePackageInfo(contexto.getPackageName());
		// One fixed signature, so every run sees the same value.
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
		return contexto;
	}

	/** Marks the intro pages as seen, so the main screen opens alone. */
	public static void pularComoUsar(Context contexto) {
		// This is the preference file and keys that ComumHelper reads, as the other tests show.
		// commit writes synchronously, so the values are in place before an activity is built. A
		// stored ad date in 2999 is never 24 hours in the past, so the ad page never opens.
		contexto.getSharedPreferences("BlogOnAppPreferences", Context.MODE_PRIVATE).edit()
				.putString("exibiuComoUsar", "sim")
				.putString("ExibiuPublicidade", "2999-01-01 00:00:00").commit();
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	public static void esperar(BooleanSupplier condicao) {
		// 20 seconds from now; the condition still gets one more check after the deadline passes.
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs every task already posted to the main thread, such as an adapter set after
			// a background load, before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("condição não atingida a tempo");
			}
			try {
				// Background threads run on their own, so the loop pauses 50 ms before idling
				// again.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of every visible TextView under the view, in order. */
	public static List<String> textos(View view) {
		List<String> lista = new ArrayList<>();
		juntarTextos(view, lista);
		return lista;
	}

	public static List<String> textos(Activity activity) {
		return textos(activity.getWindow().getDecorView());
	}

	private static void juntarTextos(View view, List<String> lista) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their labels and contents are collected as
		// well.
		if (view instanceof TextView) {
			CharSequence texto = ((TextView) view).getText();
			if (texto != null && texto.length() > 0) {
				lista.add(texto.toString());
			}
		}
		// Children are visited in index order after their parent, which gives a depth-first,
		// top-to-bottom order that tests compare as exact lists.
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				juntarTextos(grupo.getChildAt(i), lista);
			}
		}
	}
}
