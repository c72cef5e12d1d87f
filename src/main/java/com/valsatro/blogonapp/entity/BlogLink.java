/*
 * Plain holder of a display text and its URL, filled through setters. Both stay null until they
 * are set.
 */
package com.valsatro.blogonapp.entity;

/**
 * A text with its address: a post title, an author, a tag or a partner.
 */
public class BlogLink {
    private String Texto;
    private String Url;

    public String getTexto() {
        return Texto;
    }

    public void setTexto(String texto) {
        Texto = texto;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
