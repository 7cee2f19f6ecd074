/*
 * Builds a tracking query string from preferences, device data, session credentials and per-hit
 * fields, then sends it as a fire-and-forget HTTP GET on Dispatchers.IO. Callers use the companion
 * `sendInfoStat` overloads. The one with `alternateUrl` runs `execHttpGet`, which puts a base URL
 * in front of the query from `getISUrl` and sends it. The `partidoId` one runs `send` and
 * `request` with the stored context. The companion's `mReferrer` is shared by all instances, and
 * each built query consumes it. Failures are logged, never rethrown.
 */
package com.tallevel.grdroid.infostats

import android.content.ContentValues
import android.content.Context
import android.os.Build

import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InfoStats3 {

    /**
     * Set only by the constructors that take a context; the second constructor leaves it null, and
     * `execHttpGet` gets its context as a parameter instead.
     */
    private var mContext: Context? = null
    private var mIdModulo: String? = null
    private var mIdFP: String? = null
    /**
     * Never null: a missing date becomes "", so the query carries an empty `grcfechapub=`.
     */
    private var mFechaPub: String = ""
    /**
     * "0" when the hit is marked libre, "1" otherwise, sent as `grcidtcon`.
     */
    private var mTipo: String = ""
    private var mBusqueda: String? = null
    private var mIdPartido: String? = null
    private var mParams: String? = null
    /**
     * When non-empty, replaces the base URL from `InfoStatsVariables` in `execHttpGet`.
     */
    private var mAlternateUrl: String? = null

    private constructor(
        context: Context?,
        idModulo: String?,
        idFP: String?,
        fechaPublicacion: String?,
        isLibre: Boolean,
        textoBusqueda: String?
    ) {
        mContext = context
        mIdModulo = idModulo
        mIdFP = idFP
        mFechaPub = fechaPublicacion ?: ""
        mTipo = if (isLibre) "0" else "1"
        mBusqueda = textoBusqueda
    }

    private constructor(
        idModulo: String?,
        idFP: String?,
        fechaPublicacion: String?,
        isLibre: Boolean,
        params: String?,
        alternateUrl: String?
    ) {
        mIdModulo = idModulo
        mIdFP = idFP
        mFechaPub = fechaPublicacion ?: ""
        mTipo = if (isLibre) "0" else "1"
        mParams = params
        mAlternateUrl = alternateUrl
    }

    /**
     * Delegates with a null date and null search text, so `grcfechapub` is empty and only the
     * `idpartido` form of `grcd1` can be added.
     */
    private constructor(
        context: Context?,
        idModulo: String?,
        idFP: String?,
        isLibre: Boolean,
        idPartido: String?
    ) : this(context, idModulo, idFP, null, isLibre, null) {
        mIdPartido = idPartido
    }

    private fun send() {
        // A new scope per call, bound to no lifecycle, so the caller returns at once and the hit
        // is not cancelled with any screen.
        CoroutineScope(Dispatchers.IO).launch {
            request()
        }
    }

    private fun request() {
        val context = mContext
        // With no context no hit is sent and nothing is logged.
        if (context != null) {
            val header = ContentValues()
            val userAgent = InfoGR.getUserAgent(context)
            if (!Utilities.isNullorEmpty(userAgent))
                header.put("User-Agent", InfoGR.getUserAgent(context))

            try {
                val url = getISUrl(context)
                SimpleRequest.get(url, header)
            } catch (e: AssertionError) {
                Log.w(TAG, "AE on stats hit " + e.message)
            } catch (e: IOException) {
                Log.w(TAG, "IOE on stats hit " + e.message)
            } catch (e: Exception) {
                Log.w(TAG, "Ex on stats hit " + e.message)
            }
        }
    }

    /**
     * Returns only the query part, starting with "?" and with spaces not yet encoded; each call
     * consumes the referrer, so a second call for the same hit would send "0".
     */
    private fun getISUrl(context: Context): String {
        val plazaConsulta = getPlazaId(context)
        val url = StringBuilder()
        url.append("?grcidapp=" + GRPreferences.getIdGrupo(context))
        url.append("&grcversionapp=" + GRPreferences.getAppVersion(context))
        url.append("&grcidmodulo=" + mIdModulo)
        // Takes the shared referrer and resets it to "0" in one step.
        url.append("&grcidmoduloreferrer=" + takeReferrer())
        url.append("&grcidplazaconsulta=" + plazaConsulta)
        url.append("&grcidtcon=" + mTipo)
        url.append("&grcurl=" + "null")
        url.append("&grcidfp=" + mIdFP)
        url.append("&grcfechapub=" + mFechaPub)
        url.append("&grciddevicecategory=" + getDeviceCategory(context))
        url.append("&grcdevicemodel=" + getDeviceModel())
        url.append("&grcos=" + getOS())
        url.append("&grcosversion=" + getOSVersion())
        url.append("&grcbrowser=" + "null")
        url.append("&grcuser=" + getUsuario(context))
        url.append("&grcid=" + "null")
        url.append("&grcipcliente=" + "null")
        url.append("&grid=" + getGrid(context))
        if (!Utilities.isNullorEmpty(mParams)) {
            // Appended raw after "&", so `mParams` must already hold `key=value` pairs.
            url.append("&$mParams")
        }

        if (!Utilities.isNullorEmpty(mBusqueda)) {
            // The search text is not encoded here; `execHttpGet` later turns only its spaces into
            // %20.
            url.append("&grcd1=busquedapalabras:")
            url.append(mBusqueda)
        }

        if (!Utilities.isNullorEmpty(mIdPartido)) {
            url.append("&grcd1=idpartido:$mIdPartido")
        }

        val cred = Cierre.getCredentials(context)
        // `grcd5` is always the last parameter, carrying the credential user type.
        val urlString: String = url.append("&grcd5=estatuscx:${cred.userType}").toString()
        return urlString
    }

    internal fun execHttpGet(context: Context) {
        try {
            val url = getISUrl(context)
            // Only spaces are replaced, e.g. "busquedapalabras:dos palabras" becomes
            // "busquedapalabras:dos%20palabras"; other characters pass unchanged.
            val encodedUrl: String = URLEncoder(url)

            val header = ContentValues()

            val userAgent = InfoGR.getUserAgent(context)
            if (!Utilities.isNullorEmpty(userAgent)) {
                header.put("User-Agent", InfoGR.getUserAgent(context))
            }
            // A non-empty `mAlternateUrl` wins; null or "" falls back to the configured InfoStats3
            // URL, and the encoded query is concatenated onto it.
            val urlIS =
                if (!Utilities.isNullorEmpty(mAlternateUrl)) mAlternateUrl else InfoStatsVariables.getUrlInfoStats3(
                    context,
                )
            SimpleRequest.get(urlIS + encodedUrl, header)
            // Logged only after `get` returns; if it throws, the catch logs an error instead.
            Log.d(TAG, "Hitting IS3 url: $urlIS$encodedUrl")
        } catch (ex: Exception) {
            Log.e(TAG, "ex Hitting IS3: " + ex.message)
        }
    }

    /**
     * Swaps plaza "1" and "2" (stored "1" is sent as "2" and the reverse); any other value passes
     * unchanged, and a null stored plaza throws at `!!`, which the callers' catch blocks log.
     */
    private fun getPlazaId(context: Context): String {
        var plaza = GRPreferences.getPlazaId(context)!!
        if (plaza == "1") {
            plaza = "2"
        } else if (plaza == "2") {
            plaza = "1"
        }
        return plaza
    }

    /**
     * Funcion que obtiene la categoria del dispositivo para el parametro "grciddevicecategory":
     * tablet: 2
     * cualquier otro: 3
     *
     * @param context el Contexto de la vista
     * @return el tipo de dispositivo.
     */
    private fun getDeviceCategory(context: Context): String {
        return if (Screen.isTablet(context)) {
            "2"
        } else {
            "3"
        }
    }

    /**
     * Funcion que obtiene el modelo del dispositivo.
     *
     * @return String con el modelo del dispositivo.
     */
    private fun getDeviceModel(): String {
        return Utilities.normalizeString(Build.MODEL)
    }

    /**
     * Funcion que regresa el sistema operativo del dispositivo
     *
     * <b>NOTA:</b> solo soporta Android y Blackberry 10 por ahora.
     *
     * @return String con el nombre del sistema operativo.
     */
    private fun getOS(): String {
        val OS: String
        val brand = Build.BRAND

        // `contains` is case-sensitive, so only a brand containing exactly "BlackBerry" is
        // reported as BlackBerry 10.
        OS = if (brand.contains("BlackBerry")) {
            "BlackBerry 10"
        } else {
            "Android"
        }
        return OS
    }

    /**
     * Funcion que obtiene la version de android del dispositivo.
     */
    private fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * Funcion que obtiene el identificador del usuario en sesion.
     *
     * @param context el Contexto de la vista.
     * @return String con el identificador del usuario. Regresa el ID del dispositivo si no ha iniciado sesion.
     */
    private fun getUsuario(context: Context): String {
        // Fallback order is the credentials' InfoStats user, then the account name when both the
        // app token and the account name are non-empty, then a created device ID, and "" if that
        // is null.
        var user = ""
        val cred = Cierre.getCredentials(context)
        val strUsuarioInfoStats: String? = cred.usuarioInfostats
        if (!Utilities.isNullorEmpty(strUsuarioInfoStats)) {
            user = strUsuarioInfoStats!!
        } else {
            val token = Cierre.getTokenApp()
            val userTwitter = Cierre.getNombreCuenta()

            if (!Utilities.isNullorEmpty(token) && !Utilities.isNullorEmpty(userTwitter)) {
                user = Cierre.getNombreCuenta()!!
            } else {
                // Shadows the outer `strUsuarioInfoStats`; only this local device ID is used here.
                val strUsuarioInfoStats: String? = InfoGR.createDeviceID(context)
                if (strUsuarioInfoStats != null) {
                    user = strUsuarioInfoStats
                }
            }
        }
        return user
    }

    private fun getGrid(context: Context): String {

        return GRID.getStoredGRID(context)
    }

    private fun URLEncoder(s: String): String {
        return s.replace(SPACE, HEX_SPACE)
    }

    companion object {
        private const val HEX_SPACE = "%20"
        private const val SPACE = " "

        private const val TAG = "InfoStats3"

        /**
         * Shared by all instances and defaults to "0"; it must be read only through `takeReferrer`
         * so that each value is sent once.
         */
        private var mReferrer = "0"

        @JvmStatic
        @JvmOverloads
        fun sendInfoStat(
            context: Context,
            idModulo: String,
            idFP: String?,
            fechaPub: String?,
            isLibre: Boolean,
            textoBusqueda: String?,
            alternateUrl: String? = null,
        ) {
            // The context is passed to `execHttpGet` rather than stored, so the instance's own
            // `mContext` stays null on this path.
            CoroutineScope(Dispatchers.IO).launch {
                InfoStats3(
                    idModulo,
                    idFP,
                    fechaPub,
                    isLibre,
                    textoBusqueda,
                    alternateUrl
                ).execHttpGet(context)
            }
        }

        @JvmStatic
        fun sendInfoStat(
            context: Context,
            idModulo: String,
            idFP: String,
            isLibre: Boolean,
            partidoId: String
        ) {
            // Runs `send`, which builds and sends the request on Dispatchers.IO using the stored
            // context.
            InfoStats3(context, idModulo, idFP, isLibre, partidoId).send()
        }

        @Synchronized
        fun overrideReferrer(referrer: String?) {
            // A null referrer is ignored, keeping whatever value is pending.
            referrer?.let { mReferrer = referrer }
        }

        @Synchronized
        private fun takeReferrer(): String {
            // Read and reset happen under the same lock, so two concurrent hits cannot both send
            // the same overridden referrer.
            val referrer = mReferrer
            mReferrer = "0"
            return referrer
        }

    }
}
