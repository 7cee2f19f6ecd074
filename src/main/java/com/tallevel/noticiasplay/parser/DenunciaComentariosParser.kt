package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.JSONParser
import org.json.JSONException
import org.json.JSONObject

class DenunciaComentariosParser(
        val lstContacts: MutableList<Map<String, String>> = ArrayList(),
        val bodyContent: MutableMap<String, String>
    ): JSONParser() {

    override fun parse(json: JSONObject?): Boolean {
        try {

            var strBody = json?.optString(TAG_BODY)
            if(strBody != null) {
                // Without DOTALL "." does not match line breaks, so a multi-line style block is
                // kept; the greedy match on one line removes everything from the first style tag
                // to the last.
                strBody = strBody.replace("<style>.*</style>".toRegex(), "")
                bodyContent["content"] = strBody

                // Add a line break inside each span1 element.
                strBody = bodyContent["content"]
                // Puts a line break at the start of each span1 element's content.
                bodyContent["content"] = strBody!!.replace("<span class=\"span1\">", "<span class=\"span1\"><br />")
            }

            val strSubject = json?.optString(TAG_SUBJECT)
            if(strSubject != null) {
                bodyContent[TAG_SUBJECT] = strSubject
            }

            // contactos may be an array or a single object. A contact missing nombre or correo
            // throws, which stops the loop; the catch drops the earlier contacts too.
            val jsonArray = json?.optJSONArray(TAG_CONTACTO)
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val jobj = jsonArray.getJSONObject(i)
                    lstContacts.add(mapOf(TAG_NOMBRE to jobj.getString(TAG_NOMBRE), TAG_CORREO to jobj.getString(TAG_CORREO)))
                }
            } else {
                val jsonObject = json?.optJSONObject(TAG_CONTACTO)
                if (jsonObject != null) {
                    lstContacts.add(mapOf(TAG_NOMBRE to jsonObject.getString(TAG_NOMBRE), TAG_CORREO to jsonObject.getString(TAG_CORREO)))
                }
            }
        } catch (je: JSONException) {
            Log.e(TAG, "Ex parsing json ${je.message}")
            lstContacts.clear()
            return false
        }
        // False for a null json or after a logged JSONException.
        return json != null
    }

    companion object {
        const val TAG_BODY = "body"
        const val TAG_SUBJECT = "subject"
        const val TAG_CONTACTO = "contactos"
        const val TAG_NOMBRE = "nombre"
        const val TAG_CORREO = "correo"
        const val TAG = "DenunciaComentariosParser"
    }
}
