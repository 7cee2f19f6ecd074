/*
 * Loads emergency phone numbers grouped by locality and shows them as a spinner of localities
 * above a list of the selected locality's dependencias. onCreate requests write permission, starts
 * the loading pulse and launches DownloadEmergenciaAsync on the IO dispatcher. The worker
 * downloads and parses the JSON and saves a copy under external storage, falling back to that
 * saved copy if downloading, parsing or saving throws. Back on the main thread, a non-empty result
 * fills the spinner and list. Otherwise the loading pulse stops and a toast chosen by errorcode is
 * shown.
 */
package com.tallevel.noticiasplay.activities

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.TelsEmergAdapter
import com.tallevel.noticiasplay.objects.Localidad
import com.tallevel.noticiasplay.parser.TelsJSONParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class TelsEmergenciaActivity : AppCompatActivity() {

    /**
     * Replaced as a whole by parseLocalidades on the IO thread, then read on the main thread by
     * listSetup.
     */
    var localidades: List<Localidad> = ArrayList()

    /**
     * Built in the same order as localidades, so spinner position n names localidades[n]; a null
     * nombre becomes an empty entry.
     */
    var localidadesSpinnerOpts: MutableList<String> = ArrayList()


    /**
     * Index into localidades. It is reset to 0 before loading, so the first list shown is for the
     * first locality.
     */
    private var seleccionado = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lyt_telefonos)
        // The permission request and the download run side by side; a denial finishes the
        // activity, but the download has already been started.
        checkWritePermission()
        val title = findViewById<View>(R.id.title) as TextView
        title.text = getString(R.string.telefonos_emergencia)

        val back = findViewById<View>(R.id.back) as ImageButton
        back.setOnClickListener { onBackPressed() }

        seleccionado = 0
        setLoadingAnimation(true)
        try {
            // This try covers only launching the coroutine; failures inside it are caught by the
            // worker and reported through errorcode.
            DownloadEmergenciaAsync().start()
        } catch (e: Exception) {
            Log.w(TAG, e.message + " \n " + e.cause)
        }

    }

    /**
     * Sets animation act as loading indicator (active or inactive)
     * @param start
     */
    private fun setLoadingAnimation(start: Boolean) {
        val img_loading = findViewById<ImageView>(R.id.img_loading)
        img_loading.visibility = if (start) View.VISIBLE else View.GONE
        if (start) Utils.startAnimation(this, img_loading, R.anim.pulse)
        else img_loading.clearAnimation()
    }

    /**
     * Checks permission to write external storage
     */
    private fun checkWritePermission() {
        // Asks only when not already granted; the answer returns to onRequestPermissionsResult
        // with REQUEST_CODE_ASK_PERMISSIONS.
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { ActivityCompat.requestPermissions(this, arrayOf<String>(permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_ASK_PERMISSIONS) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            TelsEmergenciaActivity.REQUEST_CODE_ASK_PERMISSIONS -> {
                // An empty grantResults, as from an interrupted request, keeps the screen open;
                // only an explicit denial shows the toast and finishes.
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Utilities.showCustomToast(resources.getString(R.string.permission_not_granted), Toast.LENGTH_LONG, Utils.TOAST_CENTER, this)
                    finish()
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on the main thread only after a successful load, when localidadesSpinnerOpts is already
     * complete.
     */
    fun spinnerSetup() {
        val spinner1 = findViewById<View>(R.id.spinner1) as Spinner


        val dataAdapter = ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, localidadesSpinnerOpts)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinner1.adapter = dataAdapter

        spinner1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?,
                                        position: Int, id: Long) {
                // The same position indexes localidades, because both lists were built in one
                // loop.
                seleccionado = position
                listSetup()

            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }

    }

    /**
     * Needs localidades to be non-empty and seleccionado in range, or the index lookup throws; it
     * also ends the loading pulse.
     */
    fun listSetup() {
        val lista = findViewById<View>(R.id.listTelefonos) as ListView
        lista.adapter = TelsEmergAdapter(this, layoutInflater,
                localidades[seleccionado].dependencias)
        setLoadingAnimation(false)
    }


    /**
     * Inner class, so it writes the activity's localidades and localidadesSpinnerOpts directly.
     */
    inner class DownloadEmergenciaAsync {
        /**
         * Stays null, with errorcode 0, when nothing was thrown.
         */
        var error: Exception? = null
        /**
         * -1 marks an IOException such as a failed mkdirs; -2 marks any other exception, including
         * JSONException when no cached file exists.
         */
        var errorcode = 0
        var fetchJSONSuccessful = false

        fun start() {
            CoroutineScope(Dispatchers.IO).launch {
                try{

                    parseLocalidades()
                    // Reached only if parseLocalidades did not throw.
                    for (localidad in localidades) { localidadesSpinnerOpts.add(localidad.nombre ?: "") }
                }catch (e1: IOException) {
                    error = e1
                    errorcode = -1
                } catch (e1: Exception) {
                    error = e1
                    errorcode = -2
                }
                // Views may only be touched on the main thread.
                withContext(Dispatchers.Main){
                    when {
                        // False with errorcode 0 means parsing produced an empty list: the error
                        // is logged and the pulse stops, but no toast is shown.
                        fetchJSONSuccessful -> {
                            spinnerSetup()
                            listSetup()
                        }
                        else -> {
                            Log.e(TAG, "Error al acceder memoria externa " + error?.message)
                            setLoadingAnimation(false)
                            when (errorcode) {
                                -2 -> NotificationsManager.sendToast(applicationContext, getString(R.string.error_con_telefonos), Toast.LENGTH_LONG)
                                -1 -> NotificationsManager.sendToast(applicationContext, getString(R.string.error_memoria_externa), Toast.LENGTH_LONG)
                            }
                        }
                    }
                }

            }
        }


        @Throws(JSONException::class, IOException::class)
        fun parseLocalidades() {
            val url = Utils.getDataManager(applicationContext).getConfig(Config.URL_EMERGENCIAS)
            // Both the cache directory and the cached file path are built from this prefix.
            val destino = AppStorage.getExternalStoragePath(applicationContext) + "grfeed/"

            val jsonparser = TelsJSONParser()

            // Cleared first, so any throw below leaves the load marked as failed.
            fetchJSONSuccessful = false
            val dir = File(destino)
            if (!dir.exists()) {
                val dirStr = dir.name
                if (!dir.mkdirs()) {
                    Log.e(TAG, "Can't create dir $dirStr")
                    throw IOException("Can't create dir $dirStr")
                }
            }

            val jsonObject = JSONObject()
            try {
                Net.downloadSyncJSON(url, null, jsonObject)
                // An empty object serialises as "{}", which is 2 characters, so a download that
                // filled no keys is treated as a failure.
                if (jsonObject.toString().length <= 2)
                    throw JSONException("JSON could not be downloaded from:$url")
                jsonparser.parse(jsonObject)
                // Saved only after parse succeeds, so the cached file holds the last content that
                // parsed.
                jsonparser.storeJSONToLocalFile(destino, "emergencias.json", jsonObject.toString())
            } catch (e: Exception) {
                // Any failure while downloading, parsing or saving falls back to the cached file;
                // with no cached file this throws, giving errorcode -2.
                val json = jsonparser.loadJSONFromLocalFile(destino + "emergencias.json") ?: throw JSONException("JSON File not found:$destino")
                // Turns literal newlines in the cached text into the two characters backslash and
                // n before JSONObject parses it.
                val escapedJson = json.replace("\n".toRegex(), "\\n")
                jsonparser.parse(JSONObject(escapedJson))
            }

            localidades = jsonparser.localidades
            // An empty list counts as failure, so listSetup is never called with nothing to index.
            fetchJSONSuccessful = localidades.isNotEmpty()
        }
    }

    companion object {
        private const val TAG = "TelsEmergenciaActivity"
        private const val REQUEST_CODE_ASK_PERMISSIONS = 507
    }
}
