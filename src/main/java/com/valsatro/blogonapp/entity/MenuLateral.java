/*
 * Holds one side-menu entry: the value returned on selection, its text, an image and a selected
 * flag. buildAdapterYoutube turns a playlist list response into an adapter of these entries.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuLateral{
    private String Valor;
    private String Texto;
    private String Imagem;
    private boolean Selecionado;

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public String getTexto() {
        return Texto;
    }

    public void setTexto(String texto) {
        Texto = texto;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public boolean isSelecionado() {
        return Selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        Selecionado = selecionado;
    }



    public static MenuLateralAdapter buildAdapterYoutube(String pJsonArray, Context pContext){
        MenuLateralAdapter oRetorno = new MenuLateralAdapter(pContext);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONObject(pJsonArray).getJSONArray("items");

            JSONObject jsonObjeto;
            for(int i=0; i<jsonArray.length(); i++) {
                jsonObjeto = (JSONObject) jsonArray.get(i);
                MenuLateral oObjeto = new MenuLateral();
                // The playlist id becomes the value passed back when the entry is chosen.
                oObjeto.setValor(jsonObjeto.getString("id"));
                oObjeto.setTexto(jsonObjeto.getJSONObject("snippet").getString("title"));
                // Playlists with no videos are skipped, and so is any playlist whose itemCount is
                // 0.
                if (jsonObjeto.getJSONObject("contentDetails").getInt("itemCount") > 0)
                    oRetorno.add(oObjeto);
            }

            return oRetorno;
        } catch (JSONException e) {
            // On a JSON error the entries added so far are still returned; a response without
            // "items" gives an empty adapter.
            e.printStackTrace();
        }

        return oRetorno;
    }


}
