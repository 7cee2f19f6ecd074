/*
 * Keeps one shared side menu that fills a RecyclerView grid with section options, in either an
 * image or a text layout. The companion's init builds the instance. Some companion helpers reach
 * it through getInstance and skip their work before init has run; the rest read it directly. Each
 * mode change builds a new MenuAdapter from the stored options, column count and mode, and
 * attaches it once changeRecycler has supplied a recycler. Thumbnails are cached under a
 * menu_thumbs folder, named by an md5 of their URL, and each finished download redraws one item.
 */
package com.tallevel.noticiasplay.nav

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.nav.adapter.MenuAdapter
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.utilities.Utils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Constructor order matters: initColors runs first, then changeMode sets columns and builds the
 * first adapter, so adapter exists as soon as the object does while recyclerView stays unset until
 * changeRecycler.
 */
class LeftMenu(currentModule: Int, context: Context, mode: Int) {
     var module = currentModule
     var options: List<CategoriaSeccion>? = null
    lateinit var adapter: MenuAdapter
    val pathThumbs = "${AppStorage.getExternalStoragePath(context)}menu_thumbs/"
    /**
     * Base column count; image mode adds 2 and text mode adds 1, so a base of 3 gives 5 or 4
     * columns.
     */
    var columnsBase = Utils.getNumCols(context)
    var columns = 0
    lateinit var recyclerView: RecyclerView
    /**
     * Overwritten by the init block's changeMode call; any value other than IMAGE_MODE or
     * TEXT_MODE leaves columns unchanged.
     */
    var mode = 0
    lateinit var layoutManager: GridLayoutManager

    init {
        initColors(context)
        changeMode(mode, context)
    }

    /**
     * Guards the lateinit recyclerView, which only changeRecycler sets; reading it earlier throws.
     */
    fun recyclerInitialized() = this::recyclerView.isInitialized

    fun selectSection(idSeccion: Int){
        Log.d(TAG,idSeccion.toString())
    }

    companion object {
        const val TAG = "LeftMenu"
        /**
         * Replaced on every init call; being lateinit, helpers that read it directly throw before
         * the first init.
         */
        private lateinit var instance : LeftMenu
        var disable = false
        var selectedTextColor = 0
        var textColor = 0
        var currentActivity = "MainActivity"
        /**
         * Keyed by group number 1 to 3 and refilled by initColors each time an instance is built.
         */
        var groupTextColor = mutableMapOf<Int,Int>()
        var backgroundColor = mutableMapOf<Int,Int>()
        const val IMAGE_MODE = 1
        const val TEXT_MODE = 2
        /**
         * Called only by openSection when the current activity is ImpresaActivity; removeListener
         * must get the same lambda reference to remove it.
         */
        private val listeners = mutableListOf<(SeccionLite)->Unit>()
        fun addListener(listener: (SeccionLite)->Unit){
            listeners.add(listener)
        }
        fun removeListener(listener: (SeccionLite)->Unit){
            listeners.remove(listener)
        }

        private fun initColors(context: Context) {
            textColor = ContextCompat.getColor(context, R.color.white)
            selectedTextColor = ContextCompat.getColor(context, R.color.black)

            // colores por grupo (1, 2 y 3)
            groupTextColor[1] = ContextCompat.getColor(context, R.color.colorAccent)
            backgroundColor[1] = ContextCompat.getColor(context, R.color.colorAccent)
            groupTextColor[2] = ContextCompat.getColor(context, R.color.colorAccent)
            backgroundColor[2] = ContextCompat.getColor(context, R.color.colorAccent)
            groupTextColor[3] =  ContextCompat.getColor(context, R.color.orange_video)
            backgroundColor[3] = ContextCompat.getColor(context, R.color.orange_video)
        }

        fun init(currentModule: Int, context: Context, textMode: Boolean){
           instance = LeftMenu(currentModule, context, if(textMode) TEXT_MODE else IMAGE_MODE)
            // openSection matches this class name; any name other than MainActivity or
            // ImpresaActivity makes it do nothing.
            currentActivity = context::class.java.simpleName
        }

        fun getInstance() = if(this::instance.isInitialized) instance else null

        fun openSection(s: SeccionLite) {
            when(currentActivity){
                "MainActivity" -> MainActivity.openSection(s)
                "ImpresaActivity" -> for(l in listeners) { l(s) }
            }
        }

        fun swapData(allOptions: List<CategoriaSeccion>, module: Int, context: Context?= null){
            getInstance()?.apply {
                swapData(allOptions, module)
            }
            // Runs after the adapter has the new data, so the download loop walks the swapped
            // options; without a context no thumbnails are fetched.
            context?.let{ downloadThumbnails(it) }
        }

        fun changeMode(mode: Int){
            getInstance()?.apply {
                // Reuses the recycler's own context; before changeRecycler only columns and the
                // adapter are reset.
                changeMode(mode, if (recyclerInitialized()) recyclerView.context else null)
            }
        }
        fun notifyThumbDownloaded(position: Int) {
            if(instance.recyclerInitialized()) {
                // Skips the update while the recycler is computing layout; the notify itself is
                // posted to the main thread and looks the instance up again there.
                if (instance.adapter.itemCount > 0 && !instance.recyclerView.isComputingLayout) {
                    CoroutineScope(Dispatchers.Main).launch {
                        getInstance()?.adapter?.notifyItemChanged(position)
                    }
                }
            }
        }

        fun downloadThumbnails(context: Context) {
            getInstance()?.apply {
                val path = pathThumbs
                for(o in adapter.formatedOptions){
                    val file = o.s.thumbnail ?: ""
                    // Hashing the URL gives a stable file name, so the existence check below finds
                    // an earlier download; options with a null thumbnail are skipped before any
                    // request.
                    val fileName =  Utilities.md5(file)
                    if(!File("$pathThumbs$fileName").exists()) {
                        if ( o.s.thumbnail != null ) {
                            // Asks for a 400 by 400 transformed URL; when ready, the option's id
                            // is passed as the position to redraw.
                            Utils.downloadImageAsync(
                                Utilities.getTransformedURL(context,  o.s.thumbnail, null, 400, 400),
                                path,
                                fileName,
                                object : DownloadListener {
                                    override fun onImagesReady() {
                                        notifyThumbDownloaded(o.id)
                                    }

                                    override fun onXMLReady(success: Boolean) {
                                        TODO("Not yet implemented")
                                    }
                                })
                        }
                    }
                }
            }
        }

        fun changeRecycler(context: Context, recyclerView: RecyclerView) {
            getInstance()?.recyclerView = recyclerView
            getInstance()?.recyclerView?.adapter = getInstance()?.adapter
            // recyclerView is assigned first because resetLayoutManager clears the manager on that
            // field before building one with the current columns.
            getInstance()?.recyclerView?.layoutManager = getInstance()?.resetLayoutManager(context)
            currentActivity = context::class.java.simpleName
        }

        fun changeSelected(sectionLiteId: Int){
            // The adapter's selected holds the matching option's own id, not the section id; if
            // several match, the last wins, and with no match selected is unchanged but the list
            // still redraws.
            val size = 0.until(instance.adapter.formatedOptions.size)
            size.forEach {
                if(instance.adapter.formatedOptions[it].s.id == sectionLiteId){
                    instance.adapter.selected = instance.adapter.formatedOptions[it].id
                }
            }
            instance.adapter.notifyDataSetChanged()
        }

        fun resetSelected(){
            // -1 means nothing is selected.
            instance.adapter.selected = -1
            instance.adapter.notifyDataSetChanged()
        }

        fun refresh(){
            instance.refresh()
        }
    }

    /**
     * Pushes the last stored options back into the adapter; does nothing if none were ever set.
     */
    fun refresh(){
        options?.let {
            adapter.swapData(it.toMutableList(),module)
        }
    }

     /**
      * Stored so later resetAdapter and refresh calls reuse them; the adapter receives a mutable
      * copy.
      */
     fun swapData(options: List<CategoriaSeccion>, module: Int){
        this.module = module
        this.options = options
        adapter.swapData(options.toMutableList(), module)
    }


    fun changeMode(mode: Int = TEXT_MODE, context: Context? = null){
        this.mode = mode
        when(mode){
            IMAGE_MODE -> {
                columns = columnsBase + 2
            }
            TEXT_MODE -> {
                columns = columnsBase + 1
            }
        }
        // Without a context or a recycler, the grid keeps its old span count even though columns
        // changed.
        context?.let {
            if(this::recyclerView.isInitialized)
            recyclerView.layoutManager = resetLayoutManager(context)
        }
        resetAdapter ()
    }

    fun resetAdapter(options: List<CategoriaSeccion>? = null, module: Int? = null) {
        module?.let {
            this.module = it
        }
        options?.let {
            this.options = it
        }

        // A new adapter is built on every call from the stored options, columns, module, mode and
        // thumbnail path.
        adapter = MenuAdapter(this.options?.toMutableList(), columns, this.module, mode, pathThumbs)
        if (this::recyclerView.isInitialized)
            recyclerView.adapter = adapter
    }

    fun resetLayoutManager(context: Context): GridLayoutManager {
        recyclerView.layoutManager = null
        val manager = GridLayoutManager(context, columnsBase)
        // Even view types fill the whole row and odd ones take one span, so with 4 columns a type
        // 2 item spans 4 cells; spanCount is then raised from columnsBase to columns.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var span = 1

                // los tipos de vista pares ocupan toda la fila
                if (adapter.getItemViewType(position) % 2 == 0)
                    span = columns

                return span
            }
        }
        manager.spanCount = columns
        return manager
    }
}
