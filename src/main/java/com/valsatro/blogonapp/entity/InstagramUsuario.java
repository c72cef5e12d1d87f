/*
 * Holds the signed-in user's name and picture URL. The only way to build one is buildObjeto, which
 * reads the user reply; callers must handle a null result.
 */
package com.valsatro.blogonapp.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Instagram user that signed in.
 */
public class InstagramUsuario {
    private String UserName;
    private String FotoPerfil;

    public String getUserName() {
        return UserName;
    }

    public String getFotoPerfil() {
        return FotoPerfil;
    }


    /**
     * Reads a user response ("data"). Returns null when the reply is empty or cannot be parsed.
     */
    public static InstagramUsuario buildObjeto(String pJson, Context pContext){
        if (pJson == null || pJson.isEmpty())
            return null;

        try {
            JSONObject jsonObjeto = new JSONObject(pJson).getJSONObject("data");
            InstagramUsuario oRetorno = new InstagramUsuario();
            // username and profile_picture are both required, so a reply missing either one
            // returns null rather than a half-filled user.
            oRetorno.UserName = jsonObjeto.getString("username");
            oRetorno.FotoPerfil = jsonObjeto.getString("profile_picture");

            return oRetorno;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
