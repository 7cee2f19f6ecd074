/*
 * Lays a section's article list out on a grid of gCols columns and serves it to a RecyclerView as
 * rows of blocks. swapData prepares lstArticulos through the inherited filter, order and insert
 * steps. orderList then packs each article's row and column span into the flat lGrid array, and
 * generateBlocks slices that array into Block rectangles, recording in blocksIndex which block
 * holds each article. Item view types encode either one article's style or a block's code, row
 * span and column span, and onCreateViewHolder decodes them to inflate a style layout or build
 * nested LinearLayout frames. Binding dispatches per article kind to the article, opinion, riel,
 * header or ad binders, and shared click, touch and long-click listeners read the article index
 * back from view tags.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.Utilities.Companion.coarseInt
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmpty
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmptyList
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ComentariosActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.Anuncio
import com.tallevel.noticiasplay.objects.ArticuloAir
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloHeader
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.objects.Block
import com.tallevel.noticiasplay.objects.BlockInfo
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.noticiasplay.objects.Matrix
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.utilities.toContentArticles

import kotlin.math.roundToInt

/**
 * Adapter whose items are blocks rather than single articles. numCols fixes the column count gCols
 * and the cell width, and personalizeApi and infoStatsPersonalize go to the base class and are
 * reused for Cxense rieles and for click and impression hits.
 */
class BlockAdapter(
    numCols: Int,
    private val ctx: Context,
    nightMode: Boolean,
    idSeccion: Int,
    plecasCineguia: MutableList<PlecaCineguia>?,
    private val personalizeApi: PersonalizeApi?,
    infoStatsPersonalize: InfoStatsPersonalize?
) :
    PortadaAdapter<BlockAdapter.ViewHolder>(personalizeApi, infoStatsPersonalize) {
    /**
     * Flat row-major grid with gCols cells per row, where each cell holds the list index of the
     * article covering it. Values of INVALID_INDEX or below mark cells that are still free.
     * orderList rebuilds it on every swapData.
     */
    private var lGrid: IntArray = intArrayOf()
    /**
     * Holds one pair per index entry of every block, so an article that spans several cells or
     * repeats in a block adds several pairs and lookups take the first match. generateBlocks
     * clears and refills it.
     */
    private val blocksIndex: MutableList<Pair<Int, Int>> = mutableListOf()  // Index del articulo -> Index del bloque
    /**
     * Maps an article position in lstArticulos to the adapter position of the first block that
     * shows it.
     */
    override fun findRecyclerIndexByListIndex(listIndex: Int): Int? {
        // Finds the first entry for this article index. On a miss, null is returned.
        val position = blocksIndex.indexOfFirst { it.first == listIndex }
        if (position < 0 || position >= blocksIndex.size) { // list index >= indice del blocksIndex
            return null
        }
        return blocksIndex[position].second
    }

    private val nombreSeccion: String
    internal val cellWidth: Int
    internal val cellHeight: Int
    /**
     * Blocks shown by the adapter, one per RecyclerView item. It is null until the first swapData,
     * so getGroupItemSpan, getItemViewType and onBindViewHolder expect swapData to have run.
     */
    private var lstBlocks: MutableList<Block>? = null
    private val iconSize: Int
    private val sizeIconFree: Int
    internal val gCols: Int
    private val plecas: MutableList<PlecaCineguia>?
    internal var overScrollColor: Int = 0

    /**
     * Rebuilds all adapter content, and the order of steps matters. Every article, header, riel
     * and overscroll item must be in lstArticulos before orderList runs, because orderList sets
     * each article's index to its list position and the grid, the blocks and the view tags all
     * refer to those positions. A null articulos list is treated as empty.
     */
    override fun swapData(articulos: List<ArticuloBase>?, header: Header?, addRieles: Boolean) {
        lstArticulos = mutableListOf()
        val list: List<ArticuloBase> = articulos ?: listOf()
        val showOnly = Utils.showAdsByUserProfile(ctx, 2)
        filterArticles(gCols, list, showOnly)
        orderArticles(gCols)
        insertHeader(header)
        if (addRieles) {
            insertRieles(ctx)
        }
        setStyles(ctx, gCols)
        addOverscrolls()
        orderList()
        // Full refresh, since block boundaries can change at every position.
        notifyDataSetChanged()
        fetchCxData(ctx)
    }

    /**
     * Returns how many of the gCols columns the block at pos covers, and the full width gCols for
     * positions past the last block. With gCols = 2, pos == lstBlocks.size returns 2.
     */
    fun getGroupItemSpan(pos: Int): Int {
        return if (pos < lstBlocks!!.size) {
            val block = lstBlocks!![pos]
            block.colSpan
        } else {
            gCols
        }
    }

    /**
     * Shared listeners are built once in setupListeners and attached to many views. Each one reads
     * the article position from the view's tag, so tags set during binding must be lstArticulos
     * indices.
     */
    private var ocListener: View.OnClickListener? = null
    private var oclComentarios: View.OnClickListener? = null
    private var oclGrVideo: View.OnClickListener? = null
    private var oclPlecaCineguia: View.OnClickListener? = null
    private var oclPortadaOpinion: View.OnClickListener? = null
    private var olcListener: View.OnLongClickListener? = null
    private var otcListener: View.OnTouchListener? = null
    private var animListener: Animation.AnimationListener? = null
    /**
     * Single shared ArticuloAir that getArticle returns for indices outside lstArticulos, such as
     * grid cells without an article.
     */
    private val airDefault: ArticuloAir

    /**
     * Derives the cell geometry once per adapter. On a 1080 px wide screen with numCols = 2,
     * cellWidth is 540, and with the default aspect 0.66 cellHeight is (540 * 0.66).toInt() = 356.
     * iconSize is 108 when resizeIcons is on and 0 otherwise, and sizeIconFree is 162.
     */
    init {
        setIdSeccion(idSeccion)
        toolBarH = ctx.resources.getDimension(R.dimen.actionbar_size).toInt()
        init(ctx)
        val dm = Utils.getDataManager(ctx)
        val seccion = dm.getSeccion(idSeccion)
        nombreSeccion = seccion?.nombre ?: "Portada"
        cellWidth = Screen.getWidth(ctx) / numCols
        // The VAL_ASPECTO_CELDA config replaces CELL_ASPECT when it parses as a float.
        val aspect = Utils.parseFloat(dm.getConfig(Config.VAL_ASPECTO_CELDA), CELL_ASPECT)
        cellHeight = (cellWidth * aspect).toInt()
        iconSize = when {
            resizeIcons -> (cellWidth * .2).toInt()
            else -> 0
        }
        sizeIconFree = (cellWidth * .3).toInt()
        gCols = numCols
        // Uses VAL_FONT_FLOOR when it is an integer, else FONT_FLOOR_DEFAULT (16).
        val i = Utilities.coarseInt(dm.getConfig(Config.VAL_FONT_FLOOR), FONT_FLOOR_DEFAULT)
        fontFloor = i
        plecas = plecasCineguia
        val overScrollStr = Utils.getDataManager(ctx).getConfig(Config.VAL_LIST_MARGIN_COLOR)
        // Color.parseColor throws IllegalArgumentException for unknown color strings. The catch
        // logs it and keeps overScrollColor at its previous value.
        try {
            if (!Utilities.isNullorEmpty(overScrollStr)) {
                overScrollColor = Color.parseColor(overScrollStr)
            }
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, "IAE parsing overscroll color: $overScrollStr | ${iae.message}")
        }

        // Listeners must exist before any binding, because the bind methods attach these fields
        // directly.
        setupListeners()
        setNightMode(nightMode)

        airDefault = ArticuloAir(0, -1) // (Articulo default) para evitar crear demasiados objetos para bloques air
    }


    //region LISTENERS
    private fun setupListeners() {
        // Opens the tapped article with the whole list passed along, and ignores negative tags.
        // When the article carries a clickHitUrl, a click hit is sent first.
        ocListener = View.OnClickListener { v ->
            val tag = v.tag as Int
            if (tag >= 0) {
                val articulo = lstArticulos!![tag]
                articulo.clickHitUrl?.let { url ->
                    infoStatsPersonalize?.sendClickHit(articulo.clickUrlMethod, url)
                }
                Utils.open(v.context, articulo.toContentArticle(), lstArticulos?.toContentArticles(), getIdSeccion())
            }
        }

        // The tag is the article index that bindArticle sets on the comment text and icon.
        oclComentarios = View.OnClickListener { view ->
            val tag = view.tag as Int
            if (tag >= 0) {
                val articulo = lstArticulos!![tag] as ArticuloBase
                ComentariosActivity.open(articulo.toContentArticle(), ctx)
            }
        }
        // Opens the program's video portada (type 3) from the article's grVideo, but only when
        // that video has a feed URL.
        oclGrVideo = View.OnClickListener { v ->
            val tag = v.tag as Int
            if (tag >= 0) {
                val articulo = lstArticulos!![tag] as ArticuloBase
                val video = articulo.grVideo
                if (video != null && !isNullorEmpty(video.feedUrl)) {
                    MainActivity.Intents.loadPortada(
                        v.context, 3,
                        video.idPrograma, video.feedUrl, video.nombre
                    )
                }
            }
        }
        // The view's own onTouchEvent runs first, so normal press and click handling still
        // happens. The listener then hides the summary shown by a long press once the finger lifts
        // or the gesture is cancelled. For views without a summary text, every event is reported
        // as handled.
        otcListener = View.OnTouchListener { view, arg1 ->
            view.onTouchEvent(arg1)
            // Hide Summary
            val tvSummary = view.findViewById<TextView>(R.id.txt_item_summary)
            if (tvSummary != null) {
                if (arg1.action == MotionEvent.ACTION_UP ||
                    arg1.action == MotionEvent.ACTION_CANCEL
                ) {
                    tvSummary.visibility = View.GONE
                    true
                } else {
                    false
                }
            } else {
                true
            }
        }
        // Shared by every pleca click; release sets it to null.
        animListener = object : Animation.AnimationListener {
            override fun onAnimationStart(arg0: Animation) {}

            // Opens the app only after the click animation ends. getPlecaByPortada must return a
            // non-null pack here.
            override fun onAnimationEnd(arg0: Animation) {
                val pack =
                    Utils.getPlecaByPortada(Utils.getDataManager(ctx).getPlecasAplicacion()?.filterNotNull(), getIdSeccion()).pack!!
                Utils.openApplication(pack, ctx)
            }

            override fun onAnimationRepeat(arg0: Animation) {}
        }
        // Plays the item_click animation on the tapped pleca. The app is opened by animListener
        // when the animation ends, not here.
        oclPlecaCineguia = View.OnClickListener { view ->
            val animFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.item_click)
            animFadeIn.setAnimationListener(animListener)
            view.startAnimation(animFadeIn)
        }
        // Shows the summary of the long-pressed item only when a subscriber id exists. It returns
        // true in every case, so the long press counts as consumed even without a subscriber.
        olcListener =
            View.OnLongClickListener { container: View? ->
                if (container != null && !isNullorEmpty(Cierre.getIdSuscriptor())) {
                    val tvSummary = container.findViewById<View>(R.id.txt_item_summary)
                    tvSummary.visibility = View.VISIBLE
                }
                true
            }
        // Tags here are strings like "circleImage|7", set in bindArticleOpinion. The text after
        // the last '|' is parsed, giving 7, and a tag without '|' is parsed whole. coarseInt turns
        // unparsable text into 0, so such a tag resolves to article 0. Only ArticuloOpinion items
        // open their opinion portada.
        oclPortadaOpinion = View.OnClickListener { v ->
            val tagAux = v.tag as String
            var index = if (tagAux.lastIndexOf("|") >= 0) {
                tagAux.substring(tagAux.lastIndexOf("|") + 1)
            } else {
                tagAux
            }
            index = coarseInt(index, 0).toString()
            val articulo = lstArticulos!![index.toInt()] as ArticuloBase
            if (articulo is ArticuloOpinion) {
                MainActivity.Intents.openPortadaOpinion(ctx, getIdSeccion(), articulo.feedUrl)
            }
        }
    }

    //endregion
    private fun orderList() {
        lstArticulos?.run {
            // First pass counts the cells every article needs. A column span of 0 means full
            // width, so it counts gCols cells per row. For gCols = 2 and articles of 2x1, 1x1 and
            // 1x1, the total is 4.
            var matrix = 0
            var i = 0

            for (articulo in this) {
                //process grid
                val colSize = articulo.hubInfo!!.getColSpanByCols(gCols)
                val rowSize = articulo.hubInfo!!.getRowSpanByCols(gCols)
                matrix += if (colSize > 0) colSize * rowSize else gCols * rowSize
            }

            //increase dimension to avoid overflow
            lGrid = IntArray((matrix * 1.1).toInt() + (gCols * 3))

            for (j in lGrid.indices) {
                lGrid[j] = INVALID_INDEX
            }

            // Second pass places articles in list order, so earlier articles take the earliest
            // free space. index is set to the list position here, and every grid value and view
            // tag later relies on it.
            for (articulo in this) {
                articulo.index = i
                val size = articulo.hubInfo!!.getSizeByCols(gCols)
                val compound = HubInfo.getCompoundSize(size)
                val rowSpan = HubInfo.getRowSpan(compound)
                // The same full-width rule applies to a column span of 0.
                val colSpan = HubInfo.getColSpan(compound).let {
                    if (it == 0) gCols else it
                }


                insertAreaGrid(rowSpan, colSpan, i++)
            }
            printArrangement()
            lstBlocks = generateBlocks(this)
        }
    }

    // BACK_TRACKING
    private fun insertAreaGrid(aRows: Int, aCols: Int, value: Int) {
        var proceed = true
        var p = INVALID_INDEX

        while (proceed) {
            p = nextSpace(p + 1)

            when (p) {
                -1 -> proceed = false
                else -> {
                    if (verifySpace(p, aRows, aCols)) {
                        when (aRows > 1) {
                            true -> if (requestExpand(p, aRows)) {
                                proceed = false
                                writeArea(p, aRows, aCols, value)
                            }
                            else -> {
                                proceed = false
                                writeArea(p, aRows, aCols, value)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks that the aRows x aCols rectangle with its top-left at p stays inside the row width
     * and covers only free cells; a cell value above -1 belongs to a placed article. For gCols =
     * 2, p = 3 (row 1, column 1) with aCols = 2 fails because column 2 is past the row end.
     */
    private fun verifySpace(p: Int, aRows: Int, aCols: Int): Boolean {
        val r = p / gCols
        val c = p % gCols

        for (i in r until (r + aRows)) {
            for (j in c until (c + aCols)) {
                if (j >= gCols || lGrid[(i * gCols) + j] > -1) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Writes the article index into every cell of the rectangle. Callers check the rectangle with
     * verifySpace first, so no bound check is made here.
     */
    private fun writeArea(p: Int, aRows: Int, aCols: Int, value: Int) {
        val pR: Int = p / gCols
        val pC = p % gCols

        for (r in 0 until aRows) {
            for (c in 0 until aCols) {
                lGrid[(r + pR) * gCols + (c + pC)] = value
            }
        }
    }

    /**
     * Gate for areas taller than one row. It accepts p only when the cell below holds a value not
     * lower than lGrid[p]. On acceptance, every still-free cell in the full rows the area covers
     * is lowered to lGrid[p] - 1, and each free cell just below those to lGrid[p] - 2. For
     * lGrid[p] = -1, the rows become -2 and the row below becomes -3. These cells stay free, but a
     * later multi-row area starting on a -2 cell above a -3 cell is refused, since -2 > -3.
     * Reading past the end of lGrid is caught and treated as a refusal.
     */
    private fun requestExpand(p: Int, aRows: Int): Boolean {
        return try {
            val cellValue = lGrid[p]
            if (cellValue <= lGrid[p + gCols]) {
                for (r in (p / gCols) until (p / gCols + aRows)) {
                    for (c in 0 until gCols) {
                        val j = (r * gCols) + c
                        if (lGrid[j] <= INVALID_INDEX) {
                            lGrid[j] = cellValue - 1
                            if (lGrid[j + gCols] <= INVALID_INDEX) {
                                lGrid[j + gCols] = cellValue - 2
                            }
                        }
                    }
                }
                return true // to get out
            }
            false
        } catch (iOOBE: IndexOutOfBoundsException) {
            Log.e(TAG, "requestExpand()" + iOOBE.message)
            false
        }
    }

    /**
     * Walks the grid row by row and cuts it into blocks. At each row start, the walk stops if the
     * first cell is free; otherwise the tallest row span among that row's articles becomes the
     * block height, and getBlock measures the block's width. Each index a block holds is recorded
     * in blocksIndex against the block's position. The id check ends the walk if the position
     * stops advancing.
     */
    private fun generateBlocks(lstArticulos: List<ArticuloBase>): MutableList<Block> {
        var id = INVALID_INDEX
        val blocks = mutableListOf<Block>()
        blocksIndex.clear()

        var i = 0
        var currentHeightBlock = 0
        while (i < lGrid.size) {
            if (i % gCols == 0) {
                if (lGrid[i] <= INVALID_INDEX) break

                // get the highest span on next row
                currentHeightBlock = 0
                for (j in 0 until gCols) {
                    val index = lGrid[i + j]
                    // Cells holding negative or out-of-range values count as span 0.
                    val span = if (index in lstArticulos.indices) {
                        val info = lstArticulos[index].hubInfo!!
                        info.getRowSpanByCols(gCols)
                    } else 0

                    if (span > currentHeightBlock) {
                        currentHeightBlock = span
                    }
                }
            }

            val block = getBlock(i, currentHeightBlock, lstArticulos)
            blocks.add(block)
            block.lstIndex.forEach { index ->
                blocksIndex.add(index to blocks.size - 1)
            }
            // After a block that reaches the row end, the walk jumps below the block's rows;
            // otherwise it moves right by the block's width. With gCols = 2, a 1x1 block at i = 2
            // moves to i = 3, and a 1-row block at i = 3 jumps to (3 / 2 + 1) * 2 = 4.
            if ((i + block.colSpan) % gCols == 0) {
                i = (i / gCols + block.rowSpan) * gCols
            } else {
                i += block.colSpan
            }
            if (id >= i) break
            id = i
        }
        return blocks
    }

    /**
     * Builds the block whose top-left cell is pivot. It checks each column boundary from pivot up
     * to the row's last cell. If, in any of the block's rows, the cells on both sides of the
     * boundary hold the same valid article, the block widens by one column and the next boundary
     * is checked; the first boundary no article crosses ends the block. Then every cell of the
     * rowSpan x colSpan rectangle is passed, row by row, to addIndexAndCode with the article's
     * size code, or 1 for cells without an article.
     */
    private fun getBlock(pivot: Int, blockRowSpan: Int, lstArticulos: List<ArticuloBase>): Block {
        var flag = true

        val block = Block()
        block.index = pivot
        block.rowSpan = blockRowSpan
        // Calculate block Colspan
        val b = (pivot / gCols + 1) * gCols - 1
        var i = pivot
        while (i < b && flag) {
            val end = i + (block.rowSpan * gCols)
            var j = i
            flag = false
            while (j < end) {
                when (lGrid[j] <= INVALID_INDEX || lGrid[j] != lGrid[j + 1]) {
                    true -> j += gCols
                    else -> {
                        block.increaseColSpan()
                        flag = true
                        break
                    }
                }
            }
            i++
        }

        // Get articles on block
        var row = pivot
        val end = pivot + (block.rowSpan * gCols)
        while (row < end) {
            val end1 = row + block.colSpan
            for (col in row until end1) {
                val articleIndex: Int = lGrid[col]
                val articleSize = if (articleIndex in lstArticulos.indices) {
                    lstArticulos[articleIndex].hubInfo!!.getSizeByCols(gCols)
                } else 1
                block.addIndexAndCode(articleIndex, articleSize)
            }
            row += gCols
        }
        return block
    }

    /**
     * Returns the first free cell at or after begin, or INVALID_INDEX when none remains.
     */
    private fun nextSpace(begin: Int): Int {
        for (x in begin until lGrid.size) {
            if (lGrid[x] <= INVALID_INDEX) {
                return x
            }
        }
        return INVALID_INDEX
    }

    // Orientacion de BlockInfo: 2 horizontal, 1 vertical
    private fun createLayout(info: BlockInfo, parentInfo: BlockInfo?, ctx: Context): ViewGroup {
        val layout = LinearLayout(ctx)
        if (parentInfo != null) {
            val layoutParams = TableRow.LayoutParams(
                if (parentInfo.orientation == 2) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                if (parentInfo.orientation == 1) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                if (parentInfo.orientation == 2) info.cols.toFloat() / parentInfo.cols else info.rows.toFloat() / parentInfo.rows
            )

            layout.layoutParams = layoutParams
        } else {
            layout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        layout.orientation =
            if (info.orientation == 2) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        if (info.hasChilds()) {
            for (child in info.childs!!) {
                layout.addView(createLayout(child, info, ctx))
            }
        } else {
            layout.tag = TAG_FRAME
            layout.gravity = Gravity.CENTER
        }
        return layout
    }

    /**
     * Any index outside lstArticulos, including negative grid markers, yields airDefault.
     */
    private fun getArticle(i: Int): ArticuloBase {
        return if (i >= 0 && i < lstArticulos!!.size) lstArticulos!![i] else airDefault
    }

    /**
     * Binds header items: logo, header image, pleca, program name and description. The pleca click
     * is wired only when the pleca pack has a URL.
     */
    private fun bindHeader(vh: ViewHolder, header: ArticuloHeader, position: Int) {
        vh.container!!.tag = position
        val hasLogo = !isNullorEmpty(header.logoUrl)
        // Style 12 loads the logo through setImage. Other styles enqueue a Coil request only when
        // a logo URL exists.
        if (header.hubInfo!!.styleId == 12) {
            setImage(vh.imgLogo, header.logoUrl)
        } else if (vh.imgLogo != null && hasLogo) {
            vh.imgLogo?.let {
                val logoUrl = header.logoUrl
                it.context.imageLoader
                    .enqueue(ImageRequest.Builder(it.context).data(logoUrl).target(it).build())
            }
        }
        setImage(vh.imgHeader, header.headerUrl)
        val pack = Utils.getPlecaByPortada(plecas, getIdSeccion())
        if (!isNullorEmpty(pack.url)) {
            vh.imgPlecaCineguia?.let {
                val plecaUrl = pack.url
                it.context.imageLoader
                    .enqueue(ImageRequest.Builder(it.context).data(plecaUrl).target(it).build())
            }
            vh.imgPlecaCineguia!!.setOnClickListener(oclPlecaCineguia)
        }
        setText(vh.txtProgram, header.name)
        setText(vh.txtDescription, header.description)
        setVisibility(
            vh.txtDescription,
            if (isNullorEmpty(header.description)) View.GONE else View.VISIBLE
        )
        setVisibility(vh.imgLogo, if (hasLogo) View.VISIBLE else View.GONE)
        // The program name is hidden when a logo is shown, except in style 12, where both appear.
        setVisibility(
            vh.txtProgram,
            if (hasLogo && header.hubInfo!!.styleId != 12) View.GONE else View.VISIBLE
        )
        val video = header.grVideo
        // The video click is attached only to headers that are not at adapter position 0.
        if (position != 0 && video != null && !isNullorEmpty(video.feedUrl)) {
            vh.container!!.tag = position
            vh.container!!.setOnClickListener(oclGrVideo)
        }
    }

    /**
     * The thumbnail and the author carry string tags in the "circleImage|index" form that
     * oclPortadaOpinion reads. The container keeps the integer index that ocListener needs.
     */
    private fun bindArticleOpinion(vh: ViewHolder, a: ArticuloBase, i: Int) {
        setText(vh.sparrTxtAuthor[i], a.autor)
        setText(vh.sparrTxtHour[i], a.fechaHora)
        setText(vh.sparrTxtSummary[i], a.resumen)
        setText(vh.sparrTxtTitle[i], a.titulo)
        setImage(vh.sparrImgOpinion[i], a.imagenUrl)
        setImage(vh.sparrImgThumb[i], a, cellWidth, cellHeight, gCols)

        setTag(vh.sparrImgThumb[i], "circleImage|" + a.index)
        setOnClickListener(vh.sparrImgThumb[i], oclPortadaOpinion)
        setTag(vh.sparrTxtAuthor[i], "circleImage|" + a.index)
        setOnClickListener(vh.sparrTxtAuthor[i], oclPortadaOpinion)
        vh.container!!.tag = a.index
        vh.container!!.setOnClickListener(ocListener)
    }

    /**
     * Binder for ArticuloPersonalize items. The summary shows in reader mode, when its view's tag
     * is "always", or when the article has no image. The free-access icon shows only without a
     * subscription and only for articles with libre == 1.
     */
    private fun bindArticleCxense(vh: ViewHolder, a: ArticuloBase, i: Int) {
        val hasBorderColor = !isNullorEmpty(a.hubInfo!!.borderColor)
        val hasGrVideo = a.grVideo != null && !isNullorEmpty(a.grVideo!!.feedUrl)
        val expandSummary =
            get_readerMode() || "always" == getTag(vh.sparrTxtSummary[i]) || isNullorEmpty(a.imagenUrl)
        val showFreeAccess = !getExisteSuscripcion() && a.libre == 1
        val hasComments = !isNullorEmpty(a.totalComentarios)

        // Style properties keyed "title" and "resume" are applied when the hub has a style;
        // otherwise plain text is set and the missing style is logged.
        if (a.hubInfo!!.style != null) {
            val style = a.hubInfo!!.style
            val propertiesMap = style!!.properties
            setText(vh.sparrTxtTitle[i], a.titulo, propertiesMap["title"])
            setText(vh.sparrTxtSummary[i], a.resumen, propertiesMap["resume"])
        } else {
            setText(vh.sparrTxtTitle[i], a.titulo)
            setText(vh.sparrTxtSummary[i], a.resumen)
            Log.e(TAG, "No existe estilo definido para articulo: ${a.id}")
        }
        setVisibility(vh.sparrTxtSummary[i], if (expandSummary) View.VISIBLE else View.GONE)
        setText(vh.sparrTxtCategory[i], a.categoria)
        setText(vh.sparrTxtHour[i], a.fechaPub)
        setVisibility(vh.sparrImgPlecaVideo[i], if (a.tipo == ArticuloBase.TIPO_VIDEO) View.VISIBLE else View.GONE)
        setVisibility(vh.sparrImgFreeAcess[i], if (showFreeAccess) View.VISIBLE else View.GONE)
        setVisibility(vh.sparrImgMore[i], if (hasGrVideo) View.VISIBLE else View.GONE)
        setText(vh.sparrTxtComments[i], if (hasComments) a.totalComentarios else "")
        setText(vh.sparrTxtTitle[i], a.titulo)
        setText(vh.sparrTxtSummary[i], a.resumen)
        setImage(vh.sparrImgThumb[i], a, cellWidth, cellHeight, gCols)
        setVectorImage(vh.sparrImgPlay[i], a.mediaIcon)
        setVisibility(vh.sparrImgPlay[i], if (a.mediaIcon != 0) View.VISIBLE else View.GONE)

        vh.container!!.tag = a.index
        vh.container!!.setOnClickListener(ocListener)
        vh.container!!.setPadding(getBorderSize(), getBorderSize(), getBorderSize(), getBorderSize())
    }

    /**
     * Default binder for regular articles, filling the views registered at index i. When the
     * summary is expanded, the touch listener is removed, so lifting the finger no longer hides
     * it.
     */
    private fun bindArticle(vh: ViewHolder, a: ArticuloBase, i: Int) {
        val hasBorderColor = !isNullorEmpty(a.hubInfo!!.borderColor)
        val hasGrVideo = a.grVideo != null && !isNullorEmpty(a.grVideo!!.feedUrl)
        val expandSummary =
            get_readerMode() || "always" == getTag(vh.sparrTxtSummary[i]) || isNullorEmpty(a.imagenUrl)
        val showFreeAccess = !getExisteSuscripcion() && a.libre == 1
        val hasComments = !isNullorEmpty(a.totalComentarios)
        // hasMore needs a program video, a border color and a non-default background. It shows the
        // video pleca and hides the free-access icon.
        val hasMore = hasGrVideo && hasBorderColor && !a.hubInfo!!.hasDefaultBkgColor()
        if (a.hubInfo!!.style != null) {
            val style = a.hubInfo!!.style
            val propertiesMap = style!!.properties
            setText(vh.sparrTxtTitle[i], a.titulo, propertiesMap["title"])
            setText(vh.sparrTxtSummary[i], a.resumen, propertiesMap["resume"])
        } else {
            setText(vh.sparrTxtTitle[i], a.titulo)
            setText(vh.sparrTxtSummary[i], a.resumen)
            Log.e(TAG, "No existe estilo definido para articulo: ${a.id}")
        }
        setVisibility(vh.sparrTxtSummary[i], if (expandSummary) View.VISIBLE else View.GONE)
        vh.container!!.tag = a.index
        vh.container!!.setOnClickListener(ocListener)
        vh.container!!.setOnLongClickListener(olcListener)
        vh.container!!.setOnTouchListener( if (expandSummary) null else otcListener)
        setVisibility(vh.sparrVeil[i], if (expandSummary) View.VISIBLE else View.GONE)
        setText(vh.sparrTxtCategory[i], a.categoria)
        setText(vh.sparrTxtHour[i], a.fechaPub)
        setBkgRes(vh.sparrContainerText[i], getBkgResId())
        setImage(vh.sparrImgThumb[i], a, cellWidth, cellHeight, gCols)
        setVisibility(vh.sparrImgPlay[i], if (a.mediaIcon != 0) View.VISIBLE else View.GONE)
        setVectorImage(vh.sparrImgPlay[i], a.mediaIcon)
        // Icono más grande para reel
        val reel = Utils.getDataManager(vh.container!!.context).getConfig(Config.VAL_ID_PORTADA_PLAY)
        val isReel = reel.toIntOrNull()?.let { it -> (getIdSeccion() == it) } ?: false
        val iconSizePx = if (isReel) Utils.dpToPx(ICON_MEDIA_SIZE.toDouble(), vh.container!!.context) else iconSize
        resize(vh.sparrImgPlay[i], iconSizePx, iconSizePx)
        setVisibility(vh.sparrImgFotos[i], if (a.totalFotogalerias >= 1) View.VISIBLE else View.GONE)
        setVisibility(vh.sparrImgVideos[i], if (a.totalVideos >= 1) View.VISIBLE else View.GONE)
        setTag(vh.sparrTxtComments[i], a.index)
        setText(vh.sparrTxtComments[i], if (hasComments) a.totalComentarios else "")
        setVisibility(vh.sparrTxtComments[i], if (hasComments) View.VISIBLE else View.GONE)
        setOnClickListener(vh.sparrTxtComments[i], oclComentarios)
        setTag(vh.sparrImgComments[i], a.index)
        setVisibility(vh.sparrImgComments[i], if (hasComments) View.VISIBLE else View.GONE)
        setOnClickListener(vh.sparrImgComments[i], oclComentarios)
        // When color is set, both color and textColor go through Color.parseColor, which throws on
        // unparsable strings, and this method has no catch.
        when (a.hubInfo!!.color) {
            null -> { }
            else -> {
                vh.sparrTxtCategory[i]?.let {
                    it.setBackgroundColor(Color.parseColor(a.hubInfo!!.color))
                    it.setTextColor(Color.parseColor(a.hubInfo!!.textColor))
                }
            }
        }
        setVisibility(vh.sparrImgPlecaVideo[i], if (hasMore) View.VISIBLE else View.GONE)
        setVisibility(vh.sparrImgMore[i], if (hasGrVideo) View.VISIBLE else View.GONE)
        // With a program video, the hour is hidden, and the category and the more icon open the
        // video portada instead.
        setVisibility(vh.sparrTxtHour[i], if (hasGrVideo) View.GONE else View.VISIBLE)
        vh.sparrTxtCategory[i]?.let {
            it.tag = a.index
            it.setOnClickListener(if (hasGrVideo) oclGrVideo else null)
        }
        vh.sparrImgMore[i]?.let {
            it.tag = a.index
            it.setOnClickListener(if (hasGrVideo) oclGrVideo else null)
        }
        setText(vh.sparrTxtAuthor[i], a.autor)
        setVisibility(vh.sparrTxtAuthor[i], if( isNullorEmpty(a.autor) ) View.GONE else View.VISIBLE)
        setVisibility(vh.sparrImgFreeAcess[i], if (showFreeAccess && !hasMore) View.VISIBLE else View.GONE)
        resize(vh.sparrImgFreeAcess[i], sizeIconFree, 0)
        // The veil is set here from reader mode alone, replacing the visibility chosen from
        // expandSummary above. In reader mode the veil color follows night mode.
        setVisibility(vh.sparrVeil[i], if (get_readerMode()) View.VISIBLE else View.GONE)
        if (get_readerMode()) {
            setBkgColor(vh.sparrVeil[i], if (get_nightMode()) getColorVeilDark() else getColorVeilLight())
        }
        val styleId = a.hubInfo!!.styleId
        val isBreaking = styleId == 190 //Breaking News (horizontal)
        val isBreakingVertical = styleId == 191 //Breaking News (Vertical)
        if (isBreaking || isBreakingVertical) {
            val bkgColor = if (isBreaking) getColorBreakingYellow() else getColorTitleDark()
            val titleColor = if (isBreaking) getColorTitleDark() else getColorTitleLight()
            setTextColor(vh.sparrTxtTitle[i], titleColor)
            setBkgColor(vh.sparrTxtTitle[i], bkgColor)
            setTextColor(vh.sparrTxtSummary[i], titleColor)
            setBkgColor(vh.sparrTxtSummary[i], bkgColor)
        }
    }

    /**
     * Binds a riel that has child articles. A non-injected riel feeds its children to a new
     * RielAdapter, while an injected riel builds its adapter from its grVideo program, which must
     * be non-null. The riel height is cellHeight / 0.8, e.g. 356 / 0.8 = 445 px, and the title
     * view is cellHeight wide.
     */
    private fun bindRiel(vh: ViewHolder, a: ArticuloRiel) {
        val info = a.hubInfo!!
        val childs = a.childs?.toMutableList()
        val height = (cellHeight / ASPECT_HUB_RIEL).toInt()

        val adapter: RielAdapter = if (!a.isInyected()) {
            RielAdapter(
                height,
                vh.container!!.context,
                childs,
                resizeIcons, getIdSeccion(), onItemClickListener
            )
        } else {
            getRielAdapter(
                height, a.grVideo!!.idPrograma, vh.container!!.context, a.grVideo,
                a.imagenUrl, a.logoUrl
            )
        }
        vh.txtRielTitle!!.text = a.titulo
        setText(vh.txtRielTitle, a.titulo, info.textColor, info.color)
        setBkgColor(vh.txtRielTitle!!.parent as ViewGroup, info.color)
        vh.txtRielTitle!!.width = cellHeight
        vh.rvRiel!!.adapter = adapter
        vh.rvRiel!!.layoutManager = LinearLayoutManager(vh.rvRiel!!.context, RecyclerView.HORIZONTAL, false)
        vh.rvRiel!!.setHasFixedSize(true)
        setOclGrVideo(a, vh)
    }

    /**
     * The video icon and the title open the program portada only for non-injected rieles with a
     * video feed URL. Injected rieles hide the title.
     */
    fun setOclGrVideo(riel: ArticuloRiel, vh: ViewHolder) {
        val hasGrVideo = riel.grVideo != null && !isNullorEmpty(
            riel.grVideo!!.feedUrl
        )
        val inyected = riel.isInyected()
        vh.imgRielGrVideo!!.visibility = if (!inyected && hasGrVideo) View.VISIBLE else View.GONE
        vh.imgRielGrVideo!!.tag = riel.index
        vh.imgRielGrVideo!!.setOnClickListener(if (!inyected && hasGrVideo) oclGrVideo else null)
        vh.txtRielTitle!!.tag = riel.index
        vh.txtRielTitle!!.setOnClickListener(if (!inyected && hasGrVideo) oclGrVideo else null)
        vh.txtRielTitle!!.visibility = if (inyected) View.GONE else View.VISIBLE
    }

    /**
     * Binder for rieles without children or with a widgetId; its RielAdapter also gets the
     * personalize API and stats. Any exception, such as a bad color string or a missing view, is
     * logged and leaves the riel partly bound.
     */
    private fun bindRielCxense(riel: ArticuloRiel, vh: ViewHolder) {
        try {
            val info = riel.hubInfo!!
            val borderColor =
                riel.hubInfo!!.borderColor
            val hasBorder =
                !isNullorEmpty(borderColor)
            vh.container!!.setBackgroundColor(if (hasBorder) Color.parseColor(borderColor) else getColorHub())
            vh.rvRiel!!.adapter = RielAdapter(
                vh.container,
                riel,
                (cellHeight / ASPECT_HUB_RIEL).toInt(),
                onItemClickListener,
                riel.grVideo,
                personalizeApi,
                infoStatsPersonalize,
                riel.libre,
                riel.libreReg
            )
            vh.rvRiel!!.layoutManager = LinearLayoutManager(vh.container!!.context, RecyclerView.HORIZONTAL, false)
            setText(vh.txtRielTitle, riel.titulo, info.textColor, info.color)
            setBkgColor(vh.txtRielTitle!!.parent as ViewGroup, info.color)
            setOclGrVideo(riel, vh)
        } catch (e: Exception) {
            Log.e(TAG, "bindRielCxense() " + e.message)
        }
    }

    /**
     * Adds an AppNexus ad to container. External browser opening is on when the AD_OPEN_EX_BROWSER
     * config is "1" or the ad config has adBrowseOut 1. The view is tagged "adnexus" so
     * onViewRecycled can find it, and destroyNexus runs before addView so any ad already loaded
     * there is destroyed first.
     */
    internal fun loadAppNexus(
        c: Context, adc: AdConfig, container: ViewGroup,
        dbm: DataBaseManager, keywords: String, isBanner: Boolean, hubH: Int,
        dummy: ImageView
    ) {
        val placementId = adc.getPlacement(c)?.id
        Log.i(
            "AdvertisementNexus",
            "loadAppNexus() Advertisement adType:${adc.adType}|position:${adc.posicion}" +
                    "|placementId:$placementId|isBanner:$isBanner|keywords:${keywords}"
        )
        adc.openExBrowser = ("1" == dbm.getConfig(Config.AD_OPEN_EX_BROWSER) || 1 == adc.adBrowseOut)
        adc.useRandomDelay = true
        val nexus = AdvertisementNexus.getInstance(c, adc)
        nexus.setAdvertisementListener( LoadAppNexusListener(adc, c, container, dummy, isBanner, dbm, nexus, hubH))
        nexus.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        nexus.tag = "adnexus"
        AdvertisementNexus.destroyNexus(container) // Destruye cualquier anuncio que ya este cargado
        container.addView(nexus)
    }

    /**
     * Personalized targeting path. It builds the ad URL with the article id, fills the JSON
     * template's bracketed placeholders through AdUtils.processAdJson, and posts the JSON
     * asynchronously. SegmentacionDownloadListener receives the same ad arguments as loadAppNexus,
     * so the ad is placed only after the response. This path requires the URL_WS_ADS config and an
     * AppExpMgr instance.
     */
    private fun loadSegmentacionPersonalizada(
        c: Context, articleId: Int, adc: AdConfig,
        container: ViewGroup, dbm: DataBaseManager, keywords: String, isBanner: Boolean,
        hubH: Int, dummy: ImageView
    ) {
        Log.i(
            TAG,
            "loadSegmentacionPersonalizada() Segmentación personalizada activada. Llama a API para configurar" +
                    " segmentación personalizada de anuncios"
        )
        val urlGetAds = dbm.getConfig(Config.URL_WS_ADS)!!
        val urlAdvertisement =
            AdUtils.processAdUrl(c, urlGetAds, articleId.toString())
        val app = AppExpMgr.get()
        val adspcontext = app!!.getAdContexts()
        val jsonAd = AdUtils.processAdJson(
            c,
            "{\"idApp\":\"[plaza]\",\"versionApp\":\"[versionapp]\",\"grid\":\"[grid]\",\"fpCuenta\":\"[fpcuenta]\"," +
                    "\"adContext\":[adContext],\"modeloDispositivo\":\"[modelo]\", " +
                    "\"versionSO\":\"[osversion]\",\"seccion\":\"[seccion]\",\"fingerprint\":\"[fingerprint]\"}",
            nombreSeccion, "CMS_19_672", adspcontext
        )
        Log.i(
            TAG,
            "urlAdvertisement Keywords:$urlAdvertisement | jsonAd:$jsonAd | bindAd() requiere Keywords"
        )
        JsonDownloader().body(jsonAd).async(
            urlAdvertisement,
            SegmentacionDownloadListener(articleId, this, c, adc, container,
                    dbm, isBanner, hubH, dummy)
        )
    }

    /**
     * Renders an Anuncio into the frame at index i in compound blocks, or into the whole item
     * otherwise. A placeholder image fills the container while the ad loads.
     */
    private fun bindAd(vh: ViewHolder, a: Anuncio, i: Int, position: Int) {
        val isCompound = vh.sparrFrames[i] != null
        val context = vh.container!!.context
        var container: ViewGroup = if (isCompound) vh.sparrFrames[i]!! else vh.container!!
        // A LinearLayout container is emptied and gets a RelativeLayout child that becomes the ad
        // container, so the ad views can use RelativeLayout params.
        if (container is LinearLayout) {
            val root = RelativeLayout(ctx)

            (container as LinearLayout).removeAllViews()
            container.addView(root)
            container = root
        }
        var isBanner = false

        // Size code 5 marks a full-width banner.
        isBanner = 5 == a.hubInfo!!.getSizeByCols(gCols)

        // Clean view
        container.removeAllViews()
        container.setBackgroundColor(if (!isNullorEmpty(a.hubInfo!!.borderColor)) Color.parseColor(a.hubInfo!!.borderColor) else getColorHub())
        val dummy = ImageView(container.context)
        dummy.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        dummy.setImageResource(R.drawable.dummy)
        dummy.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(dummy)

        // Generate url
        val height = a.hubInfo!!.getRowSpanByCols(gCols) * cellHeight
        val d = Screen.getDensidad(context).toDouble()
        val rsWidth: Int = when {
            isBanner -> Screen.getWidth(context)
            else -> a.hubInfo!!.getColSpanByCols(gCols) * cellWidth
        }
        val w = (rsWidth / d).toInt()
        val h = (height / d).toInt()

        val urlParsed: String = Utils.processAdUrl(context, a.url, w, h, nombreSeccion, null)
        val dbm = Utils.getDataManager(context)
        val adc: AdConfig? = dbm.getAdConfig(a.arrNexusIndex as Array<String?>, a.url, a.adType, a.adBrowseOut, 0)

        // Tablets in portrait use bigSize for the banner height, and all others use regularSize.
        // With isUseAllWidth, the height keeps that size's aspect over the screen width, e.g. 250
        // * 1080 / 300 = 900 px; otherwise the dp height is multiplied by density, e.g. 50 * 3 =
        // 150 px. When offline or when a size has a zero side, the banner collapses to height 0
        // without the placeholder.
        if (isBanner) {
            var isResponsive = (Screen.isPortrait(ctx) &&
                    Screen.isTablet(ctx))
            val hubInfo = a.hubInfo
            if (Connectivity.isOnline(ctx) && hubInfo != null) {
                if (isResponsive && hubInfo.bigSize.height != 0 &&
                    hubInfo.bigSize.width != 0
                ) {
                    val newHeight = if (adc != null && adc.isUseAllWidth) {
                        hubInfo.bigSize.height * Screen.getWidth(context) /
                                hubInfo.bigSize.width
                    } else {
                        (hubInfo.bigSize.height * Screen.getDensidad(ctx)).roundToInt()
                    }
                    container.layoutParams?.height = newHeight
                } else if (!isResponsive && hubInfo.regularSize.height != 0 &&
                    hubInfo.regularSize.width != 0
                ) {
                    val newHeight = if (adc != null && adc.isUseAllWidth) {
                        hubInfo.regularSize.height * Screen.getWidth(context) /
                                hubInfo.regularSize.width
                    } else {
                        (hubInfo.regularSize.height * Screen.getDensidad(ctx)).roundToInt()
                    }
                    container.layoutParams?.height = newHeight
                } else {
                    container.removeView(dummy)
                    container.layoutParams?.height = 0
                }
            } else {
                container.removeView(dummy)
                container.layoutParams?.height = 0
            }
        }
        // Without an AdConfig nothing is loaded and the placeholder stays.
        if (adc != null) {
            adc.posicion = "portada"
            adc.adBrowseOut = a.adBrowseOut
            // adType 1 with placements goes to AppNexus, through the personalized path when
            // ENABLE_WS_ADS is "1". Anything else loads the legacy web ad.
            if (adc.adType == 1 && adc.hasPlacements()) {

                val segmentacionPersonalizada =
                    "1" == dbm.getConfig(Config.ENABLE_WS_ADS)

                if (!segmentacionPersonalizada) {
                    loadAppNexus(
                        context, adc, container, dbm, "",
                        isBanner, height, dummy
                    )
                } else {
                    loadSegmentacionPersonalizada(
                        context, a.id, adc, container, dbm, "",
                        isBanner, height, dummy
                    )
                }
            } else {
                Log.d(TAG, "Advertisement rendered as legacy url:$urlParsed.")
                val ignoreDomains =
                    dbm.getConfig(Config.VAL_IGNORE_DOMAINS)
                val adListener: ADListener =
                    BindAdListener(container, dummy, isBanner, d, position, this, vh, a)
                val instance = Advertisement.getInstance(
                    container.context,
                    Utils.processPromoUrl(vh.container!!.context, urlParsed),
                    null, adListener, ignoreDomains!!, a.addData,
                    CustomWebViewClient(ctx.applicationContext, dbm.getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { ctx.getString(R.string.ligaUniversal) }, dbm.getConfig(Config.URL_WS_ARTICULOS))
                )
                // The web ad starts at height 0. BindAdListener receives the container,
                // placeholder, density and holder to act on when the ad reports back.
                instance.view.layoutParams.height = 0
                instance.view.setBackgroundColor(Color.WHITE)
                container.addView(instance)
                if (isBanner) {
                    container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            AdConfig.attachIndicator(a.adType, container, adc)

        }
    }

    /**
     * Common step for every article kind. It applies the border color and padding to the item
     * container at index i, dispatches to the matching binder, and then sends the impression hit
     * when the article has one. The hit is sent on every bind, so a rebound item sends it again.
     */
    private fun bind(vh: ViewHolder, i: Int, a: ArticuloBase, position: Int) {
        val borderColor = a.hubInfo!!.borderColor
        val hasBorderColor = !isNullorEmpty(borderColor)
        val margin = if (hasBorderColor) getBorderSize() else 0

        vh.sparrContainers[i]?.let { item ->
            item.setBackgroundColor( if (hasBorderColor) Color.parseColor(borderColor) else getColorHub() )
            item.setPadding(margin, margin, margin, margin)
        }

        when (a) {
            is Anuncio -> bindAd(vh, a, i, position)
            is ArticuloRiel -> when {
                // Rieles without a widgetId that have children use bindRiel; all others use
                // bindRielCxense.
                isNullorEmpty(a.widgetId) -> when {
                    !isNullorEmptyList(a.childs) && a.childs!!.size > 0 -> bindRiel(vh, a)
                    else -> bindRielCxense(a, vh)
                }
                else -> bindRielCxense(a, vh)
            }
            is ArticuloOpinion -> bindArticleOpinion(vh, a, i)
            is ArticuloPersonalize -> bindArticleCxense(vh, a, i)
            else -> bindArticle(vh, a, i)
        }
        val endpointImpresion = a.impresionHitUrl
        if (endpointImpresion != null) {
            Log.i(
                "PortadaAdapter", "Se intenta enviar hit de impresion para articulo de sugerencia: " +
                        "widgetId ${a.widgetId}, fp: ${a.infostatsIdfp}, id seccion: ${getIdSeccion()}"
            )
            infoStatsPersonalize?.sendHitImpresion(
                a.impresionHitMethod,
                endpointImpresion
            )
        }
    }

    /**
     * Binds an article into a frame of a compound block. When the frame's recorded type differs
     * from the article's, the frame is emptied and the style layout is inflated into it. Its views
     * are then registered at index i, and click, touch and long-click listeners are attached. In
     * reader mode, or with an "always" summary, the touch and long-click listeners are left off. A
     * matching type reuses the views and only refreshes the tag.
     */
    private fun bindWithCheck(vh: ViewHolder, i: Int, a: ArticuloBase, position: Int) {
        val type = getItemType(a)
        if (vh.sparrViewTypes[i] != type) {
            vh.sparrFrames[i]!!.removeAllViews()
            val id = getViewId(type)
            val inflater = LayoutInflater.from(vh.container!!.context)
            val v = inflater.inflate(id, vh.sparrFrames[i], false)
            vh.sparrFrames[i]!!.addView(v)
            vh.sparrViewTypes.put(i, type)
            vh.findChildsWithIndex((v as ViewGroup), i)
            val readerMode = get_readerMode() || "always" == getTag(vh.sparrTxtSummary[i])
            vh.sparrFrames[i]!!.tag = a.index
            vh.sparrFrames[i]!!.setOnClickListener(ocListener)
            vh.sparrFrames[i]!!.setOnTouchListener( if (readerMode) null else otcListener )
            vh.sparrFrames[i]!!.isLongClickable = true
            vh.sparrFrames[i]!!.setOnLongClickListener( if (readerMode) null else   olcListener )
        } else {
            vh.sparrFrames[i]!!.tag = a.index
        }
        bind(vh, i, a, position)
    }

    /**
     * Uses styleId when non-zero; otherwise it maps styleName, e.g. "opinion" to 130 and unknown
     * names to 120. A principal style 100 at size code 2 becomes 101 for the large layout.
     */
    private fun getItemType(a: ArticuloBase): Int {
        var type =
            a.hubInfo!!.styleId
        if (type == 0) {
            type = when (a.hubInfo!!.styleName) {
                "principal" -> 100
                "opinion" -> 130
                "riel" -> 140
                "fotonota" -> 110
                "include" -> 150
                else -> 120
            }
        } else if (type == 100 && a.hubInfo!!.getSizeByCols(gCols) == 2) {
            type = 101
        }
        return type
    }

    /**
     * Removes the view tagged "adnexus" from a recycled item so the next bind starts without it;
     * destroy is called only below API 34.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        val hasAnuncio =
            holder.container!!.findViewWithTag<View>("adnexus")
        if (hasAnuncio is AdvertisementNexus) {
            val container = hasAnuncio.getParent() as ViewGroup
            container.removeView(hasAnuncio)
            if (Build.VERSION.SDK_INT < 34) {
                hasAnuncio.destroy()
            }
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return lstBlocks?.size ?: 0
    }

    /**
     * A block with one index uses that article's style type. Larger blocks pack their layout into
     * one int: intCode in bits 8 and up, rowSpan in bits 4–7 and colSpan in bits 0–3, so both
     * spans must stay below 16. For intCode 3, rowSpan 2 and colSpan 2, the type is 768 + 32 + 2 =
     * 802. Empty blocks fall back to 120.
     */
    override fun getItemViewType(position: Int): Int {
        val block = lstBlocks!![position]
        if (block.lstIndex.size > 0) {
            val lst = block.lstIndex
            return when (lst.size) {
                1 -> getItemType(getArticle(lst[0]))
                else -> { // block
                    val rowSpan = block.rowSpan shl 4
                    val code = block.intCode shl 8
                    code or rowSpan or block.colSpan
                }
            }
        }
        return 120
    }

    /**
     * Types above 255 are compound blocks. Since 0 shr 8 and 0 shr 4 are 0, type 802 builds its
     * Matrix from 3, 2 and 2, and the layout's height is 2 * cellHeight. Other types inflate the
     * layout from getViewId.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Log.i(TAG, "onCreateView() viewType:$viewType | type COMPOUND: ${viewType > 255}")
        var blockRows: Int = 1
        val isCompound = viewType > 255
        val v: View = if (isCompound) {
            val layoutInfo = Matrix(0 shr 8 or (viewType shr 8),
                (0 shr 4 or (viewType shr 4 and 0xf)), 0 or (viewType and 0xf)).generateInfo()
            blockRows = (viewType shr 4 and 0xf)
            createLayout(layoutInfo, null, parent.context)
        } else {
            LayoutInflater.from(parent.context).inflate(getViewId(viewType), parent, false)
        }
        val vh = ViewHolder(v, isCompound)
        if (isCompound) {
            vh.container!!.layoutParams.height = blockRows * cellHeight
        }
        return vh
    }

    /**
     * Type 1 is an air spacer whose height and color come from its ArticuloAir, and types 10 and
     * 12 are headers. Otherwise the row gets rowSpan * cellHeight and its articles are bound: a
     * single one directly at index 0, several through bindWithCheck at their frame index. An
     * IndexOutOfBoundsException is logged and leaves the item as far as it was bound.
     */
    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        try {
            val type = getItemViewType(position)
            val block = lstBlocks!![position]
            val a = getArticle(block.lstIndex[0])
            if (type == 1) {
                if (a is ArticuloAir) {
                    vh.container!!.layoutParams.height = a.height
                    vh.container!!.setBackgroundColor(a.color)
                }
                return
            } else {
                vh.container!!.layoutParams.height = block.rowSpan * cellHeight
            }
            if (type == 10 || type == 12) {
                bindHeader(vh, a as ArticuloHeader, position)
                return
            }
            if (block.lstIndex != null && block.lstIndex.size > 0) {
                val articulos = block.lstIndex

                if (articulos.size == 1) {
                    bind(vh, 0, a, position)
                } else {
                    for (i in articulos.indices) {
                        bindWithCheck(vh, i, getArticle(articulos[i]), position)
                    }
                }
            }
        } catch (iOOBE: IndexOutOfBoundsException) {
            Log.e(TAG, "onBindViewHolder() " + iOOBE.message)
        }
    }

    /**
     * Also clears the plecas list passed to the constructor and drops animListener. With lstBlocks
     * cleared, getItemCount returns 0 until the next swapData.
     */
    override fun release() {
        super.release()
        lstBlocks?.clear()
        plecas?.clear()
        animListener = null
    }

    /**
     * Maps item types to layouts. Any type not listed, including 120, uses hub_style_secundaria.
     */
    private fun getViewId(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.hub_style_air
            10 -> R.layout.item_header_programa
            12 -> R.layout.item_opinion_header
            100 -> R.layout.hub_style_principal
            101 -> R.layout.hub_style_principal_large
            110 -> R.layout.hub_style_fotonota
            122 -> R.layout.hub_style_secundaria_carton
            130 -> R.layout.hub_style_opinion
            134 -> R.layout.item_opinion_hub
            140 -> R.layout.hub_style_riel
            143 -> R.layout.riel_cxense
            150 -> R.layout.hub_style_promo
            160 -> R.layout.hub_style_video_principal
            180 -> R.layout.item_video
            190, 191 -> R.layout.hub_style_breaking_news_grid
            else -> R.layout.hub_style_secundaria
        }
    }

    private fun printArrangement() {
    }

    /**
     * Caches the views of one item. Compound holders collect their frames by index, while others
     * take the header views and register the views of each "item"-tagged group under a running
     * index k. Per-index views live in SparseArrays, so an index with no registered view reads
     * back as null.
     */
    class ViewHolder(v: View, compound: Boolean) : RecyclerView.ViewHolder(v) {
        var rvRiel: RecyclerView? = null
        var imgRielGrVideo: ImageView? = null
        var txtRielTitle: TextView? = null
        /**
         * Style type currently inflated in each frame; bindWithCheck reads it to skip inflating
         * again.
         */
        val sparrViewTypes: SparseIntArray = SparseIntArray()
        val sparrFrames: SparseArray<LinearLayout> = SparseArray()
        var container: ViewGroup? = null
        val sparrContainers: SparseArray<ViewGroup?> = SparseArray()
        val sparrContainerText: SparseArray<ViewGroup?> = SparseArray()
        val sparrImgOpinion: SparseArray<ImageView?> = SparseArray()
        val sparrImgThumb: SparseArray<ImageView?> = SparseArray()
        val sparrImgPlay: SparseArray<ImageView?> = SparseArray()
        val sparrImgVideos: SparseArray<ImageView?> = SparseArray()
        val sparrImgFotos: SparseArray<ImageView?> = SparseArray()
        val sparrImgMore: SparseArray<ImageView?> = SparseArray()
        val sparrImgPlecaVideo: SparseArray<ImageView?> = SparseArray()
        val sparrImgFreeAcess: SparseArray<ImageView?> = SparseArray()
        val sparrTxtAuthor: SparseArray<TextView?> = SparseArray()
        val sparrTxtTitle: SparseArray<TextView?> = SparseArray()
        val sparrTxtSummary: SparseArray<TextView?> = SparseArray()
        val sparrTxtHour: SparseArray<TextView?> = SparseArray()
        val sparrImgComments: SparseArray<ImageView?> = SparseArray()
        val sparrTxtComments: SparseArray<TextView?> = SparseArray()
        val sparrTxtCategory: SparseArray<TextView?> = SparseArray()
        val sparrVeil: SparseArray<View?> = SparseArray()

        // Header stuff
        var imgHeader: ImageView? = null
        var imgPlecaCineguia: ImageView? = null
        var imgLogo: ImageView? = null
        var txtDescription: TextView? = null
        var txtProgram: TextView? = null
        /**
         * Next index to assign, shared by findFrames and findChilds.
         */
        private var k = 0

        init {
            if (v is ViewGroup) {
                container = v
                k = 0 // init counter
                if (compound) {
                    findFrames(v)
                } else {
                    imgHeader = v.findViewById(R.id.ivPhoto)
                    imgPlecaCineguia = v.findViewById(R.id.ivPlecaCineguia)
                    imgLogo = v.findViewById(R.id.ivLogoPrograma)
                    txtDescription = v.findViewById(R.id.tvProgramDescription)
                    txtProgram = v.findViewById(R.id.tvNombrePrograma)
                    findChilds(container)
                }
            }
        }

        /**
         * Depth-first search that stops descending at a frame, so frames get indices in child
         * order.
         */
        private fun findFrames(v: ViewGroup) {
            if (TAG_FRAME == v.tag) {
                sparrFrames.put(k, v as LinearLayout) // add to array
                k++
            } else {
                val count = v.childCount
                for (i in 0 until count) {
                    val child = v.getChildAt(i)
                    if (child is ViewGroup) {
                        findFrames(child)
                    }
                }
            }
        }

        /**
         * Registers the views of one slot under index i. The riel, video and program views are
         * single fields, so each call replaces them and the last registered slot wins.
         */
        fun findChildsWithIndex(v: ViewGroup, i: Int) {
            sparrContainers.append(i, v.findViewById<View>(R.id.container_item) as ViewGroup?)
            rvRiel = v.findViewById<View>(R.id.rv_item) as RecyclerView?
            txtRielTitle = v.findViewById<View>(R.id.txt_riel_title) as TextView?
            txtProgram = v.findViewById<View>(R.id.tvNombrePrograma) as TextView?
            imgRielGrVideo = v.findViewById<View>(R.id.img_gr_video) as ImageView?
            sparrTxtAuthor.append(i, v.findViewById<View>(R.id.txt_item_author) as TextView?)
            sparrTxtTitle.append(i, v.findViewById<View>(R.id.txt_item_title) as TextView?)
            sparrContainerText.append(i, v.findViewById<View>(R.id.container) as ViewGroup?)
            sparrImgOpinion.append(i, v.findViewById<View>(R.id.img_background_opinion) as ImageView?)
            sparrImgThumb.append(i, v.findViewById<View>(R.id.img_item_thumb) as ImageView?)
            sparrImgPlay.append(i, v.findViewById<View>(R.id.img_hub_play) as ImageView?)
            sparrImgFotos.append(i, v.findViewById<View>(R.id.img_fotos) as ImageView?)
            sparrImgVideos.append(i, v.findViewById<View>(R.id.img_videos) as ImageView?)
            sparrImgMore.append(i, v.findViewById<View>(R.id.img_item_more) as ImageView?)
            sparrImgPlecaVideo.append(
                i,
                v.findViewById<View>(R.id.img_item_pleca_video) as ImageView?
            )
            sparrImgFreeAcess.append(
                i,
                v.findViewById<View>(R.id.img_item_free_access) as ImageView?
            )
            sparrTxtSummary.append(i, v.findViewById<View>(R.id.txt_item_summary) as TextView?)
            sparrTxtHour.append(i, v.findViewById<View>(R.id.txt_item_hour) as TextView?)
            sparrImgComments.append(i, v.findViewById<View>(R.id.img_comentarios) as ImageView?)
            sparrTxtComments.append(i, v.findViewById<View>(R.id.txt_item_comments) as TextView?)
            sparrTxtCategory.append(i, v.findViewById<View>(R.id.txt_item_category) as TextView?)
            sparrVeil.append(i, v.findViewById(R.id.reader_veil))
        }

        /**
         * Depth-first search in which a group tagged TAG_ITEM is registered whole and not searched
         * further. Without such a group, the per-index arrays stay empty.
         */
        private fun findChilds(v: ViewGroup?) {
            if (v != null) {
                if (TAG_ITEM == v.tag) {
                    findChildsWithIndex(v, k)
                    k++
                } else {
                    val count = v.childCount
                    for (i in 0 until count) {
                        val child = v.getChildAt(i)
                        if (child is ViewGroup) {
                            findChilds(child)
                        }
                    }
                }
            }
        }
    } //ViewHolder

    companion object {
        internal val TAG = "BlockAdapter"
        private const val CELL_ASPECT = .66f
        private const val ASPECT_HUB_RIEL = .8f
        /**
         * Serves both as the free-cell mark in lGrid and as the not-found result of nextSpace.
         */
        private const val INVALID_INDEX = -1
        private const val TAG_FRAME = "frame"
        private const val TAG_ITEM = "item"
        private const val ICON_MEDIA_SIZE = 60
        private const val FONT_FLOOR_DEFAULT = 16
    }
}
