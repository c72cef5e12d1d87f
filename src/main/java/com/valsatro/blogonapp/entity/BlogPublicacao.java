/*
 * Holds one post parsed from the blog page: an id, the date as text, the title and author as
 * BlogLink, the tag links, and the body as a list of description blocks. Every field starts null
 * and is filled only through its setter.
 */
package com.valsatro.blogonapp.entity;

import java.util.ArrayList;

/**
 * One blog post read from the HTML page. A post without a title is the blank paging item.
 */
public class BlogPublicacao {
    private String Id;
    private String DataPublicacao;
    private BlogLink Titulo;
    private BlogLink Autor;
    private ArrayList<BlogLink> Tags;
    /**
     * The body is kept as separate blocks, each with its own TipoMidia, so text, images and videos
     * can alternate inside one post.
     */
    private ArrayList<BlogPublicacaoDescricao> Descricao;

    public void setId(String id) {
        Id = id;
    }

    public String getDataPublicacao() {
        return DataPublicacao;
    }

    public void setDataPublicacao(String dataPublicacao) {
        DataPublicacao = dataPublicacao;
    }

    public BlogLink getTitulo() {
        return Titulo;
    }

    public void setTitulo(BlogLink titulo) {
        Titulo = titulo;
    }

    public BlogLink getAutor() {
        return Autor;
    }

    public void setAutor(BlogLink autor) {
        Autor = autor;
    }

    public ArrayList<BlogLink> getTags() {
        return Tags;
    }

    public void setTags(ArrayList<BlogLink> tags) {
        Tags = tags;
    }

    public ArrayList<BlogPublicacaoDescricao> getDescricao() {
        return Descricao;
    }

    public void setDescricao(ArrayList<BlogPublicacaoDescricao> descricao) {
        Descricao = descricao;
    }
}
