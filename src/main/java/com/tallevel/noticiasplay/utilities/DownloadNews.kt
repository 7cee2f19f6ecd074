/*
 * Refreshes the section catalogue and the cached front-page feed of each section in the
 * background. start checks the time since the last full download, connectivity and the update-mode
 * setting. It then fetches three category lists, flattens them into one section list, stores both
 * through DataBaseManager and passes the sections to downloadSections. That method fetches each
 * section whose checksum changed, or every section when the stored force flag is set, and writes
 * it to disk, pausing between sections. stopExecution raises a flag that the loop reads between
 * sections, and the optional callback given to start runs once the attempt ends.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.Stopable
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.JSONParser
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.parser.CategoriaSeccionParser
import com.tallevel.noticiasplay.workers.DownloadNewsWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Runs one download attempt per start call on its own IO coroutine; the portada sources do the
 * network fetch and the disk write for each section.
 */
class DownloadNews(
    private var context: Context,
    private val dataStore: DataStore<Preferences>? = null,
    private val portadaDiskDataSource: PortadaDiskDataSource,
    private val portadaJsonSource: PortadaJsonSource
): Stopable {

    companion object {
        private val TAG = "DownloadNews"
        private val TAG_HTTP = "http"
        /**
         * Pause in milliseconds before each section in downloadSections.
         */
        private val SLEEP_TIME = 500
    }

    /**
     * Set inside the coroutine rather than when start is called, and cleared just before the
     * callback, so it reads false briefly after start returns.
     */
    var running = false
    /**
     * Volatile because stopExecution can run on any thread while the IO coroutine reads the flag.
     */
    @Volatile
    private var stop = false


    fun start(r: Runnable?) {
        CoroutineScope(Dispatchers.IO).launch {
            running = true

            val dbm = Utils.getDataManager(context)
            try {
                val online = Connectivity.isOnline(context)
                // Blocks the download only when the device is on mobile data and the stored update
                // mode equals exactly "Solo Wi-Fi"; any other setting allows mobile downloads.
                val wifiOnly = Connectivity.isConnectedMobile(context) && "Solo Wi-Fi" == Prefs.getSettingUpdateMode(context)

                // Any false condition skips the whole block; the callback below still runs.
                if (shouldDownload(dbm) && online && !wifiOnly) {
                    /* Download sections */
                    val secciones: ArrayList<Seccion> = ArrayList<Seccion>()

                    /* Download sections principal */
                    var url = dbm.getConfig(Config.URL_SECCIONES_TR)
                    var csecciones: ArrayList<CategoriaSeccion> = ArrayList<CategoriaSeccion>()
                    // csecciones is read right after downloadSyncJSON, so the parser must fill it
                    // in place; the numeric argument is 1 here, 2 for video and 4 for para ti.
                    var jp: JSONParser = CategoriaSeccionParser(csecciones, 1)

                    /* Download sections principal */
                    Net.downloadSyncJSON(url, null, jp)

                    // Only each main category's child sections are kept here; a main category
                    // never becomes a section itself, unlike the video and para ti categories
                    // below.
                    var it: MutableIterator<CategoriaSeccion> = csecciones.iterator()
                    while (it.hasNext()) {
                        var c = it.next()
                        if (!Utilities.isNullorEmptyList(c.lstSecciones))
                            secciones.addAll(c.lstSecciones!!)
                    }

                    /* Download sections video */
                    url = dbm.getConfig(Config.URL_SECCIONES_VIDEO)

                    var vcsecciones: ArrayList<CategoriaSeccion> = ArrayList<CategoriaSeccion>()

                    jp = CategoriaSeccionParser(vcsecciones, 2)

                    /* Download sections video */
                    Net.downloadSyncJSON(url, null, jp)

                    // A video category with its own feedUrl is copied into a new Seccion, followed
                    // by its children, so a category that has both adds itself plus each child.
                    var cs: MutableIterator<CategoriaSeccion> = vcsecciones.iterator()
                    while (cs.hasNext()) {
                        var cseccion = cs.next()
                        if (!Utilities.isNullorEmpty(cseccion.feedUrl)) {
                            var s = Seccion()
                            s.id = cseccion.id
                            s.nombre = cseccion.nombre
                            s.feedUrl = cseccion.feedUrl
                            s.tipoPortada = cseccion.tipoPortada
                            secciones.add(s)
                        }
                        if (!Utilities.isNullorEmptyList(cseccion.lstSecciones))
                            secciones.addAll(cseccion.lstSecciones!!)
                    }

                    /* Download sections para ti */
                    url = dbm.getConfig(Config.URL_SECCIONES_PARA_TI)

                    var parasection: ArrayList<CategoriaSeccion> = ArrayList<CategoriaSeccion>()

                    jp = CategoriaSeccionParser(parasection, 4)

                    /* Download sections para ti*/
                    Net.downloadSyncJSON(url, null, jp)

                    // Same flattening as the video list, so the section order is main children,
                    // then video, then para ti.
                    var para: MutableIterator<CategoriaSeccion> = parasection.iterator()
                    while (para.hasNext()) {
                        var parac = para.next()
                        if (!Utilities.isNullorEmpty(parac.feedUrl)) {
                            var sS = Seccion()
                            sS.id = parac.id
                            sS.nombre = parac.nombre
                            sS.feedUrl = parac.feedUrl
                            sS.tipoPortada = parac.tipoPortada
                            secciones.add(sS)
                        }
                        if (!Utilities.isNullorEmptyList(parac.lstSecciones))
                            secciones.addAll(parac.lstSecciones!!)
                    }


                    val categorias: MutableList<CategoriaSeccion> = ArrayList()

                    if (!Utils.isNullorEmptyList(csecciones)) {
                        categorias.addAll(csecciones)
                    }
                    if (!Utils.isNullorEmptyList(vcsecciones)) {
                        categorias.addAll(vcsecciones)
                    }

                    if (!Utils.isNullorEmptyList(parasection)) {
                        categorias.addAll(parasection)
                    }

                    // Read before the saves below, so downloadSections compares against the
                    // previous run's checksums, keyed by section id.
                    val checkSumOld = dbm.getChecksumSecciones()




                    dbm.saveCategoriasSeccion(categorias)
                    dbm.saveSecciones(secciones)


                    // Sections are fetched in list order, so when the loop is stopped early, the
                    // para ti sections are the ones most likely to be skipped.
                    downloadSections(context, dbm, dataStore, secciones, checkSumOld)


                    //Recargar feeds
                    notifyDownloadComplete()
                }
            } catch (ie: InterruptedException) {
                // An interrupt is only logged, and control still falls through to clearing running
                // and running the callback.
                com.tallevel.grdroid.log.Log.w(DownloadNews.TAG, "IE downloading sections " + ie.message)
            } catch (e: Exception) {
                // On the JVM, coroutine cancellation uses this exception type, so rethrowing it
                // ends the coroutine and skips the callback instead of logging it as a failure.
                if (e is CancellationException) throw e
                Log.e(TAG, "Error downloading sections " + e.message)
            }

            // Reached whether or not a download happened, so the callback always runs unless the
            // coroutine is cancelled.
            running = false

            if (r != null) {
                r.run()
            }
        }
    }

    private fun notifyDownloadComplete(){
        DownloadNewsWorker.broadcast(context)
    }


    /*
    * Downloads all sections included in the list
    */
    @Throws(InterruptedException::class)
    private suspend fun downloadSections(context: Context?,
                                 dbm: DataBaseManager?,
                                 datastore: DataStore<Preferences>? = null,
                                 secciones: List<Seccion>,
                                 checkSumOld: HashMap<Int, String>) {

        var force_secciones = false

        // With no datastore the chain yields null and the flag is false; an IOException while
        // reading becomes empty preferences, also false, while any other error propagates to
        // start's handler.
        val valueForceSecciones = datastore?.data
            ?.catch { exception ->
                if (exception is IOException) {
                    emptyPreferences()
                } else {
                    throw exception
                }
            }

        // first() takes the current stored value once rather than watching later changes.
        force_secciones = valueForceSecciones?.first()
            ?.get(booleanPreferencesKey("force_download_sections")) ?: false

        Log.d(TAG, "get force_download_sections = $force_secciones")

        for (i in secciones.indices) {
            // Stop is checked between sections. Once stopExecution is called, the flag stays set
            // for this instance. The sections not reached get their old checksums back, so the
            // next run fetches the ones that changed.
            if (stop) {
                secciones.drop(i).forEach { dbm?.updateChecksum(it.id, checkSumOld[it.id] ?: "") }
                break
            }

            // The pause happens before every section, even those skipped as current, so 40
            // sections take at least 20 seconds.
            delay(DownloadNews.SLEEP_TIME.toLong())

            //Se descarga la portada
            val sec = secciones[i]
            var checkSumOlDSeccion = checkSumOld.get(sec.id)
            var checkSumNewSeccion = sec.checkSum

            // Case is ignored, so old "abc" and new "ABC" match and the section is skipped unless
            // forced; a null old checksum or an empty new one always triggers a download.
            if(Utilities.isNullorEmpty(checkSumNewSeccion) || !checkSumNewSeccion.equals(checkSumOlDSeccion, true) || force_secciones){
                Log.d(TAG, "downloadSections() updating section: " + sec.id + "|" + sec.nombre + "|" + sec.feedUrl + " ... ");

                val urlPortada: String? = sec.feedUrl
                // The "http" prefix accepts both http and https; a blank or other feedUrl is
                // skipped without touching its checksum.
                if(!urlPortada.isNullOrBlank() && urlPortada.startsWith(TAG_HTTP)){
                    try {
                        val jsonContent = portadaJsonSource.downloadFeed(urlPortada)

                        portadaDiskDataSource.saveFile(jsonContent, urlPortada)
                        Log.d(TAG, "Portada descargada $urlPortada");
                    }catch (e: Exception){
                        // Coroutine cancellation must propagate instead of being logged as a
                        // failed download. Any other failure clears the section's new checksum, so
                        // the next run fetches it again, and moves on to the next section.
                        if(e is CancellationException) throw e
                        Log.e(TAG, "Fallo al descargar portada");
                        // Clearing the stored checksum means the next run's comparison sees a
                        // difference and retries this section.
                        dbm?.updateChecksum(sec.id, "")
                    }
                }
            }else{
                Log.d(TAG, "downloadSections() section: " + sec.id + "|" + sec.nombre + " currently updated.");
            }
        }

        // The force flag is cleared only after a loop that was not stopped, and only when the main
        // sections URL config exists; otherwise every section is forced again next run.
        val sUrl = dbm?.getConfig(Config.URL_SECCIONES_TR)

        if(sUrl != null && !stop){
            // A URL containing this marker keeps the flag set, so such configurations keep
            // downloading every section.
            if(!sUrl.contains("prueba")){
                datastore?.edit {
                    it[booleanPreferencesKey("force_download_sections")] = false
                }
                Log.d(TAG, "Set force_download_sections = false")
            }
        }
    }

    /**
     * Throws NullPointerException when dbm is null, which start's generic handler logs. A missing
     * or non-numeric timestamp counts as 0, so the elapsed time is the full epoch time and exceeds
     * any refresh interval.
     */
    private fun shouldDownload(dbm: DataBaseManager?): Boolean {
        val tf = dbm!!.getConfig(Config.VAL_FULLDWNLD_TIMESTAMP)
        val ts = if (Utilities.isNumeric(tf))
            java.lang.Long.parseLong(tf)
        else
            0L
        val rt = dbm.getConfig(Config.VAL_REFRESH_TIME)
        val refresh = Utilities.isNumeric(rt)
        // The interval is in minutes, default 10. For example, "15" gives 15 × 60 × 1000 = 900,000
        // ms, and a non-numeric value gives 600,000 ms.
        val refreshTime = (if (refresh)
            Integer.parseInt(rt)
        else
            10) * 60 * 1000
        val timestamp = System.currentTimeMillis() - ts

        // Even when enough time has passed, MainActivity.shouldUpdateData can still veto the
        // download.
        return timestamp > refreshTime && MainActivity.shouldUpdateData(context)
    }


    /**
     * Nothing resets the flag, so once it is set, later start calls on this instance stop before
     * their first section and leave the force flag as it is.
     */
    override fun stopExecution() {
        stop = true
    }
}
