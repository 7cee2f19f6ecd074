/*
 * Builds one tracking hit and sends it as an HTTP GET to the InfoStats endpoint. With a private
 * constructor, sendInfoStat is the entry point: it creates an instance on an IO coroutine and
 * calls execHttpGet. The constructor fixes two codes, maps the URL to its .xml form and picks the
 * user. execHttpGet builds the query and a User-Agent and sends them through SimpleRequest.
 */
package com.tallevel.grdroid.infostats

import android.content.ContentValues
import android.content.Context
import android.os.Build
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InfoStats private constructor(
    ctx: Context,
    grcuser: String,
    grcidcom: String,
    grcidgrupo: String,
    grcidelem: String,
    grcidcat: String,
    grcidsubc: String,
    url: String,
    grctit: String
) {
    /** Usuario.  */
    private var grcuser: String

    /** Id del comercial.  */
    private val grcidcom: String

    /**
     * Origen del comercial.
     */
    private val grcidfte: String

    /**
     * Id del grupo.
     */
    private val grcidgrupo: String

    /**
     * Id del elemento.
     */
    private val grcidelem: String

    /**
     * Id de la categoría.
     */
    private val grcidcat: String
    private val grcidsubc: String

    /**
     * Tipo de contenido.
     */
    private val grcidtcon: String

    /**
     * Titulo del banner.
     */
    private val grctit: String
    /**
     * The page URL with every ".htm" replaced by ".xml", e.g. "nota.htm" becomes "nota.xml"; sent
     * as grcliga.
     */
    private val uRLdata: String

    init {
        this.grcuser = grcuser
        this.grcidcom = grcidcom
        // Fixed codes sent as grcidfte and grcidtcon whatever the caller passes.
        grcidfte = "1"
        this.grcidgrupo = grcidgrupo
        this.grcidelem = grcidelem
        this.grcidcat = grcidcat
        this.grcidsubc = grcidsubc
        grcidtcon = "2"
        this.grctit = grctit
        uRLdata = url.replace(".htm", ".xml")
        // Si existe el usuario infostats en las credenciales utilizar ese usuario,
        // de lo contrario utilizar el nombre de cuenta o el uid del dispositivo.
        val credentials = Cierre.getCredentials(ctx).usuarioInfostats
        if(Utilities.isNullorEmpty(credentials)) {
            val nombreCuenta = Cierre.getNombreCuenta()
            // The account name is used only when an app token also exists; with no infostats user
            // and either value empty, the device uid from preferences is used.
            if (Utilities.isNullorEmpty(Cierre.getTokenApp()) || Utilities.isNullorEmpty(
                    nombreCuenta
                )
            ) this.grcuser = GRPreferences.getUid1(ctx)!!
            else this.grcuser = nombreCuenta!!

        } else this.grcuser = credentials!!
    }

    /**
     * Does network I/O and is run on the IO dispatcher by sendInfoStat; any failure, such as a
     * missing app name or version, is only logged.
     */
    internal fun execHttpGet(context: Context) {
        try {
            val name: String = GRPreferences.getAppName(context)!!
            val version: String = GRPreferences.getAppVersion(context)!!
            val device: String = Build.DEVICE
            val product: String = Build.PRODUCT
            val model: String = Build.MODEL
            val android: String = Build.VERSION.RELEASE
            val strDisp3: String = GRID.getStoredGRID(context)
            // Category, subcategory, link and title are percent-encoded; the other values are
            // concatenated as they are, with spaces to %20 below. Several fields are sent as the literal text "null".
            val params: String = ("?grcuser=" + grcuser + "&grcsesion=null&grcidcom=" + grcidcom
                    + "&grcfrom=null&grcfecha=null&grcidfte=" + grcidfte + "&grcidgrupo=" + grcidgrupo
                    + "&grcidelem=" + grcidelem + "&grcidcat=" + encodeValue(grcidcat) + "&grcidsubc=" + encodeValue(grcidsubc)
                    + "&grcidtcon=" + grcidtcon + "&grcliga=" + encodeValue(uRLdata) + "&grctit=" + encodeValue(grctit) + "&grcautornota=null&grcjver=" +
                        "null" + "&grcDisp1=" + GRPreferences.getUid1(context) + "&grcDisp2=" + GRPreferences.getUid2(context) + "&grcDisp3=" +
                        strDisp3)
            // Calls the private URLEncoder function below, not java.net.URLEncoder: only spaces in
            // the whole query become %20, e.g. a user "a b" is sent as "a%20b".
            val unencoded: String =
                URLEncoder(params)
            val isTab: String = if (Screen.isTablet(context)) "1" else "0"
            var res: String =
                SEP + version + SEP + device + COMMA + product + COMMA + model + COMMA + Screen.getResolucion(
                    context
                ) + COMMA + isTab + SEP + "Android" + SEP + android
            // Spaces become "+" only in this part, not in the app name prepended to it.
            res = name + res.replace(SPACE, "+")

            // The whole agent string is then URL-encoded, so "/" becomes %2F, "," becomes %2C, the
            // "+" from replaced spaces becomes %2B, and spaces in the app name become "+".
            val headers: ContentValues = Net.buildContentValues("User-Agent", URLEncoder.encode(res, "utf-8"))
            // The endpoint comes from InfoStatsVariables, and the response is not read here.
            SimpleRequest.get(InfoStatsVariables.getUrlInfoStats(context) + unencoded, headers)

        } catch (e: Exception) {
            Log.e(TAG, "execHttpGet(): " + e.message)
        }
    }

    /**
     * A call URLEncoder(...) resolves to this helper, while URLEncoder.encode still means the
     * java.net class.
     */
    private fun URLEncoder(data: String): String {
        return data.replace(SPACE, HEX_SPACE)
    }

    /**
     * Percent-encodes one query value as UTF-8, with spaces as %20.
     */
    private fun encodeValue(value: String): String {
        // Encoding first turns a literal "+" into %2B, so only encoded spaces change: "a b+c"
        // becomes "a+b%2Bc" and then "a%20b%2Bc".
        return URLEncoder.encode(value, "utf-8").replace("+", HEX_SPACE)
    }

    companion object {
        private const val TAG = "InfoStats"

        private const val URL_IS = "http://estadisticas.example/hit20.tif"
        private const val SPACE = " "
        private const val HEX_SPACE = "%20"
        private const val SEP = "/"
        private const val COMMA = ","

        /**
         * Envía la información a infostats.
         * @param descripcion Descripción del articulo.
         * @param categoria Categoría del artículo.
         * @param subCategoria Subcategoría del artículo.
         */
        fun sendInfoStat(context: Context, descripcion: String, categoria: String, subCategoria: String, url: String) {
            // Each call starts a new coroutine scope tied to no lifecycle and returns at once;
            // user, commercial, group and element are passed empty, and descripcion becomes the
            // title.
            CoroutineScope(Dispatchers.IO).launch {
                InfoStats(
                    context,
                    "",
                    "",
                    "",
                    "",
                    categoria,
                    subCategoria,
                    url,
                    descripcion
                ).execHttpGet(context)
            }
        }
    }
}
