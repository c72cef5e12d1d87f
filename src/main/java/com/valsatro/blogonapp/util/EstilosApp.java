/*
 * Static helpers that give Android views a shared look, with no instance state. Most text and
 * button stylers first load a typeface from the app's assets through estilizarTextoFont or
 * estilizarBotaoFont. They then set the text, a color resolved from a color resource, and a size
 * taken from the static size fields or a literal. The Spannable helpers color, bold or link a
 * character range. The fields are static and not final, so a change to one reaches every view
 * styled after it.
 */
package com.valsatro.blogonapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatro.nostalgia.R;

public class EstilosApp {
		
	
	/**
	 * File names are resolved under the assets folder by Typeface.createFromAsset; a name with no
	 * matching asset makes that call fail for every styler that uses it.
	 */
	static String C_Fonte_Familia_Normal = "MyriadPro-LightSemiCn.otf";
	static String C_Fonte_Familia_Negrito = "MyriadPro-BoldSemiCn.otf";
	/**
	 * These sizes go to TextView.setTextSize(float), which reads them as scaled pixels (sp), so
	 * they grow with the user's font-size setting.
	 */
	static float C_Fonte_Tamanho = 18;	
	static float C_Titulo_Tamanho = 24;
	static float C_Data_Tamanho = 16;
	static float C_Autor_Tamanho = 16;
	static float C_TagInfo_Tamanho = 16;
	static float C_Tag_Tamanho = 12;
	static float C_Compartilhar_Tamanho = 16;
	static float C_Menu_Tamanho = 22;
	static float C_TextBox_Tamanho = 16;
	static float C_Curtir_Tamanho = 16;
	static float C_ComoFuncionaTitulo_Tamanho = 22;
	static float C_ComoFuncionaSubTitulo_Tamanho = 18;

	
	
	/**
	 * Uses the bold family in CorPrincipal at C_Titulo_Tamanho (24). Each styler below follows the
	 * same order: font, text, color, size.
	 */
	public static void estilizarTitulo(Context pContexto, TextView pLabel, String pTexto) { 
		 
		estilizarTextoFont(pContexto, pLabel, true);		
		
		pLabel.setText(pTexto);

		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
		
		pLabel.setTextSize(C_Titulo_Tamanho);
	}

	public static void estilizarData(Context pContexto, TextView pLabel, String pTexto) { 
		 
		estilizarTextoFont(pContexto, pLabel, false);
		
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorTextoClaro));

		pLabel.setTextSize(C_Data_Tamanho);
	}
	
	public static void estilizarAutor(Context pContexto, TextView pLabel, String pTexto) { 
		 
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_Autor_Tamanho);
	}
	
	public static void estilizarTagInfo(Context pContexto, TextView pLabel, String pTexto) { 
		 
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_TagInfo_Tamanho);
	}
	
	public static void estilizarTag(Context pContexto, TextView pLabel, String pTexto) { 
		 
		// The background is set before the padding because setting a background can replace
		// padding with the drawable's own. Setting it afterwards keeps 10 raw pixels on each side;
		// those are pixels, not dp.
		pLabel.setBackgroundResource(R.drawable.botao_tag);
			
		estilizarTextoFont(pContexto, pLabel, false);
		
		pLabel.setPadding(10, 10, 10, 10);
		
		// Keeps a tag to one line so it does not wrap inside its drawable background.
		pLabel.setSingleLine();
						
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_Tag_Tamanho);
	}
		
	public static void estilizarCompartilhar(Context pContexto, TextView pLabel, String pTexto) { 
		 
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_Compartilhar_Tamanho);
	}
	
	/**
	 * Only the selected entry gets CorPrincipal; every other entry is drawn in CorBranco at
	 * C_Menu_Tamanho (22).
	 */
	public static void estilizarMenuLateral(Context pContexto, TextView pLabel, String pTexto, boolean pSelecionado) { 
		 
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		if(pSelecionado) {
			pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
		}
		else {
			pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorBranco));
		}

		pLabel.setTextSize(C_Menu_Tamanho);
	}
	
	/**
	 * Both the label text and the colors come from pCurtiu alone, so there is no caller text. In
	 * the true case, a white "Curtiu" sits over a CorPrincipal background on pView with the
	 * coracao_on image. In the false case the two colors swap, the text is "Curtir" and the image
	 * is coracao_off.
	 */
	public static void estilizarCurtir(Context pContexto, View pView, TextView pLabel, ImageView pImagemCurtir, boolean pCurtiu) {
		
		estilizarTextoFont(pContexto, pLabel, false);
				
		if(pCurtiu){
			pImagemCurtir.setImageResource(R.drawable.coracao_on);	
			pLabel.setText("Curtiu");
			pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorBranco));
			pView.setBackgroundColor(pContexto.getResources().getColor(R.color.CorPrincipal));
		}
		else {
			pImagemCurtir.setImageResource(R.drawable.coracao_off);	
			pLabel.setText("Curtir");
			pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
			pView.setBackgroundColor(pContexto.getResources().getColor(R.color.CorBranco));
		}
		
		pLabel.setTextSize(C_Curtir_Tamanho);
	}
	
	public static void estilizarCurtidas(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, false);
						
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_Curtir_Tamanho);
	}
	/**
	 * Shares C_Curtir_Tamanho (16) with the like widgets but uses the bold family.
	 */
	public static void estilizarUsername(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, true);
						
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));

		pLabel.setTextSize(C_Curtir_Tamanho);
		
	}
	
	
	/**
	 * The annotation silences lint's resource-as-color check. Every color here is first resolved
	 * through getColor, so the setters receive color values.
	 */
	@SuppressLint("ResourceAsColor")
	public static void estilizarBotaoBuscar(Context pContexto, Button pBotao, String pTexto) {
		
		estilizarBotaoFont(pContexto, pBotao, false);
		
		pBotao.setBackgroundColor(pContexto.getResources().getColor(R.color.CorBackgroundMenuLateral));
		
		pBotao.setText(pTexto);
				
		pBotao.setTextColor(pContexto.getResources().getColor(R.color.CorBranco));
		
		pBotao.setTextSize(C_Menu_Tamanho);		
	}
	
	
	/**
	 * Chooses the font the same way estilizarTextoFont does, but never sets LinkMovementMethod, so
	 * the field keeps its own editing movement method.
	 */
	public static void estilizarTextbox(Context pContexto, EditText pTexto, String pHint, boolean pNegrito) {
		
		String nomeFonte = C_Fonte_Familia_Normal; 
		if(pNegrito) { nomeFonte = C_Fonte_Familia_Negrito; }
		Typeface fonte = Typeface.createFromAsset(pContexto.getAssets(), nomeFonte);
		pTexto.setTypeface(fonte);
				
		pTexto.setBackgroundResource(R.drawable.textboxstyle);
		
		pTexto.setHint(pHint);
		
		pTexto.setTextColor(pContexto.getResources().getColor(R.color.CorTextoNormal));
		
		pTexto.setTextSize(C_TextBox_Tamanho);		
	}
	
	
	/**
	 * Sets only the typeface. Callers set the text, colors and size themselves.
	 */
	public static void estilizarBotaoFont(Context pContexto, Button pBotao, boolean pNegrito) {
		
		String nomeFonte = C_Fonte_Familia_Normal; 
		if(pNegrito) { nomeFonte = C_Fonte_Familia_Negrito; }
		Typeface fonte = Typeface.createFromAsset(pContexto.getAssets(), nomeFonte);
		pBotao.setTypeface(fonte);
	}
		
	public static void estilizarDescricao(Context pContexto, TextView pLabel) {
		
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorTextoNormal));
		
		pLabel.setTextSize(C_Fonte_Tamanho);
	}
	
	/**
	 * A new Typeface is created from the asset on every call. Setting LinkMovementMethod is what
	 * makes ClickableSpans in the label respond to taps. Links added with estilizarTextoLink only
	 * work in views that passed through here.
	 */
	public static void estilizarTextoFont(Context pContexto, TextView pLabel, boolean pNegrito) {
		
		String nomeFonte = C_Fonte_Familia_Normal; 
		if(pNegrito) { nomeFonte = C_Fonte_Familia_Negrito; }
		Typeface fonte = Typeface.createFromAsset(pContexto.getAssets(), nomeFonte);
		pLabel.setTypeface(fonte);	
		
		pLabel.setMovementMethod(LinkMovementMethod.getInstance());
				
	}

	/**
	 * pInicio is inclusive and pFim is exclusive. For example, "Ola mundo" with 4 and 9 colors
	 * "mundo". With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge is not covered. Indexes
	 * outside the text make setSpan throw IndexOutOfBoundsException.
	 */
	public static void estilizarTextoNormal (Context pContexto, Spannable pTexto, int pInicio, int pFim) {
		
		pTexto.setSpan(new ForegroundColorSpan(pContexto.getResources().getColor(R.color.CorTextoNormal)), pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
	}
	
	/**
	 * Adds a StyleSpan bold over the range on top of the CorTextoNormal color. The bold is applied
	 * on top of the view's typeface rather than by switching to the bold font file.
	 */
	public static void estilizarTextoNegrito (Context pContexto, Spannable pTexto, int pInicio, int pFim) {
		
		pTexto.setSpan(new ForegroundColorSpan(pContexto.getResources().getColor(R.color.CorTextoNormal)), pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pTexto.setSpan(new StyleSpan(Typeface.BOLD), pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
	}
	
	public static void estilizarTextoDestaque (Context pContexto, Spannable pTexto, int pInicio, int pFim) {
		
		pTexto.setSpan(new ForegroundColorSpan(pContexto.getResources().getColor(R.color.CorPrincipal)), pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
	}
	
	/**
	 * Puts a clickable span built from the context and pUrl, plus a CorLink color span, over the
	 * same range. Taps only reach it when the hosting TextView has LinkMovementMethod.
	 */
	public static void estilizarTextoLink (Context pContexto, Spannable pTexto, int pInicio, int pFim, String pUrl) {
		
				
		
		ClickableSpanSemUnderline cs = new ClickableSpanSemUnderline(pContexto, pUrl);
		pTexto.setSpan(cs, pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		pTexto.setSpan(new ForegroundColorSpan(pContexto.getResources().getColor(R.color.CorLink)), pInicio, pFim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
	}
	
	public static void estilizarTextoClaro(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorTextoClaro));
				
		pLabel.setTextSize(C_Fonte_Tamanho);
	}
	
	public static void estilizarTextoTempoVideo(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, false);
				
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorBranco));
				
		pLabel.setTextSize(C_Fonte_Tamanho);
	}
	
	
	/**
	 * Centers the text on both axes using the bold family at C_ComoFuncionaTitulo_Tamanho (22).
	 */
	public static void estilizarTituloComoFunciona(Context pContexto, TextView pLabel, String pTexto) { 
		
		estilizarTextoFont(pContexto, pLabel, true);		
		
		pLabel.setText(pTexto);

		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
				
		pLabel.setTextSize(C_ComoFuncionaTitulo_Tamanho);
		
		pLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
	}
	
	public static void estilizarSubTituloComoFunciona(Context pContexto, TextView pLabel, String pTexto) { 
		estilizarTextoFont(pContexto, pLabel, false);		
		
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorTextoNormal));
				
		pLabel.setTextSize(C_ComoFuncionaSubTitulo_Tamanho);
		
		pLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}
	
	
	/**
	 * pCorBotao and pCorTexto must be color resource ids, because both go through getColor. A raw
	 * ARGB value would not resolve and would throw Resources.NotFoundException.
	 */
	public static void estilizarBotaoNormal(Context pContexto, Button pBotao, String pTexto, int pCorBotao, int pCorTexto) { 
		
		estilizarBotaoFont(pContexto, pBotao, true);		
		
		pBotao.setBackgroundColor(pContexto.getResources().getColor(pCorBotao));
		
		pBotao.setText(pTexto);

		pBotao.setTextColor(pContexto.getResources().getColor(pCorTexto));
		
		pBotao.setTextSize(C_Menu_Tamanho);
		
	}
	
	/**
	 * The transparent background leaves only bold CorPrincipal text, so the button reads like a
	 * link.
	 */
	public static void estilizarBotaoLink(Context pContexto, Button pBotao, String pTexto) { 
		
		estilizarBotaoFont(pContexto, pBotao, true);		
		
		pBotao.setBackgroundColor(pContexto.getResources().getColor(R.color.transparent));
		
		pBotao.setText(pTexto);
		
		pBotao.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
		
		pBotao.setTextSize(C_Menu_Tamanho);
		
	}	
	
	
	/**
	 * Uses the literal size 14 instead of a field, so changing the size fields does not affect it.
	 * estilizarBotoesComentario does the same with 15.
	 */
	public static void estilizarTotal(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, true);		
		
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
				
		pLabel.setTextSize(14);
		
	}
	
	
	public static void estilizarBotoesComentario(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, true);		
		
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
				
		pLabel.setTextSize(15);
		
	}
	
	
	/**
	 * Builds the background in code so its size follows screen density. A 6 dp radius and a 1 dp
	 * stroke are converted to pixels and truncated by the int cast. For example, density 1.5 gives
	 * a 9 px radius and a 1 px stroke (1.5 becomes 1). setBackgroundDrawable replaces any earlier
	 * background.
	 */
	public static void estilizarBotaoBorda(Context pContexto, Button pBotao, String pTexto) {
		
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(pContexto.getResources().getColor(R.color.transparent));
		gdDefault.setCornerRadius((int) (6 * pContexto.getResources().getDisplayMetrics().density));
		gdDefault.setStroke((int) (1 * pContexto.getResources().getDisplayMetrics().density), pContexto.getResources().getColor(R.color.CorBordaLinha));
		pBotao.setBackgroundDrawable(gdDefault);
		
		pBotao.setText(pTexto);
		
		estilizarBotaoFont(pContexto, pBotao, true);		

		pBotao.setTextSize(16);
		
		pBotao.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
			
		pBotao.setGravity(Gravity.CENTER);
			
	}
	
	public static void estilizarBotaoBordaPreenchido(Context pContexto, Button pBotao, String pTexto) {
		
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(pContexto.getResources().getColor(R.color.CorPrincipal));
		gdDefault.setCornerRadius((int) (6 * pContexto.getResources().getDisplayMetrics().density));
		// A stroke width of 0 draws no border, leaving a rounded CorPrincipal fill under white
		// text.
		gdDefault.setStroke(0, pContexto.getResources().getColor(R.color.transparent));
		pBotao.setBackgroundDrawable(gdDefault);
		
		pBotao.setText(pTexto);
		
		estilizarBotaoFont(pContexto, pBotao, true);		

		pBotao.setTextSize(18);
		
		pBotao.setTextColor(pContexto.getResources().getColor(R.color.CorBranco));
			
		pBotao.setGravity(Gravity.CENTER);
		
	}	
	
	public static void estilizarTextoAcaoPrincipal(Context pContexto, TextView pLabel, String pTexto) {
		
		estilizarTextoFont(pContexto, pLabel, false);	
		
		pLabel.setText(pTexto);
		
		pLabel.setTextColor(pContexto.getResources().getColor(R.color.CorPrincipal));
				
		pLabel.setTextSize(18);
		
		// setLines(2) fixes the height at exactly two lines whatever the text length, so short and
		// long texts take the same space.
		pLabel.setLines(2);
		
	}
}
