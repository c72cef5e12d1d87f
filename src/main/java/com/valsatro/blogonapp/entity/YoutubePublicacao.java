/*
 * Holds one YouTube video's data, is Serializable, and parses API JSON responses into
 * YoutubePublicacaoAdapter lists. buildAdapter and buildAdapterPesquisa set only ids, from
 * playlist items and search results. buildAdapterFavoritos fills every display field, marks stored
 * favorites, and formats the date and the duration. buildAdapter and buildAdapterFavoritos append
 * one extra item with only PaginacaoId set, carrying the next page token, so consumers must treat
 * that item as a page marker. buildUploads returns the uploads playlist id of the first channel.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import com.valsatro.blogonapp.util.ComumHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePublicacao implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Id;
    private String Titulo;
    private String Imagem;
    private String Descricao;
    private String DataPublicacao;
    private boolean Favorito;
    private String TempoDoVideo;
    private int QuantidadeVisualizacoes;
    private boolean Curtiu;
    private int TotalCurtidas;
    private int TotalComentarios;
    /**
     * Set only on the trailing page-marker item; that item's other fields keep their defaults.
     */
    private String PaginacaoId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getPaginacaoId() {
        return PaginacaoId;
    }

    public void setPaginacaoId(String paginacaoId) {
        PaginacaoId = paginacaoId;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getDataPublicacao() {
        return DataPublicacao;
    }

    public void setDataPublicacao(String dataPublicacao) {
        DataPublicacao = dataPublicacao;
    }

    public boolean isFavorito() {
        return Favorito;
    }

    public void setFavorito(boolean favorito) {
        Favorito = favorito;
    }

    public String getTempoDoVideo() {
        return TempoDoVideo;
    }

    public void setTempoDoVideo(String tempoDoVideo) {
        TempoDoVideo = tempoDoVideo;
    }

    public int getQuantidadeVisualizacoes() {
        return QuantidadeVisualizacoes;
    }

    public void setQuantidadeVisualizacoes(int quantidadeVisualizacoes) {
        QuantidadeVisualizacoes = quantidadeVisualizacoes;
    }

    public boolean isCurtiu() {
        return Curtiu;
    }

    public void setCurtiu(boolean curtiu) {
        Curtiu = curtiu;
    }

    public int getTotalCurtidas() {
        return TotalCurtidas;
    }

    public void setTotalCurtidas(int totalCurtidas) {
        TotalCurtidas = totalCurtidas;
    }

    public int getTotalComentarios() {
        return TotalComentarios;
    }

    public void setTotalComentarios(int totalComentarios) {
        TotalComentarios = totalComentarios;
    }


    public static YoutubePublicacaoAdapter buildAdapter(String pJsonArray, Context pContext){
        YoutubePublicacaoAdapter oRetorno = new YoutubePublicacaoAdapter(pContext);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONObject(pJsonArray).getJSONArray("items");

            // An empty "items" adds no marker, so the adapter comes back empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObjeto;
                for(int i=0; i<jsonArray.length(); i++) {
                    jsonObjeto = (JSONObject) jsonArray.get(i);
                    YoutubePublicacao oObjeto = new YoutubePublicacao();
                    // The video id is read from contentDetails.videoId, the shape of playlist item
                    // responses.
                    oObjeto.setId(jsonObjeto.getJSONObject("contentDetails").getString("videoId"));
                    oRetorno.add(oObjeto);
                }

                YoutubePublicacao oObjeto = new YoutubePublicacao();
                // The response is parsed a second time. On a last page without nextPageToken,
                // getString throws and is caught, so the adapter is returned with all its videos
                // but no marker.
                oObjeto.setPaginacaoId((new JSONObject(pJsonArray)).getString("nextPageToken"));
                oRetorno.add(oObjeto);

                return oRetorno;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oRetorno;
    }

    public static String buildUploads(String pJsonArray, Context pContext){
        JSONArray jsonArray;
        try {
            jsonArray = new JSONObject(pJsonArray).getJSONArray("items");

            for(int i=0; i<jsonArray.length(); i++)
            {
                // The loop returns on its first item, so only the first channel is read.
                return ((JSONObject) jsonArray.get(i)).getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached when "items" is empty or the JSON is malformed, so callers must check for an
        // empty string.
        return "";

    }

    /**
     * Favorites are the ids stored as one comma-separated value. A missing like or comment
     * count is read as 0. Any other missing key, or an unparseable date, stops the loop; items
     * already added are returned without the paging item.
     */
    public static YoutubePublicacaoAdapter buildAdapterFavoritos(String pJsonArray, Context pContext){
        YoutubePublicacaoAdapter oRetorno = new YoutubePublicacaoAdapter(pContext);
        JSONArray jsonArray;
        try {
            String[] favoritosArray = null;
            // Ids are matched exactly, case-sensitive and without trimming: a stored "a, b"
            // matches "a" but not "b".
            String favoritos = ComumHelper.ObterValorGravadoAplicativo(pContext, "YoutubeFavoritos");

            if (favoritos != null && !favoritos.isEmpty())
                favoritosArray = favoritos.split(",");

            jsonArray = new JSONObject(pJsonArray).getJSONArray("items");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                YoutubePublicacao oObjeto = new YoutubePublicacao();
                oObjeto.setId(jsonObjeto.getString("id"));
                oObjeto.setTitulo(jsonObjeto.getJSONObject("snippet").getString("title"));
                oObjeto.setImagem(jsonObjeto.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                oObjeto.setDescricao(jsonObjeto.getJSONObject("snippet").getString("description"));
                oObjeto.setDataPublicacao(jsonObjeto.getJSONObject("snippet").getString("publishedAt"));

                // Parsing stops after the seconds, so trailing text such as milliseconds or a zone
                // letter is ignored and a timestamp without the fractional part parses as well.
                DateFormat formatoDataGoogle = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                // The timestamp is read as UTC, so the Date is the publish instant whatever the
                // device's zone.
                formatoDataGoogle.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dataFormatada = formatoDataGoogle.parse(oObjeto.getDataPublicacao());

                // The output format uses the device's default zone, so close to midnight UTC the
                // day shown can differ from the UTC day.
                oObjeto.setDataPublicacao((new SimpleDateFormat("dd.MM.yyyy")).format(dataFormatada));

                oObjeto.setFavorito(false);

                if (favoritosArray != null && favoritosArray.length > 0)
                {
                    for (int y = 0; y < favoritosArray.length; y++)
                    {
                        if (oObjeto.getId().equals(favoritosArray[y]))
                        {
                            oObjeto.setFavorito(true);
                            break;
                        }
                    }
                }

                oObjeto.setQuantidadeVisualizacoes(jsonObjeto.getJSONObject("statistics").getInt("viewCount"));
                // A hidden like count, or the comment count of a video with comments off, is
                // absent and shown as 0.
                oObjeto.setTotalCurtidas(jsonObjeto.getJSONObject("statistics").optInt("likeCount"));
                oObjeto.setTotalComentarios(jsonObjeto.getJSONObject("statistics").optInt("commentCount"));
                // An ISO-8601 duration such as "PT1H2M3S" becomes "1H2M3S" here.
                oObjeto.setTempoDoVideo(jsonObjeto.getJSONObject("contentDetails").getString("duration").replace("PT",""));


                String tempo = oObjeto.getTempoDoVideo();
                int horas = 0;
                int minutos = 0;
                int segundos = 0;

                // limit -1 keeps the trailing empty part, so "1H" or "5M" still yields two parts
                String []tempoArray = tempo.split("H", -1);

                // "1H2M3S" splits into "1" and "2M3S", so horas is 1. A duration without H gives a
                // single part and leaves horas at 0.
                if (tempoArray != null && tempoArray.length > 1)
                {
                    horas = Integer.valueOf(tempoArray[0]);
                    tempo = tempoArray[1];
                }

                // "2M3S" gives minutos 2 and leaves "3S". "4M" gives minutos 4 and leaves "", so
                // no seconds are read.
                tempoArray = tempo.split("M", -1);
                if (tempoArray != null && tempoArray.length > 1)
                {
                    minutos = Integer.valueOf(tempoArray[0]);
                    tempo = tempoArray[1];
                }

                if (tempo.indexOf("S") > -1)
                    segundos = Integer.valueOf(tempo.replace("S", ""));

                // Traces: "1H2M3S" gives "01:02:03", "4M" gives "04:00", and "45S" gives "00:45".
                if (horas > 0)
                    oObjeto.setTempoDoVideo(String.format("%02d:%02d:%02d", horas, minutos, segundos));
                else if (minutos > 0)
                    oObjeto.setTempoDoVideo(String.format("%02d:%02d", minutos, segundos));
                else
                    oObjeto.setTempoDoVideo(String.format("00:%02d", segundos));

                oRetorno.add(oObjeto);
            }

            // The marker is appended after the whole loop succeeds; a missing nextPageToken throws
            // and is caught, so the videos come back without it.
            YoutubePublicacao oObjeto = new YoutubePublicacao();
            oObjeto.setPaginacaoId((new JSONObject(pJsonArray)).getString("nextPageToken"));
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
     * Search results keep the video id under id.videoId. A result without one, such as a channel,
     * throws and ends the loop with the earlier items kept. No page marker is added here.
     */
    public static YoutubePublicacaoAdapter buildAdapterPesquisa(String pJsonArray, Context pContext){
        YoutubePublicacaoAdapter oRetorno = new YoutubePublicacaoAdapter(pContext);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONObject(pJsonArray).getJSONArray("items");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                YoutubePublicacao oObjeto = new YoutubePublicacao();
                oObjeto.setId(jsonObjeto.getJSONObject("id").getString("videoId"));
                oRetorno.add(oObjeto);
            }
            return oRetorno;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return oRetorno;
    }
}
