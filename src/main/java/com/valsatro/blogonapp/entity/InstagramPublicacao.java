/*
 * Models an Instagram media item and parses a recent-media reply into an
 * InstagramPublicacaoAdapter. Each "data" entry becomes one item with both image sizes, the video
 * URL when it is a video, the like state and count, the author and the caption. A last item
 * carries only the next-page cursor. Unlike the Facebook models, Curtiu comes from the reply's
 * user_has_liked, not from local storage.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID, since it travels as the "publicacao" extra. A photo
 * has Video "".
 */
public class InstagramPublicacao implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Id;
    /**
     * Set only on the trailing paging item, where Id and every other field stay null.
     */
    private String PaginacaoId;
    private String ImagemPequena;
    private String ImagemGrande;
    private String Video;
    private boolean Curtiu;
    private int Curtidas;
    private String UsuarioUsername;
    private String UsuarioImagem;
    private String Legenda;

    public String getId() {
        return Id;
    }

    public String getPaginacaoId() {
        return PaginacaoId;
    }

    public String getImagemPequena() {
        return ImagemPequena;
    }

    public String getImagemGrande() {
        return ImagemGrande;
    }

    public String getVideo() {
        return Video;
    }

    public boolean isCurtiu() {
        return Curtiu;
    }

    public void setCurtiu(boolean curtiu) {
        Curtiu = curtiu;
    }

    public int getCurtidas() {
        return Curtidas;
    }

    public String getUsuarioUsername() {
        return UsuarioUsername;
    }

    public String getUsuarioImagem() {
        return UsuarioImagem;
    }

    public String getLegenda() {
        return Legenda;
    }


    /**
     * Reads a recent-media response ("data" plus "pagination"). pTag tells a tag feed, whose
     * cursor is pagination.next_max_tag_id, from a user feed, whose cursor is
     * pagination.next_max_id. After the posts, one extra item holds only that cursor ("" on the
     * last page); on any parse error, the posts already added are returned without that item.
     */
    public static InstagramPublicacaoAdapter buildAdapter(String pJsonArray, Context pContext, boolean pTag){
        InstagramPublicacaoAdapter oRetorno = new InstagramPublicacaoAdapter(pContext);
        JSONArray jsonArray;

        // Null or empty input returns an empty adapter rather than null.
        if (pJsonArray == null || pJsonArray.isEmpty())
            return oRetorno;

        try {
            // A reply without "data" throws here, and the catch returns the still-empty adapter.
            jsonArray = new JSONObject(pJsonArray).getJSONArray("data");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                InstagramPublicacao oObjeto = new InstagramPublicacao();
                oObjeto.Id = jsonObjeto.getString("id");
                // Both low_resolution and standard_resolution images are required; a missing one
                // throws and ends the parse with the items built so far.
                oObjeto.ImagemPequena = jsonObjeto.getJSONObject("images").getJSONObject("low_resolution").getString("url");
                oObjeto.ImagemGrande = jsonObjeto.getJSONObject("images").getJSONObject("standard_resolution").getString("url");

                oObjeto.Video = "";
                // "type" is required. Any value other than "video" is handled as a photo.
                if (jsonObjeto.getString("type").equals("video"))
                    oObjeto.Video = jsonObjeto.getJSONObject("videos").getJSONObject("standard_resolution").getString("url");

                // optBoolean gives false when user_has_liked is missing.
                oObjeto.Curtiu = jsonObjeto.optBoolean("user_has_liked");
                oObjeto.Curtidas = jsonObjeto.getJSONObject("likes").getInt("count");
                oObjeto.UsuarioUsername = jsonObjeto.getJSONObject("user").getString("username");
                oObjeto.UsuarioImagem = jsonObjeto.getJSONObject("user").getString("profile_picture");

                // caption is null when the post has no text.
                oObjeto.Legenda = "";
                // isNull is true both for a missing key and for a JSON null, and either case
                // leaves Legenda as "".
                if (!jsonObjeto.isNull("caption"))
                    oObjeto.Legenda = jsonObjeto.getJSONObject("caption").getString("text");

                oRetorno.add(oObjeto);
            }

            InstagramPublicacao oObjeto = new InstagramPublicacao();
            // optString returns "" for a missing cursor, so the paging item is still added. A
            // missing "pagination" object, however, throws and the item is dropped.
            oObjeto.PaginacaoId = (new JSONObject(pJsonArray)).getJSONObject("pagination").optString(pTag ? "next_max_tag_id" : "next_max_id");
            oRetorno.add(oObjeto);

            return oRetorno;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oRetorno;
    }
}
