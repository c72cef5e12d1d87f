/*
 * Kinds of body block that a BlogPublicacaoDescricao can hold.
 */
package com.valsatro.blogonapp.entity;

public enum TipoMidia {
    Texto, Imagem, Video, ConteudoHtml
}
