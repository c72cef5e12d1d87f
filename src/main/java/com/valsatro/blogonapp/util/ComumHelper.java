/*
 * Static helpers shared by the screens: a string store in the private "BlogOnAppPreferences" file,
 * font and required-field styling for inputs, toasts, progress and alert dialogs, target files for
 * captured images, and a pass that swaps URL spans in a TextView. Values written by
 * GravarValorGravadoAplicativo are the ones ObterValorGravadoAplicativo reads, since both open the
 * same preferences file. VerificarCampoObrigatorio reports problems through ExibirMensagemRapida.
 * The two image-file methods build the same path; one returns a Uri and the other a File.
 */
package com.valsatro.blogonapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsatro.nostalgia.R;

import java.io.File;

public class ComumHelper {

	/**
	 * Returns "" for a null context or for a key never written, so callers cannot tell a missing
	 * value from a stored empty one.
	 */
	public static String ObterValorGravadoAplicativo(Context contexto,
			String pChave) {

		if (contexto != null) {
			SharedPreferences settings = contexto.getSharedPreferences(
					"BlogOnAppPreferences", Context.MODE_PRIVATE);

			if (settings != null) {
				return settings.getString(pChave, "");
			}

		}

		return "";
	}

	/**
	 * commit writes synchronously on the calling thread. Unlike the reader, this method throws
	 * NullPointerException on a null context.
	 */
	public static void GravarValorGravadoAplicativo(Context contexto,
			String pChave, String pValor) {

		SharedPreferences settings = contexto.getSharedPreferences(
				"BlogOnAppPreferences", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(pChave, pValor);
		editor.commit();

	}

	/**
	 * Only one view is styled: when txt is non-null, lbl is ignored. The font asset is loaded
	 * again on every call.
	 */
	public static void AlterarFonte(Context contexto, EditText txt, TextView lbl) {

		Typeface typface = Typeface.createFromAsset(contexto.getAssets(),
				"arial.ttf");

		if (txt != null) {
			txt.setTypeface(typface);
		} else if (lbl != null) {
			lbl.setTypeface(typface);
		}

	}

	public static void ExibirMensagemRapida(Context pContexto,
			String pMensagem, int pTipo) {
		Toast meuToast;
		
		// Every value of pTipo gives the same LENGTH_LONG toast. The toast is then placed at the
		// top centre, offset 40 pixels down.
		if (pTipo==1){
			meuToast= Toast.makeText(pContexto, pMensagem,
					   Toast.LENGTH_LONG);
		}
	    else if (pTipo==2){
	    	meuToast= Toast.makeText(pContexto, pMensagem,
					   Toast.LENGTH_LONG);
	    }
	    else {
	    	meuToast = Toast.makeText(pContexto, pMensagem,
				     Toast.LENGTH_LONG); 
	    }
		meuToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 40);
		meuToast.show();

	}

	public static boolean VerificarCampoObrigatorio(Context pContexto,
			EditText txt, String pMensagem) {
		boolean resultado = true;
		// The normal style is set first, so a field flagged on an earlier check looks normal again
		// once it is filled. Only an exactly empty string fails, so a field holding spaces passes.
		txt.setBackgroundResource(R.drawable.textboxstyle);
		if (txt.getText().toString().equals("")) {
			txt.setBackgroundResource(R.drawable.textboxobrigatoriostyle);
			ExibirMensagemRapida(pContexto, pMensagem, 1);
			resultado = false;
		}
		return resultado;
	}

	public static ProgressDialog ExibirCarregandoInformacoes(Activity pActivity, String pTitulo,
                                                String pMensagem) {
		 // The dialog is indeterminate and can be cancelled with the back key. The caller keeps
		 // the returned dialog and must dismiss it.
		 return ProgressDialog.show(pActivity,
				pTitulo,
				pMensagem, true, true);
		
	}

	/**
	 * The file name is the current time in milliseconds, so 12345 gives "12345.jpg". Only the
	 * directory is created, not the file. With mounted external storage the folder sits at the
	 * storage root; otherwise it goes under the app's internal files directory.
	 */
	public static Uri CriarArquivoVazio(Activity pActivity) {

        String imgname = Long.toString(System.currentTimeMillis()) + ".jpg";
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        Uri mOutputFileUri;
        if (isSDPresent) {

              File whatTheHellDirectory = new File(Environment.getExternalStorageDirectory().toString() +
                      "/WhatTheHellImages");
            whatTheHellDirectory.mkdirs();
            if (!whatTheHellDirectory.exists()) {
                    whatTheHellDirectory.mkdirs();
            }
            File whatTheHellDirectoryImage = new File(whatTheHellDirectory,imgname);
            mOutputFileUri = Uri.fromFile(whatTheHellDirectoryImage);
      }
      else {
                // No external storage: fall back to the app's internal files directory
                File whatTheHellDirectory = new File(pActivity.getFilesDir() +
                        "/WhatTheHellImages");
                if (!whatTheHellDirectory.exists()) {
                        whatTheHellDirectory.mkdirs();
                }
                File whatTheHellDirectoryImage = new File(whatTheHellDirectory, imgname);
                mOutputFileUri = Uri.fromFile(whatTheHellDirectoryImage);
         }
            return mOutputFileUri;
        }

    /**
     * Same directory and naming rule as CriarArquivoVazio, but returns the File itself rather than
     * its Uri.
     */
    public static File CriarArquivoVazioFile(Activity pActivity) {

        String imgname = Long.toString(System.currentTimeMillis()) + ".jpg";
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File mOutputFile;
        if (isSDPresent) {

            File whatTheHellDirectory = new File(Environment.getExternalStorageDirectory().toString() +
                    "/WhatTheHellImages");
            whatTheHellDirectory.mkdirs();
            if (!whatTheHellDirectory.exists()) {
                whatTheHellDirectory.mkdirs();
            }
            mOutputFile = new File(whatTheHellDirectory,imgname);
             }
        else {
            // No external storage: fall back to the app's internal files directory
            File whatTheHellDirectory = new File(pActivity.getFilesDir() +
                    "/WhatTheHellImages");
            if (!whatTheHellDirectory.exists()) {
                whatTheHellDirectory.mkdirs();
            }
            mOutputFile = new File(whatTheHellDirectory, imgname);
          }
        return mOutputFile;
    }

    public static void MontarAlertaConfirmacao(Context pContext, String pTitulo,
                                               String pMensagem, DialogInterface.OnClickListener pMetodoConfirmacao) {
        // A null listener on "Cancelar" still closes the dialog, since the alert dismisses after
        // any button press.
        new AlertDialog.Builder(pContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(pTitulo)

                .setMessage(pMensagem)
                .setPositiveButton("Sim",
                        pMetodoConfirmacao).setNegativeButton("Cancelar",
                        null).show();
    }

  /**
   * Overload for callers that must react when the user presses "Cancelar".
   */
  public static void  MontarAlertaConfirmacao(Context pContext, String pTitulo,
                                       String pMensagem, DialogInterface.OnClickListener pMetodoConfirmacao,
          DialogInterface.OnClickListener pMetodoCancelar) {
       new AlertDialog.Builder(pContext)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle(pTitulo)

               .setMessage(pMensagem)
               .setPositiveButton("Sim",
                       pMetodoConfirmacao).setNegativeButton("Cancelar",
                       pMetodoCancelar).show();
   }


    public static void  MontarAlerta(Context pContext, String pTitulo,
                                               String pMensagem, DialogInterface.OnClickListener pMetodo) {
                  // A single neutral "OK" button; pMetodo may be null so the press only closes the
                  // dialog.
                  new AlertDialog.Builder(pContext)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(pTitulo)

                            .setMessage(pMensagem)
                            .setNeutralButton("OK",
                                    pMetodo).show();
                }

	
	/**
	 * The text must already be Spannable, or the cast throws ClassCastException. Each URLSpan is
	 * removed and replaced by a URLSpanNoUnderline with the same URL over the same start and end.
	 * setText then applies the changed text. The spans array is fetched before the loop, so the
	 * newly added spans are not revisited.
	 */
	public static void    stripUnderlines(TextView textView) {
		  Spannable s = (Spannable)textView.getText();
		  URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		  for (URLSpan span: spans) {
		    int start = s.getSpanStart(span);
		    int end = s.getSpanEnd(span);
		    s.removeSpan(span);
		    span = new URLSpanNoUnderline(span.getURL());
		    s.setSpan(span, start, end, 0);
		  }
		  textView.setText(s);
		}
}
