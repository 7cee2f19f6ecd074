/*
 * Fetches a GRID value from a web service and caches it, falling back to the last stored value for
 * a limited number of failed attempts. authGetSyncGRID builds an XML parameter block from device
 * data through getGRIDParams, sends it with Net.downloadSyncXML, and reads the reply through
 * GRIDContentHandler into a ContentValues keyed by element name. A good reply is written to both
 * GRIDPreferences and the database config. A failed one decrements a retry counter kept in
 * preferences, then either reuses the stored GRID or clears both stores. Device fields are filled
 * lazily and kept for the process lifetime; only GRIDValue and fechaResult are replaced by a
 * fetch.
 */
package com.tallevel.grdroid.grid

import android.content.ContentValues
import android.content.Context
import android.util.Xml
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.database.DatabaseUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GRID {
    private val TAG: String = "GRID"

    private var deviceId: String? = null
    private var mcAddress: String? = null
    private var direccionIP: String? = null
    /**
     * Remaining attempts that may still reuse the stored GRID after a failed fetch. It is reloaded
     * from REINTENTOS at the start of each fetch and written back after a failure or a reset.
     */
    private var intentosInicioRestantes: Int = 0
    private var uniqueId: String? = null
    /**
     * Cached GRID. When it is null or empty, getStoredGRID reloads it; a failed fetch with no
     * retries left sets it to null.
     */
    private var GRIDValue: String? = null
    private var fechaResult: String? = null
    private var fName = ""

    private fun getStoredDateGRID(context: Context): String {
        val dm = DatabaseUtils.getDataManager(context)
        // Only a null from the database path falls through to preferences; an empty first database
        // entry is returned as it is.
        return dm?.getConfig(VAL_GRID_FECHA)?.get(0) ?:
        GRIDPreferences.getGRID(context, GRIDPreferences.FECHA)
    }

    /**
     * Obtiene el GRID guardado en base de datos o, si no existe, en preferencias
     */
    @JvmStatic
    fun getStoredGRID(context: Context): String {
        // The database is checked before preferences, and the result is cached so later calls skip
        // both stores.
        if (this.GRIDValue.isNullOrEmpty()) {
            val dm = DatabaseUtils.getDataManager(context)
            GRIDValue = dm?.getConfig(VAL_GRID)?.get(0)
            if (GRIDValue.isNullOrEmpty()) {
                GRIDValue =
                    GRIDPreferences.getGRID(context, GRIDPreferences.GRID)
            }
        }

        // GRIDPreferences.getGRID returns an empty string rather than null, so this yields "" when
        // neither store has a value.
        return GRIDValue!!
    }

    private fun getCurrentGRID(context: Context): String {
        // Unlike getStoredGRID, an empty cached value is returned as it is; only null triggers a
        // reload.
        GRIDValue = GRIDValue ?: getStoredGRID(context)
        return GRIDValue!!
    }

    private fun getUID1(context: Context): String {
        try {
            if (Utilities.isNullorEmpty(deviceId)) {
                deviceId = InfoGR.createDeviceID(context)
                // The id is URL-encoded because it goes into the XML parameters and the response
                // log query. If UTF-8 is reported unsupported, the raw id is kept instead.
                deviceId = URLEncoder.encode(deviceId, "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
            deviceId = InfoGR.createDeviceID(context)
        }
        return deviceId ?: ""
    }

    private fun getMacAddress(context: Context): String {
        mcAddress = mcAddress ?: App.getMacAddress(context)
        return mcAddress!!
    }

    private fun getIPAddress(): String {
        direccionIP = direccionIP ?: App.getIP()
        return direccionIP!!
    }

    /**
     * Se mandara nombre del  dispositivo
     */
    private fun getFName(): String {
        // The model name is URL-encoded once and cached. It falls back to the raw model, or to ""
        // when the model is null.
        if (Utilities.isNullorEmpty(fName)) {
            fName = try {
                URLEncoder.encode(InfoGR.model, "UTF-8")!!
            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "UnsupportedEncodingException, Message: " + e.message)
                InfoGR.model ?: ""
            }
        }
        return fName
    }

    private fun getCurrentDateGRID(context: Context): String {
        this.fechaResult = this.fechaResult ?: getStoredDateGRID(context)
        return this.fechaResult!!
    }

    @JvmStatic
    fun getUniqueID(context: Context): String {
        if (uniqueId == null) {
            uniqueId = GRIDInstallation.uniqueId(context)
        }

        // The fallback order is the installation file id, then the "UniqueID" profile entry, then
        // a new random id that is saved under that entry.
        if ((uniqueId == null) || (uniqueId!!.isEmpty())) {
            uniqueId = GRPreferences.getProfileData(context, "UniqueID")
            if ((uniqueId == null) || (uniqueId!!.isEmpty())) {
                uniqueId = GRIDInstallation.getRandomUUID()
                GRPreferences.setProfileData(context, "UniqueID", uniqueId)
            }
        }
        return uniqueId!!
    }

    private fun resetIntentosRestantes(context: Context) {
        // Obtiene el parametro original de MaxReintentos y lo asigna al reintentos restantes
        val maxReintent: String =
            GRIDPreferences.getGRID(context, GRIDPreferences.MAXREINTENTOS)

        // MaxReintentos from preferences, with 5 as the fallback argument, becomes both the
        // in-memory and the stored remaining count.
        intentosInicioRestantes = Utilities.coarseInt(maxReintent, 5)

        GRIDPreferences.setGRID(
            context,
            GRIDPreferences.REINTENTOS,
            intentosInicioRestantes.toString()
        )
    }

    fun getGRIDAsync(applicationContext: Context) {
        // Runs the fetch on the IO dispatcher in a new scope that is not kept. The Boolean result
        // is discarded, so callers cannot await or cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            authGetSyncGRID(applicationContext)
        }
    }

    /**
     * Returns true on a good reply and true on a failure while retries remain, in which case the
     * stored GRID is reused. It returns false once retries are exhausted.
     */
    fun authGetSyncGRID(context: Context): Boolean {
        var loadStoredGRID = false
        var success = true

        val strReintentos: String =
            GRIDPreferences.getGRID(context, GRIDPreferences.REINTENTOS)
        // The fallback argument is 0. With no stored count, the first failure drops it to -1 and
        // clears the stored GRID.
        intentosInicioRestantes = Utilities.coarseInt(strReintentos, 0)

        val parametros: String

        // Obtiene la URL valida
        var url = GRIDPreferences.getGRID(context, GRIDPreferences.URL)
        // A URL saved in preferences takes precedence over the string resource.
        if (url.isNotEmpty()) {
            Log.d(TAG, "Utilizando url para obtener GRID $url, desde el archivo de configuracion")
        } else {
            url = context.getString(R.string.url_wsgrid)
            Log.d(TAG, "Utilizando url para obtener GRID $url, desde strings.xml de GRDroid")
        }

        // Consulta parametros de configuracion
        parametros = getGRIDParams(context)

        // Preparamos valores
        val cv = ContentValues()
        // The same wrapped parameters are logged and sent.
        val parametrosXML = Net.buildContentValues("parametros", parametros)

        // Obtenemos dato con la url de los logs
        val urlLogRequest = Cierre.getValue(context, "url_log_request")
        Log.i(TAG, "authGetSyncGRID() urlLogRequest:$urlLogRequest")
        // Request and response are logged only when the url_log_request value is non-null.
        if (urlLogRequest != null) {
            Utilities.logHttpRequest(
                context,
                urlLogRequest,
                "?DatosAppRequest=1&and&",
                parametrosXML
            )
        }

        // Realizamos consulta
        Net.downloadSyncXML(
            url, Xml.Encoding.UTF_8,
            GRIDContentHandler(cv), parametrosXML, null
        )

        // Obtenemos dato con la url de los logs
        if (urlLogRequest != null) {
            Utilities.logHttpRequest(
                context, urlLogRequest,
                "?DatosAppResponse=1&and&UID1=" + getUID1(context) + "&",
                cv
            )
        }

        // A reply counts as good only if at least one element was parsed and no Error element text
        // came back.
        if (cv.size() != 0 && Utilities.isNullorEmpty(cv.getAsString(TAG_ERROR))) {
            // Obtenemos los datos devueltos por la clase
            GRIDValue = cv.getAsString(TAG_GRID)
            val error = cv.getAsString(TAG_ERROR)
            fechaResult = cv.getAsString(TAG_FECHA)

            // An empty GRID in a good reply is not persisted, yet success stays true and the retry
            // count is still reset.
            if (!Utilities.isNullorEmpty(GRIDValue)) {
                GRIDPreferences.setGRID(context, GRIDPreferences.GRID, GRIDValue)
                GRIDPreferences.setGRID(context, GRIDPreferences.ERROR, error)
                GRIDPreferences.setGRID(context, GRIDPreferences.FECHA, fechaResult)
                DatabaseUtils.getDataManager(context)?.saveConfig(VAL_GRID, GRIDValue, true)
                DatabaseUtils.getDataManager(context)?.saveConfig(VAL_GRID_FECHA, fechaResult, true)
            }

            if (Utilities.isNullorEmpty(error)) {
                // Se restauran los intentos
                resetIntentosRestantes(context)
            }
            Log.i(TAG, "authGetSyncGRID() obtiene nuevo GRID°:$GRIDValue|fecha:$fechaResult")
        } else {
            Log.e(TAG, "authGetSyncGRID() Error, intentosInicioRestantes:$intentosInicioRestantes... ")

            // For example, with REINTENTOS "2", failures leave 1 and then 0, and both reuse the
            // stored GRID. The third failure leaves -1, which clears the stores, and -1 is saved,
            // so every later failure also clears them until a good reply resets the count.
            --intentosInicioRestantes

            if (intentosInicioRestantes >= 0) {
                // Usamos el ultimo GRID exitoso
                loadStoredGRID = true
                GRIDValue = getStoredGRID(context)
            } else {
                // Ya no carga el antiguo GRID
                GRIDValue = null

                // deleteGRID stores "" rather than removing the key, and the database keys are
                // overwritten with "". The next getStoredGRID therefore finds nothing.
                GRIDPreferences.deleteGRID(context, GRIDPreferences.GRID)
                GRIDPreferences.deleteGRID(context, GRIDPreferences.ERROR)
                GRIDPreferences.deleteGRID(context, GRIDPreferences.FECHA)

                DatabaseUtils.getDataManager(context)?.saveConfig(VAL_GRID, "", true)
                DatabaseUtils.getDataManager(context)?.saveConfig(VAL_GRID_FECHA, "", true)
            }

            // Actualizamos el valor de reintentos restantes
            GRIDPreferences.setGRID(
                context,
                GRIDPreferences.REINTENTOS,
                intentosInicioRestantes.toString()
            )
            success = loadStoredGRID
        }

        // "NO" marks a run that ends without a GRID.
        Firebase.crashlytics.setCustomKey("GRID", GRIDValue ?: "NO")

        return success
    }

    private fun getGRIDParams(context: Context): String {

        // Values are placed between tags as they are. The previous GRID and its date are sent back
        // alongside the device data.
        var params = ("<ParametrosWS><Parametro><nombre>IdApp</nombre><valor>"
                + GRPreferences.getIdGrupo(context)
                + "</valor></Parametro><Parametro><nombre>UID1</nombre><valor>"
                + getUID1(context)
                + "</valor></Parametro><Parametro><nombre>GRID</nombre><valor>"
                + getCurrentGRID(context)
                + "</valor></Parametro><Parametro><nombre>McAddress</nombre><valor>"
                + getMacAddress(context)
                + "</valor></Parametro><Parametro><nombre>FName</nombre><valor>"
                + getFName()
                + "</valor></Parametro><Parametro><nombre>Resolucion</nombre><valor>"
                + Screen.getResolucion(context)
                + "</valor></Parametro><Parametro><nombre>IP</nombre><valor>"
                + getIPAddress()
                + "</valor></Parametro><Parametro><nombre>VersionApp</nombre><valor>"
                + InfoGR.getVersionName(context)
                + "</valor></Parametro><Parametro><nombre>Agente</nombre><valor>"
                + InfoGR.getUserAgent(context)
                +
                "</valor></Parametro><Parametro><nombre>UniqueID</nombre><valor>" +
                getUniqueID(context) +
                "</valor></Parametro><Parametro><nombre>Fecha</nombre><valor>" +
                getCurrentDateGRID(context) +
                "</valor></Parametro></ParametrosWS>")

        // String concatenation renders a null piece as the text "null". This strips every
        // occurrence of that text so those fields go out empty.
        params = params.replace("null", "")

        return params
    }

    /**
     * These are the config keys in the database, mirroring the GRID and FECHA preference entries.
     */
    private val VAL_GRID = "grid"
    private val VAL_GRID_FECHA = "grid_fecha"

    /**
     * These keys are looked up in the ContentValues, so they must match the reply's element local
     * names.
     */
    private val TAG_FECHA = "Fecha"
    private val TAG_GRID = "GRID"
    private val TAG_ERROR = "Error"
}
