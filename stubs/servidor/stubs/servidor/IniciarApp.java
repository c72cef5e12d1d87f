/*
 * Runs the app the way its host does, here Robolectric standing in for a device: starts the stub
 * server, launches the launcher activity the manifest declares, lets the first tab load, prints
 * the texts on screen and saves a picture of the screen to target/tela-principal.png.
 * Run with: mvn -q test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.servidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		ServidorStub.iniciar();
		Context contexto = RuntimeEnvironment.getApplication();
		// A device gives every installed app its signing certificate; Robolectric gives none.
		PackageInfo info = shadowOf(contexto.getPackageManager()).getInternalMutablePackageInfo(contexto.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };

		Intent lancador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> classe = Class.forName(lancador.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(classe, lancador).setup().get();

		View tela = activity.getWindow().getDecorView();
		long limite = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < limite) {
			shadowOf(Looper.getMainLooper()).idle();
			ListView lista = primeiraLista(tela);
			if (lista != null && lista.getVisibility() == View.VISIBLE && lista.getAdapter() != null) {
				break;
			}
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		imprimirTextos(tela);
		Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(imagem));
		try (FileOutputStream saida = new FileOutputStream("target/tela-principal.png")) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Tela salva em target/tela-principal.png");
	}

	private static ListView primeiraLista(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView lista = primeiraLista(((ViewGroup) view).getChildAt(i));
				if (lista != null) {
					return lista;
				}
			}
		}
		return null;
	}

	private static void imprimirTextos(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
