/*
 * Models a post from the Facebook page and parses a Graph posts reply into a
 * FacebookPublicacaoAdapter: one item per entry of "data", followed by a paging item. It also
 * holds two package-level helpers, formatarData and curtiu, which Comentario reuses. Changing
 * either helper changes both the post and comment lists. Fields without setters are set only
 * inside buildAdapter.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import com.valsatro.blogonapp.util.ComumHelper;
import com.valsatro.nostalgia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One post of the Facebook page. Width, height, scale and video kind are filled later by
 * ProxyFacebook.
 */
public class FacebookPublicacao {
    private String Id;
    private String PaginacaoId;
    private TipoPostFacebook TipoPost;
    private TipoVideoFacebook TipoVideo;
    /**
     * Holds the post's "source" field, or "" when the post has none.
     */
    private String Video;
    private String Imagem;
    private int Largura;
    private int Altura;
    private double Reducao;
    /**
     * Holds the post's "object_id", or "" for posts without one.
     */
    private String ObjetoId;
    private String UsuarioNome;
    private String DataPublicacao;
    private String UsuarioFotoPerfil;
    private String Mensagem;
    /**
     * LinkTitulo and Link come from the Graph "name" and "link" fields.
     */
    private String LinkTitulo;
    private String Link;
    private boolean Curtiu;
    private int TotalCurtir;
    /**
     * TotalCurtir and TotalComentario stay 0 when the post has no "likes" or "comments" object.
     */
    private int TotalComentario;

    public String getId() {
        return Id;
    }

    public String getPaginacaoId() {
        return PaginacaoId;
    }

    public TipoPostFacebook getTipoPost() {
        return TipoPost;
    }

    public TipoVideoFacebook getTipoVideo() {
        return TipoVideo;
    }

    public void setTipoVideo(TipoVideoFacebook tipoVideo) {
        TipoVideo = tipoVideo;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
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

    public String getLinkTitulo() {
        return LinkTitulo;
    }

    public String getLink() {
        return Link;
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

    public int getTotalComentario() {
        return TotalComentario;
    }


    /**
     * Reads a Graph posts response ("data" plus "paging"). Fields a post lacks stay "". A type
     * not in TipoPostFacebook leaves TipoPost null. After the posts, one extra item holds only
     * paging.next; without it, or on any parse error, the posts already added are returned
     * without that item. Curtiu is true for ids in the comma-separated "FacebookLikes" value.
     */
    public static FacebookPublicacaoAdapter buildAdapter(String pJsonArray, Context pContext){
        // Null or empty input returns an empty adapter rather than null.
        FacebookPublicacaoAdapter oRetorno = new FacebookPublicacaoAdapter(pContext);
        JSONArray jsonArray;

        if (pJsonArray == null || pJsonArray.isEmpty())
            return oRetorno;

        try {
            String[] likesArray = null;
            String likes = ComumHelper.ObterValorGravadoAplicativo(pContext, "FacebookLikes");

            if (likes != null && !likes.isEmpty())
                likesArray = likes.split(",");

            // A reply without "data" throws here, and the catch returns the still-empty adapter.
            jsonArray = new JSONObject(pJsonArray).getJSONArray("data");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                FacebookPublicacao oObjeto = new FacebookPublicacao();
                // id, from.name, from.id and created_time are read with get*, so a post missing
                // any of them throws and ends the parse with the posts already added.
                oObjeto.Id = jsonObjeto.getString("id");
                oObjeto.UsuarioNome = jsonObjeto.getJSONObject("from").getString("name");
                // No picture field is requested, so the avatar comes from the author's id.
                oObjeto.UsuarioFotoPerfil = pContext.getString(R.string.facebook_graph_url) + jsonObjeto.getJSONObject("from").getString("id") + "/picture";
                oObjeto.Mensagem = jsonObjeto.optString("message");
                oObjeto.LinkTitulo = jsonObjeto.optString("name");
                oObjeto.Link = jsonObjeto.optString("link");
                oObjeto.Imagem = jsonObjeto.optString("picture");
                oObjeto.Video = jsonObjeto.optString("source");
                oObjeto.ObjetoId = jsonObjeto.optString("object_id");

                // Constant names are compared exactly, so "photo" maps to photo while "Photo" or
                // "" leaves TipoPost null.
                String tipo = jsonObjeto.optString("type");
                for (TipoPostFacebook tipoPost : TipoPostFacebook.values()) {
                    if (tipoPost.name().equals(tipo)) {
                        oObjeto.TipoPost = tipoPost;
                        break;
                    }
                }

                oObjeto.DataPublicacao = formatarData(jsonObjeto.getString("created_time"));

                // When "likes" is present, summary.total_count inside it is required; a likes
                // object without a summary throws and ends the parse. The same holds for
                // "comments".
                if (jsonObjeto.has("likes"))
                    oObjeto.TotalCurtir = jsonObjeto.getJSONObject("likes").getJSONObject("summary").getInt("total_count");
                if (jsonObjeto.has("comments"))
                    oObjeto.TotalComentario = jsonObjeto.getJSONObject("comments").getJSONObject("summary").getInt("total_count");

                // Called after Id is set, because curtiu compares against it.
                oObjeto.Curtiu = curtiu(likesArray, oObjeto.Id);

                oRetorno.add(oObjeto);
            }

            FacebookPublicacao oObjeto = new FacebookPublicacao();
            // If paging.next is absent, this throws. The posts already added are returned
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
     * Graph writes the offset without a colon, e.g. "2014-05-01T12:00:00+0000"; shown as
     * "dd.MM.yyyy".
     */
    static String formatarData(String pDataGraph) throws ParseException {
        // Z reads an RFC 822 offset such as "+0000", so the example in the comment above parses as
        // 12:00 UTC.
        Date dataFormatada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(pDataGraph);
        // The day is printed in the device's default time zone, e.g. "2014-05-01T01:00:00+0000"
        // shows as 30.04.2014 on a UTC-3 device.
        return (new SimpleDateFormat("dd.MM.yyyy")).format(dataFormatada);
    }

    /**
     * True when pId is one of the ids stored, comma-separated, under "FacebookLikes".
     */
    static boolean curtiu(String[] pLikesArray, String pId) {
        // A null or empty array, meaning nothing is stored, gives false for every id.
        if (pLikesArray != null && pLikesArray.length > 0)
        {
            for (int y = 0; y < pLikesArray.length; y++)
            {
                // Matching is exact: stored "1,2,3" splits into "1", "2", "3" and "2" matches.
                // split keeps spaces, though, so "1, 2" never matches "2".
                if (pId.equals(pLikesArray[y]))
                    return true;
            }
        }
        return false;
    }
}
