/*
 * Holds entitlements, an optional profile and app data, and builds the JSON payload for
 * GuardarEntitlementsApi in two shapes.
 */
package com.tallevel.grdroid.cierre.api

import org.json.JSONObject

data class GuardarEntitlementsRRMEDTO(
    val entitlementsJson: JSONObject,
    val profile: JSONObject?,
    val datosApp: JSONObject
){
    /**
     * Nests the objects directly; a null profile becomes "".
     */
    val JSON2: JSONObject
        get(){
            val json = JSONObject()
            with(json){
                put("entitlements", entitlementsJson)
                put("profile", profile ?: "")
                put("datosApp", datosApp)
            }
            return json
        }
    /**
     * Stores each object as its text, e.g. {"a":1} becomes the string "{\"a\":1}".
     */
    val JSON: JSONObject
        get(){
            val json = JSONObject()
            with(json){
                put("entitlements", entitlementsJson.toString())
                put("profile", profile?.toString() ?: "")
                put("datosApp", datosApp.toString())
            }
            return json
        }
}
