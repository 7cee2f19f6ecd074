/*
 * Keeps one process-wide left menu whose grid column count follows a text or image mode. Its
 * companion holds the shared colors, the listeners and the name of the current screen. Callers
 * create the instance with init, attach a RecyclerView through changeRecycler, then switch modes
 * or swap data through the static wrappers, which do nothing before init. changeRecycler must run
 * before any layout rebuild, because resetLayoutManager reads recyclerView. openSection sends a
 * section either to MainActivity or to the registered listeners, based on the screen name saved by
 * init or changeRecycler.
 */
package com.tallevel.noticiasplay.menu.domain

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.utilities.Utils

class LeftMenu(
    currentModule: Int,
    context: Context,
    mode: Int
) {

    var module: Int
    lateinit var layoutManager: GridLayoutManager
    var columnsBase:Int
    var columns: Int = 0
    val pathThumbs = AppStorage.getExternalStoragePath(context) + "menu_thumbs/"
    var options: List<CategoriaSeccion>? = null
    var mode = 0
    lateinit var recyclerView: RecyclerView
    private var onLongClickListener: ((seccion: SeccionLite?) -> Unit)? = null

    /**
     * Every construction writes the colors into the shared companion maps. changeMode runs here
     * while recyclerView is still unset, so it only computes columns.
     */
    init {
        columnsBase = Utils.getNumCols(context)
        module = currentModule
        initColors(context)
        changeMode(mode, context)
    }


    /**
     * Columns come from columnsBase: with a base of 3, image mode gives 5 and text mode gives 4.
     * Any other mode value keeps the previous count. The grid is rebuilt only when a context is
     * passed and a RecyclerView is attached.
     */
    fun changeMode(mode: Int = TEXT_MODE, context: Context? = null){
        this.mode = mode
        when(mode){
            IMAGE_MODE-> columns = columnsBase + 2
            TEXT_MODE-> columns = columnsBase + 1
        }
        if(context != null && recyclerInitialized()){
            recyclerView.layoutManager = resetLayoutManager(context)
        }
        resetAdapter()
    }

    /**
     * Null arguments leave the stored module and options unchanged.
     */
    fun resetAdapter(options: List<CategoriaSeccion>? = null, module: Int? = null) {
        if (module != null) {
            this.module = module
        }
        options?.let { this.options = it }
    }

    fun recyclerInitialized(): Boolean {
        return this::recyclerView.isInitialized
    }

    /**
     * recyclerView must be set, or the lateinit access throws. The old manager is detached first.
     * The grid is built with columnsBase and then given the mode's column count as its span count.
     */
    fun resetLayoutManager(context: Context): GridLayoutManager {
        recyclerView.layoutManager = null
        return GridLayoutManager(context, columnsBase).apply {
            spanCount = columns
        }
    }

     fun refresh() {
    }

    fun selectSection(idSeccion: Int) {
        Log.d(TAG, "$idSeccion")
    }

    fun swapData(options: List<CategoriaSeccion>, module: Int) {
        this.module = module
        this.options = options
    }

    companion object {

        const val TAG = "LeftMenu"
        const val IMAGE_MODE = 1
        const val TEXT_MODE = 2
        /**
         * Holds the simple class name of the screen that last called init or changeRecycler.
         * openSection compares it with fixed names.
         */
        var currentActivity = "MainActivity"
        var disable = false
        var textColor = 0
        var selectedTextColor = 0
        var groupTextColor= mutableMapOf<Int, Int>()
        var backgroundColor= mutableMapOf<Int, Int>()
        var selectedId = -1
        /**
         * Removal matches by equality, so the same lambda object given to addListener must be
         * passed back.
         */
        private val listeners = mutableListOf<(seccion: SeccionLite?) -> Unit>()
        private lateinit var instance: LeftMenu

        private fun initColors(context: Context) {
            textColor = ContextCompat.getColor(context, R.color.white)
            selectedTextColor = ContextCompat.getColor(context, R.color.black)
            groupTextColor[1] = ContextCompat.getColor(context, R.color.colorAccent)
            backgroundColor[1] = ContextCompat.getColor(context, R.color.colorAccent)
            groupTextColor[2] = ContextCompat.getColor(context, R.color.colorAccent)
            backgroundColor[2] = ContextCompat.getColor(context, R.color.colorAccent)
            groupTextColor[3] = ContextCompat.getColor(context, R.color.orange_video)
            backgroundColor[3] = ContextCompat.getColor(context, R.color.orange_video)
        }

        fun addListener(listener: (seccion: SeccionLite?) -> Unit) {
            listeners.add(listener)
        }

        fun removeListener(listener: (seccion: SeccionLite?) -> Unit) {
            listeners.remove(listener)
        }

        /**
         * Replaces any earlier instance, so its recycler and long-click listener are dropped until
         * they are set again.
         */
        fun init(currentModule: Int, context: Context, textMode: Boolean) {
            instance = LeftMenu(currentModule, context, if(textMode) TEXT_MODE else IMAGE_MODE )
            currentActivity = context.javaClass.simpleName
        }

        fun getInstance(): LeftMenu? {
            return if (this::instance.isInitialized) {
                instance
            } else {
                null
            }
        }

        // Routes the section to MainActivity or to the registered listeners, depending on the current screen
        fun openSection(context: Context, s: SeccionLite) {
            // Any other screen name makes this a no-op.
            when (currentActivity) {
                "MainActivity" -> {
                    MainActivity.Intents.openSection(context, s)
                }

                "ImpresaActivity" -> {
                    for (listener in listeners) {
                        listener(s)
                    }
                }
            }
        }

        fun swapData(
            allOptions: List<CategoriaSeccion>,
            module: Int,
            context: Context? = null
        ) {
            getInstance()?.swapData(allOptions, module)
        }

        fun setOnLongClickListener(onLongClickListener: (seccion: SeccionLite?) -> Unit) {
            getInstance()?.onLongClickListener = onLongClickListener
        }

        fun resetSelected() {
        }

        /**
         * Unlike the other wrappers, this one throws if init has not run yet.
         */
        fun refresh() {
            instance.refresh()
        }

        fun changeMode(mode: Int) {
            getInstance()?.let { it.changeMode(mode, if (it.recyclerInitialized()) it.recyclerView.context else null) }
        }

        /**
         * The recycler is stored before resetLayoutManager runs, because that method reads it.
         * Without an instance, only currentActivity changes.
         */
        fun changeRecycler(context: Context, recyclerView: RecyclerView) {
            getInstance()?.recyclerView = recyclerView
            getInstance()?.recyclerView?.layoutManager = getInstance()?.resetLayoutManager(context)
            currentActivity = context.javaClass.simpleName
        }

        fun removeOnLongClickListener() {
            getInstance()?.onLongClickListener = null
        }

    }

}
