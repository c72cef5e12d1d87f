/*
 * Models one comment and parses two reply formats into a ComentarioAdapter. buildAdapterFacebook
 * reads a Graph comments reply and marks comments as liked using ids stored in the app settings.
 * buildAdapterYoutube reads a GData feed. Both append a last item whose only field is PaginacaoId,
 * giving the address or cursor of the next page. Both catch parse errors and return whatever was
 * built up to that point.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment or reply of a Facebook post, or a comment of a YouTube video. Only Facebook comments
 * with a photo attachment have TipoPost set.
 */
public class Comentario {
    private String Id;
    /**
     * Set only on the trailing paging item, and null on real comments. Id is null on the paging
     * item.
     */
    private String PaginacaoId;
    private TipoPostFacebook TipoPost;
    private String Imagem;
    private int Largura;
    private int Altura;
    /**
     * Defaults to 0.0, unlike BlogPublicacaoDescricao where it defaults to 1.0; it changes only
     * through setReducao.
     */
    private double Reducao;
    /**
     * Filled only for photo attachments, with the id of the attachment's target.
     */
    private String ObjetoId;
    private String UsuarioNome;
    private String DataPublicacao;
    private String UsuarioFotoPerfil;
    private String Mensagem;
    /**
     * Comes from Facebook's comment_count and stays 0 for YouTube comments.
     */
    private int TotalRespostas;
    /**
     * Curtiu is the only field that comes from local storage rather than from the reply.
     */
    private boolean Curtiu;
    private int TotalCurtir;

    public String getId() {
        return Id;
    }

    public String getPaginacaoId() {
        return PaginacaoId;
    }

    public TipoPostFacebook getTipoPost() {
        return TipoPost;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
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

    public String getObjetoId() {
        return ObjetoId;
    }

    public String getUsuarioNome() {
        return UsuarioNome;
    }

    public String getDataPublicacao() {
        return DataPublicacao;
    }

    public String getUsuarioFotoPerfil() {
        return UsuarioFotoPerfil;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public int getTotalRespostas() {
        return TotalRespostas;
    }

    public boolean isCurtiu() {
        return Curtiu;
    }

    public void setCurtiu(boolean curtiu) {
        Curtiu = curtiu;
    }

    public int getTotalCurtir() {
        return TotalCurtir;
    }

    public void setTotalCurtir(int totalCurtir) {
        TotalCurtir = totalCurtir;
    }


    /**
     * Reads a Graph comments response ("data" plus "paging"). A photo attachment makes the
     * comment a photo, with the attachment's target id and image. After the comments, one extra
     * item holds only paging.next; without it, or on any parse error, the comments already added
     * are returned without that item. Curtiu is true for ids in the comma-separated
     * "FacebookLikes" value.
     */
    public static ComentarioAdapter buildAdapterFacebook(String pJsonArray, Context pContext){
        // The adapter is created before any check, so null or empty input returns an empty
        // adapter, never null.
        ComentarioAdapter oRetorno = new ComentarioAdapter(pContext);
        JSONArray jsonArray;

        if (pJsonArray == null || pJsonArray.isEmpty())
            return oRetorno;

        try {
            String[] likesArray = null;
            // The stored likes are read and split once per call, so each comment only scans the
            // resulting array.
            String likes = ComumHelper.ObterValorGravadoAplicativo(pContext, "FacebookLikes");

            // A missing or empty value leaves likesArray null, and curtiu then returns false for
            // every comment.
            if (likes != null && !likes.isEmpty())
                likesArray = likes.split(",");

            // A reply without "data" throws here, and the catch returns the still-empty adapter.
            jsonArray = new JSONObject(pJsonArray).getJSONArray("data");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                Comentario oObjeto = new Comentario();
                oObjeto.Id = jsonObjeto.getString("id");
                oObjeto.UsuarioNome = jsonObjeto.getJSONObject("from").getString("name");
                // The avatar address is the graph base string, then the author's id, then
                // "/picture", e.g. base + "123" + "/picture".
                oObjeto.UsuarioFotoPerfil = pContext.getString(R.string.facebook_graph_url) + jsonObjeto.getJSONObject("from").getString("id") + "/picture";
                // optString gives "" and optInt gives 0 for absent fields, so a missing message or
                // count does not stop the parse. The getString calls above do throw.
                oObjeto.Mensagem = jsonObjeto.optString("message");
                oObjeto.TotalCurtir = jsonObjeto.optInt("like_count");
                oObjeto.TotalRespostas = jsonObjeto.optInt("comment_count");

                // A created_time that does not match the Graph pattern throws ParseException. That
                // ends the loop and drops this comment and every later one.
                oObjeto.DataPublicacao = FacebookPublicacao.formatarData(jsonObjeto.getString("created_time"));

                // has() is checked first because getJSONObject throws on a missing key. optString
                // returns "" for an attachment without a type, so such an attachment is ignored.
                if (jsonObjeto.has("attachment") && jsonObjeto.getJSONObject("attachment").optString("type").equals("photo")) {
                    JSONObject jsonAnexo = jsonObjeto.getJSONObject("attachment");
                    oObjeto.TipoPost = TipoPostFacebook.photo;
                    // Inside a photo attachment, target.id and media.image.src are both required;
                    // a missing one throws and ends the parse.
                    oObjeto.ObjetoId = jsonAnexo.getJSONObject("target").getString("id");
                    oObjeto.Imagem = jsonAnexo.getJSONObject("media").getJSONObject("image").getString("src");
                }

                // Called after Id is set, because curtiu compares against it.
                oObjeto.Curtiu = FacebookPublicacao.curtiu(likesArray, oObjeto.Id);

                oRetorno.add(oObjeto);
            }

            Comentario oObjeto = new Comentario();
            // If paging.next is absent, this throws. The comments already added are returned
            // without the paging item.
            oObjeto.PaginacaoId = (new JSONObject(pJsonArray)).getJSONObject("paging").getString("next");
            oRetorno.add(oObjeto);

            return oRetorno;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oRetorno;
    }

    /**
     * Reads a GData comments feed ("feed.entry" plus "feed.link"). The id is the last path part
     * of each entry's id. After the comments, one extra item holds the full address of the link
     * whose rel is "next", so it can be requested as is; without such a link no item is added.
     * A feed without entries, or any parse error, returns the comments already added.
     */
    public static ComentarioAdapter buildAdapterYoutube(String pJsonArray, Context pContext){
        // As in buildAdapterFacebook, null or empty input returns an empty adapter rather than
        // null.
        ComentarioAdapter oRetorno = new ComentarioAdapter(pContext);
        JSONArray jsonArray;

        if (pJsonArray == null || pJsonArray.isEmpty())
            return oRetorno;

        try {
            JSONObject jsonFeed = new JSONObject(pJsonArray).getJSONObject("feed");
            // Without "entry" this throws before the links are read, so no paging item is added
            // either.
            jsonArray = jsonFeed.getJSONArray("entry");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                Comentario oObjeto = new Comentario();

                // Only the last "/" segment is kept, e.g. ".../comments/CID" gives "CID". An id
                // with no "/" is kept whole.
                String[] idArray = jsonObjeto.getJSONObject("id").getString("$t").split("/");
                oObjeto.Id = idArray[idArray.length - 1];
                // Only the first author is read. GData wraps each text value in an object under
                // "$t".
                oObjeto.UsuarioNome = jsonObjeto.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");
                oObjeto.Mensagem = jsonObjeto.getJSONObject("content").getString("$t");

                // Same pattern as the YouTube videos: milliseconds are required, read as UTC.
                DateFormat formatoDataGoogle = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                formatoDataGoogle.setTimeZone(TimeZone.getTimeZone("UTC"));
                // parse stops at the end of the pattern, so a trailing "Z" is ignored, e.g.
                // "2013-04-02T10:15:30.000Z" is read as 10:15:30 UTC.
                Date dataFormatada = formatoDataGoogle.parse(jsonObjeto.getJSONObject("published").getString("$t"));
                // The output uses the device's default time zone, so the day can shift, e.g.
                // 2013-04-02T01:00 UTC shows as 01.04.2013 on a UTC-3 device.
                oObjeto.DataPublicacao = (new SimpleDateFormat("dd.MM.yyyy")).format(dataFormatada);

                oRetorno.add(oObjeto);
            }

            // A feed without "link" throws here, but the comments are already in oRetorno, so the
            // catch returns them.
            JSONArray jsonLinks = jsonFeed.getJSONArray("link");
            for(int i=0; i<jsonLinks.length(); i++) {
                // The break keeps only the first link whose rel is "next".
                if (jsonLinks.getJSONObject(i).getString("rel").equals("next")) {
                    Comentario oObjeto = new Comentario();
                    oObjeto.PaginacaoId = jsonLinks.getJSONObject(i).getString("href");
                    oRetorno.add(oObjeto);
                    break;
                }
            }

            return oRetorno;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oRetorno;
    }
}
