/*
 * Video kinds stored in FacebookPublicacao through setTipoVideo.
 */
package com.valsatro.blogonapp.entity;

public enum TipoVideoFacebook {
    youtube, outros
}
