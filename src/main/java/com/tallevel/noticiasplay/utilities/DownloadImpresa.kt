/*
 * Fetches the section list of the printed edition, stores it, and then saves its pages in the
 * background. For today's edition it first reads a remote timestamp and compares it with the saved
 * one and the stored page count, to decide whether the stored sections can be reused. Otherwise it
 * downloads and parses the section XML, replaces the stored edition, and starts a coroutine that
 * saves all pages. The companion flags `downloading` and `saving` are shared by every instance, so
 * only one download and one page save run at a time. The listener is notified on the main thread
 * at the end of `startAsync`.
 */
package com.tallevel.noticiasplay.utilities

import android.content.ContentValues
import android.content.Context
import android.util.Xml
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.parser.BasicContentHandler
import com.tallevel.noticiasplay.parser.SeccionEIContentHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadImpresa (
    private val mContext      : Context,
    private val url           : String?,
    private val fecha         : String?,
    private var seccionesEI   : MutableList<ImpresaSeccion> = ArrayList(),
    private val isToday       : Boolean,
    private var dListener     : DownloadListener?)  {

    /**
     * Blocking network and database work, so it should run off the main thread, as `start` does.
     * `reiniciar` becomes true only when a fresh download produced sections; only then is anything
     * written to the database.
     */
    suspend fun startAsync() {
        var reiniciar = false

        // Test-and-set under the companion lock. A call made while another download is running
        // skips all work and only notifies the listener.
        val iniciarDescarga = synchronized(DownloadImpresa.Companion) {
            if (!downloading) { downloading = true; true } else false
        }
        if (iniciarDescarga) {

            val dmgr        = Utils.getDataManager(mContext)
            val headerVals  = ContentValues()

            if (isToday){

                val timeURL        = Utils.getDataManager(mContext).getConfig(Config.URL_IMPRESA) + "/" + fecha + TIMESTAMP_XML

                //----- Descarga timestamp.xml solo para ver su timestamp pero no es necesario parsear las secciones
                Log.i(TAG, "DownloadImpresa TIMESTAMP_XML url : $timeURL")
                // The handler gets `headerVals`, which is then checked for the timestamp key. For
                // earlier editions this step is skipped and `headerVals` stays empty.
                Net.downloadSyncXML(timeURL, Xml.Encoding.UTF_8, BasicContentHandler(headerVals))
            }

            // Null when the edition is not today's or no timestamp key was found.
            val timestampXML       = if (headerVals.containsKey(TAG_TIMESTAMP)) headerVals.getAsString(TAG_TIMESTAMP) else null       // nuevo timestamp del Indexxml de la data, aun sin guardar
            val valEITimestamp     = dmgr.getConfig(Config.VAL_EI_TIMESTAMP)  // ultimo timestamp guardado, si hay valor es que ya se habian descargado las secciones
            val contPaginas        = dmgr.getPaginasCount(isToday)


            // Sections are reused only if all of these hold: the edition is today's, a timestamp
            // was saved before, the remote timestamp is missing or equal to it (case-insensitive),
            // and pages exist. Earlier editions always take the download branch.
            if (isToday && !Utilities.isNullorEmpty(valEITimestamp) &&
                (Utilities.isNullorEmpty(timestampXML) || timestampXML.equals(valEITimestamp, true)) &&  // y si no hay un nuevo timestamp o ya lo descargó anteriormente
                contPaginas != 0)   // y ya descargó las paginas
            {
                if (isToday){
                    seccionesEI.clear()
                    seccionesEI.addAll(dmgr.getSeccionesSinPaginas(isToday))
                }

            } else {   // descargar secciones, y guardarlas desp de ser descargadas en su totalidad

                Log.i(TAG, "DownloadImpresa ZIP url : $url")
                seccionesEI.clear()
                // The parser fills `seccionesEI` in place, which is why the list was cleared
                // first.
                Net.downloadSyncXML(url, Xml.Encoding.UTF_8, SeccionEIContentHandler(seccionesEI))

                if (!Utils.isNullorEmptyList(seccionesEI))
                    reiniciar = true
            }

            // The reuse branch leaves `reiniciar` false, so it ends at the else branch, which only
            // releases the download flag.
            if (!Utils.isNullorEmptyList(seccionesEI) && reiniciar) {

                dmgr.deleteEdicionImpresa(isToday)
                dmgr.saveSeccionesEI(seccionesEI, isToday)

                // The marker "0" is replaced by the real timestamp only after `saveAllPages`
                // returns true. Until then, a run whose remote timestamp differs from "0"
                // downloads again.
                if (isToday) dmgr.saveConfig(Config.VAL_EI_TIMESTAMP, "0", true)  //  No ha guardado sus páginas

                downloading = false

                // A copy is passed to the background save, so later changes to `seccionesEI` do
                // not affect it.
                val seccionesBackground = ArrayList(seccionesEI)
                val iniciarGuardado = synchronized(DownloadImpresa.Companion) {
                    if (!saving) { saving = true; true } else false
                }
                if (iniciarGuardado) {
                    CoroutineScope(Dispatchers.IO).launch {
                        try{
                            saving = true

                            if (!Utils.isNullorEmptyList(seccionesBackground)){
                                val result = dmgr.saveAllPages(seccionesBackground, isToday)

                                if (!Utilities.isNullorEmpty(timestampXML) && result && isToday){
                                    dmgr.saveConfig(Config.VAL_EI_TIMESTAMP, timestampXML, true)  // Guarda el timestamp en config para saber que archivo/ fecha se guardó
                                }
                            }
                            saving = false
                        }  catch(ex: Exception) {
                            Log.e(TAG, "SEIT, Ex saving to DB " + ex.message)
                            saving = false
                        }
                    }
                }

            } else {
                downloading = false
            }
        }
        withContext(Dispatchers.Main) {
            dListener?.onXMLReady(true)
        }
    }

    // Función de conveniencia que se puede llamar desde
    // código no suspendido
    fun start() {
        // Fire-and-forget launch; the caller gets no handle to wait on or cancel.
        CoroutineScope(Dispatchers.IO).launch {
            startAsync()
        }
    }
    companion object{
        private const val TAG             = "DownloadImpresa"
        @Volatile
        private var downloading  : Boolean = false
        @Volatile
        internal var saving   : Boolean = false


        private const val TIMESTAMP_XML           = "/timestamp.xml"
        private const val TAG_TIMESTAMP           = "timestamp"
        private const val INDEX_XML               = "/index.xml"      // not used
    }
}
