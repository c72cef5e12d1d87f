/*
 * One body block whose content is set through setters. Texto holds spanned text, while Url,
 * Largura and Altura describe media. Only Reducao has a non-default starting value.
 */
package com.valsatro.blogonapp.entity;

import android.text.Spannable;

/**
 * One block of a post's body: styled text, an image, a YouTube video id or other embedded content.
 * Reducao is the scale factor to fit the screen width and stays 1.0 when no scaling is needed.
 */
public class BlogPublicacaoDescricao {
    private TipoMidia TipoMidia;
    private Spannable Texto;
    private String Url;
    /**
     * Largura and Altura are the media's original size. Multiplying them by Reducao gives the
     * fitted size, e.g. 800 x 600 with Reducao 0.5 becomes 400 x 300.
     */
    private int Largura;
    private int Altura;
    private double Reducao = 1.0;

    public TipoMidia getTipoMidia() {
        return TipoMidia;
    }

    public void setTipoMidia(TipoMidia tipoMidia) {
        TipoMidia = tipoMidia;
    }

    public Spannable getTexto() {
        return Texto;
    }

    public void setTexto(Spannable texto) {
        Texto = texto;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getLargura() {
        return Largura;
    }

    public void setLargura(int largura) {
        Largura = largura;
    }

    public int getAltura() {
        return Altura;
    }

    public void setAltura(int altura) {
        Altura = altura;
    }

    public double getReducao() {
        return Reducao;
    }

    public void setReducao(double reducao) {
        Reducao = reducao;
    }
}
