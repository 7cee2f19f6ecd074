/*
 * Backs an expandable playlist in which each group is a section name and each child is an audio
 * article, and it tracks both which audios are checked and which one is current. swapData loads
 * the sections and their audio lists, optionally merging them with the lists already shown, and
 * picks the current item. nextAudio and prevAudio walk through checked audios, wrapping around
 * between groups. The row and checkbox listeners update the per-section check sets and the
 * three-state group marks, reading positions back from view tags. Most methods dereference
 * mapAudios with !!, so swapData has to run before navigation or child access.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Group and child positions are indexes into secciones and into the matching list in mapAudios, so
 * both structures must stay aligned after every swapData.
 */
class ExpandablePlaylistAdapter(context: Context) : BaseExpandableListAdapter() {
    private val inflater: LayoutInflater
    private val colorBkg: Int
    private val colorWhite: Int
    /**
     * Section names in group order; an entry can be null when the section had no name, and such
     * groups get no check set or group mark.
     */
    private var secciones: Array<String?>
    /**
     * Maps each section name to the ids of its checked audios. Entries are only added and never
     * removed by swapData, so checks survive reloads of the same sections.
     */
    private var mapChecks: MutableMap<String, MutableSet<Int>>
    /**
     * Maps each section name to SELECTED_NONE, SELECTED_FEW or SELECTED_ALL; getGroupView and
     * findAdjacentGroupIndex treat a missing entry like SELECTED_NONE.
     */
    private var mapGroupChecks: MutableMap<String, Int>
    /**
     * Null until the first swapData; keyed by section name like the two check maps.
     */
    private var mapAudios: Map<String, List<ArticuloAudio>>? = null
    private var currentGroupPos = 0
    private var currentChildPos = 0
    private val icUp: Drawable?
    private val icDown: Drawable?
    private val icChecked: Drawable?
    private val icUnchecked: Drawable?
    private val icUnknown: Drawable?
    private var oclChild: View.OnClickListener? = null
    private var oclGroup: View.OnClickListener? = null
    private var oclGroupCheckbox: View.OnClickListener? = null
    private var occListener: CompoundButton.OnCheckedChangeListener? = null
    private var playlistListener: PlaylistListener? = null

    /**
     * Callback for the host: onItemSelected receives the audio to play with its positions, and
     * onGroupSelected receives the tapped group index.
     */
    interface PlaylistListener {
        fun onItemSelected(a: ArticuloAudio, groupPos: Int, childPos: Int)
        fun onGroupSelected(groupPos: Int)
    }

    init {
        inflater = LayoutInflater.from(context)
        val res = context.resources
        colorBkg = ResourcesCompat.getColor(res, R.color.Splash_img_background, null)
        colorWhite = ResourcesCompat.getColor(res, R.color.white, null)
        secciones = emptyArray()
        mapChecks = HashMap()
        mapGroupChecks = HashMap()
        icUp = VectorDrawableCompat.create(res, R.drawable.ic_chevron_up, null)
        icDown = VectorDrawableCompat.create(res, R.drawable.ic_chevron_down, null)
        icChecked = VectorDrawableCompat.create(res, R.drawable.ic_check_box_checked, null)
        icUnchecked = VectorDrawableCompat.create(res, R.drawable.ic_check_box_unchecked, null)
        icUnknown = VectorDrawableCompat.create(res, R.drawable.ic_check_box_indeterminated, null)
        setupListeners()
    }

    /**
     * Returns the adapter's own map rather than a copy, so callers that change it change the
     * adapter's state.
     */
    fun getMapChecks(): MutableMap<String, MutableSet<Int>> {
        return mapChecks
    }

    fun getMapGroupChecks(): MutableMap<String, Int> {
        return mapGroupChecks
    }

    fun getCurrentGroupPos(): Int {
        return currentGroupPos
    }

    fun setCurrentGroupPos(currentGroupPos: Int) {
        this.currentGroupPos = currentGroupPos
    }

    fun getCurrentChildPos(): Int {
        return currentChildPos
    }

    fun setCurrentChildPos(currentChildPos: Int) {
        this.currentChildPos = currentChildPos
    }

    /**
     * idPortada is the section id that becomes the current group. With merge true, the new audios
     * are appended to the current ones and the listener is not asked to play. Selected positions
     * are clamped: for example, a stale currentChildPos of 7 in a group that now holds 3 audios
     * becomes 0.
     */
    fun swapData(
        lstSeccionesLite: List<SeccionLite>, mapChilds: Map<String, List<ArticuloAudio>>, idPortada: Int, merge: Boolean = false) {
        try {
            //Merge mapas que se estaban reproduciendo con canales de audios nuevos filtrando los audios repetidos
            mapAudios = if (merge) mergeMaps(mapChilds) else mapChilds
            // The old names array is replaced outright, so group indexes always follow the order
            // of lstSeccionesLite.
            secciones = arrayOfNulls(lstSeccionesLite.size)
            val oldGroupPos = currentGroupPos
            for (i in lstSeccionesLite.indices) {
                val sl = lstSeccionesLite[i]
                secciones[i] = sl.name
                // Existing check sets are left untouched, so a section that reappears keeps the
                // audios the user had checked before.
                if (sl.name != null && !mapChecks.containsKey(sl.name)) {
                    mapChecks[sl.name!!] = LinkedHashSet()
                }
                //Si la posicion es la selecionada
                if (sl.id == idPortada) {
                    // The matching section is marked fully selected, and every audio id in it is
                    // added to its check set.
                    currentGroupPos = i
                    if (sl.name != null) {
                        mapGroupChecks[sl.name!!] = SELECTED_ALL
                    }
                    //Obtener lista de audios en su interior
                    val lstAudios = mapChilds[sl.name]!!
                    //Obtener seleccionados
                    val checked = mapChecks[sl.name]
                    //Si aun no hay seleccionados, inicializar linked set y anexar todos los audios
                    val setChecked: MutableSet<Int>
                    setChecked = checked ?: LinkedHashSet()
                    for (articuloAudio in lstAudios) {
                        setChecked.add(articuloAudio.id)
                    }
                    //Si la posicion antigua no es la misma, seleccionar primer elemento
                    if (currentGroupPos != oldGroupPos) {
                        currentChildPos = 0
                    }
                }
                //Marcar los audios de las secciones de opinion
                if (Utils.isSearchingFromOpinion(sl.id.toString())) {
                    val lstAudios = mapChilds[sl.name]!!
                    for (a in lstAudios) {
                        // Tipo 8 is what getChildView tests to prefix the author to the title.
                        a.tipo = 8
                    }
                }
            }
            // This also covers an empty section list: the position goes to 0, and the lookup of
            // secciones[0] then throws the ArrayIndexOutOfBoundsException caught below.
            if (currentGroupPos >= secciones.size) {
                currentGroupPos = 0
                currentChildPos = 0
            }
            //Seleccionar child pos
            currentChildPos =
                if (currentChildPos < 0 || currentChildPos >= mapAudios!![secciones[currentGroupPos]]!!.size) 0 else currentChildPos
            // Views are refreshed before updatePosition so the highlighted row matches the
            // position reported to the listener.
            notifyDataSetChanged()
            //Notificar la posicion seleccionada, sin reproducir si se hizo merge
            updatePosition(currentGroupPos, currentChildPos, merge)
        } catch (e:ArrayIndexOutOfBoundsException){
            Log.e(TAG, "swapData() ArrayIndexOutOfBoundsException: ${e.message}")
        }
    }

    fun setPlaylistListener(l: PlaylistListener?) {
        playlistListener = l
    }

    /**
     * Unlike getChildrenCount, this returns 0 for a section that has no entry in mapAudios.
     */
    fun getGroupChildCount(groupPos: Int): Int {
        return mapAudios!![secciones[groupPos]]?.size ?: 0
    }

    override fun getGroupCount(): Int {
        return secciones.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return if (mapAudios != null) mapAudios!![secciones[groupPosition]]!!.size else 0
    }

    //Buscar el siguiente grupo (circular) que tenga audios seleccionados
    private fun findAdjacentGroupIndex(forward: Boolean): Int {
        val startPos = currentGroupPos
        var i = startPos
        do {
            i += if (forward) 1 else -1
            if (i >= secciones.size) {
                i = 0
            } else if (i < 0) {
                i = secciones.size - 1
            }
            val name = secciones[i]
            if (mapGroupChecks.containsKey(name) && mapGroupChecks[name] != SELECTED_NONE) {
                return i
            }
        } while (i != currentGroupPos)
        return startPos
    }

    //Buscar dentro del grupo actual el audio seleccionado adyacente, -1 si no existe
    private fun findAdjacentChildIndex(forward: Boolean): Int {
        val step = if (forward) 1 else -1
        var i = currentChildPos + step
        val lstAudios = mapAudios!![secciones[currentGroupPos]]!!
        val setChecks: Set<Int> = mapChecks[secciones[currentGroupPos]] ?: emptySet()
        while (i >= 0 && i < lstAudios.size) {
            if (setChecks.contains(lstAudios[i].id)) {
                return i
            }
            i += step
        }
        return -1
    }

    /**
     * Navegar entre los indexOf, si forward es verdadero ir indexOf siguiente, sino indexOf anterior
     * @param forward
     */
    private fun navigate(forward: Boolean) {
        // Navigation first tries the current group and only moves to another group when no checked
        // audio lies in that direction.
        var childPos = findAdjacentChildIndex(forward)
        if (childPos >= 0) {
            currentChildPos = childPos
        } else {
            val newIndexGroup = findAdjacentGroupIndex(forward)
            if (newIndexGroup != currentGroupPos) {
                currentGroupPos = newIndexGroup
            }
            // Placing the position one step outside the list makes the next search begin at the
            // first child going forward, or at the last child going back. For example, with 4
            // audios going back, the position is set to 4 and the search starts at 3.
            currentChildPos = if (forward) -1 else mapAudios!![secciones[currentGroupPos]]!!.size
            currentChildPos = findAdjacentChildIndex(forward)
        }
        //failback
        if (currentChildPos >= 0) {
            updatePosition(currentGroupPos, currentChildPos, false)
            notifyDataSetChanged()
        } else {
            Log.w(
                TAG,
                "${if (forward) "nextAudio()" else "prevAudio()"} couldnt find audio selected"
            )
        }
    }

    fun prevAudio() {
        navigate(false)
    }

    fun nextAudio() {
        navigate(true)
    }

    private fun setupListeners() {
        // Rows carry tags of the form "group-child", for example "1-3", which are split on SPLIT
        // and parsed with Utilities.coarseInt.
        oclChild = View.OnClickListener { v: View ->
            val data = (v.tag as String).split(SPLIT)
            currentGroupPos = Utilities.coarseInt(data[0], 0)
            currentChildPos = Utilities.coarseInt(data[1], 0)
            (v.parent as ViewGroup).findViewById<CheckBox>(R.id.cb_playlist_child).isChecked = true
            (v.parent as View).setBackgroundColor(getBkgColor(currentGroupPos, currentChildPos))
            val sectionName = secciones[currentGroupPos]
            // The tapped audio is always added to the check set, so choosing an audio to play also
            // includes it in the playlist.
            mapChecks[sectionName]?.add(mapAudios!![sectionName]!![currentChildPos].id)
            if (sectionName != null) {
                mapGroupChecks[sectionName] = getCheckedMark(
                    mapAudios!![sectionName]!!,
                    mapChecks[sectionName]?.toSet() ?: HashSet()
                )
            }
            notifyDataSetChanged()
            // The listener is notified only after the marks and views are refreshed.
            playlistListener?.onItemSelected(
                mapAudios!![sectionName]!![currentChildPos],
                currentGroupPos,
                currentChildPos
            )
        }
        oclGroup = View.OnClickListener { v ->
            playlistListener?.onGroupSelected(v.tag as Int)
        }
        oclGroupCheckbox = View.OnClickListener { v ->
            val index = v.tag as Int
            // The group checkbox acts as a toggle: SELECTED_ALL clears every child, while
            // SELECTED_FEW, SELECTED_NONE or a missing mark selects every child.
            val groupChecked =
                (if (mapGroupChecks.containsKey(secciones[index]))
                    mapGroupChecks[secciones[index]] == SELECTED_ALL
                else false)
            selectChildsInGroup(index, !groupChecked)
            notifyDataSetChanged()
        }
        // Fires for user taps and for programmatic changes on a bound checkbox. getChildView
        // detaches it while restoring the state, so rebinding a recycled row does not edit
        // mapChecks.
        occListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            val data = (buttonView.tag as String).split(SPLIT)
            val groupPos = Utilities.coarseInt(data[0], 0)
            val childPos = Utilities.coarseInt(data[1], 0)
            val sectionName = secciones[groupPos]
            val audio = mapAudios!![sectionName]!![childPos]
            if (isChecked) {
                mapChecks[sectionName]?.add(audio.id) //Cuando se hace check
            } else mapChecks[sectionName]?.remove(audio.id) //Cuando se quita de checked
            if (sectionName != null) {
                mapGroupChecks[sectionName] = getCheckedMark(
                    mapAudios!![sectionName]!!,
                    mapChecks[sectionName]?.toSet() ?: HashSet()
                )
            }
            notifyDataSetChanged()
        }
    }

    /**
     * The result is FEW as soon as any child's checked state differs from the first child's.
     * Otherwise it is ALL when the first child is checked, and NONE when it is not or the list is
     * empty. For example, ids [1, 2, 3] with checks {1, 2} give SELECTED_FEW, and the same ids
     * with checks {} give SELECTED_NONE.
     */
    private fun getCheckedMark(a: List<ArticuloAudio>, checks: Set<Int>): Int {
        var allSelected = false
        var allSelectedReady = false
        var currentlySelected = false
        if (!Utils.isNullorEmptyList(a)) { //Obtener la primera
            currentlySelected = checks.contains(a[0].id)
            for (i in 1 until a.size) { //Si el que le sigue es diferente, la seleccion es parcial
                val ai = a[i]
                if (checks.contains(ai.id) != currentlySelected) {
                    allSelectedReady = true
                    break
                }
            }
        }

        //Si se ha terminado de evaluar las selecciones de los hijos cambiar el color del padre
        if (allSelectedReady) {
            return SELECTED_FEW
        } else if (currentlySelected) {
            allSelected = true
        }
        return if (allSelected) {
            SELECTED_ALL
        } else SELECTED_NONE
    }

    /**
     * Only the row at the current group and child gets colorBkg; every other row is painted white
     * so recycled views lose an old highlight.
     */
    private fun getBkgColor(groupPos: Int, childPos: Int): Int {
        return if (groupPos == currentGroupPos && childPos == currentChildPos) colorBkg else colorWhite
    }

    //Si se setea por cualquier medio, guardar el group y child seleccionado, u notificar si se ha seleccionado
    private fun updatePosition(groupPos: Int, childPos: Int, doNotPlay: Boolean) {
        currentGroupPos = groupPos
        currentChildPos = childPos
        playlistListener?.let {
            if (!doNotPlay) it.onItemSelected(
                    mapAudios!![secciones[currentGroupPos]]!![currentChildPos],
                    currentGroupPos,
                    currentChildPos)
        }
    }

    //Reproducir como si se escogiera uno desde la lista
    fun playPosition(groupPos: Int, childPos: Int, doNotPlay: Boolean = false) {
        // Out-of-range group or child positions and unknown sections return without changing
        // anything.
        if (groupPos >= secciones.size || !mapAudios!!.containsKey(secciones[groupPos]) || childPos >= mapAudios!![secciones[groupPos]]!!.size) {
            return
        }
        updatePosition(groupPos, childPos, doNotPlay)
    }

    //Selecciona todos los child en un group
    private fun selectChildsInGroup(groupPos: Int, select: Boolean) {
        // Also used by the group checkbox, which refreshes the views itself after this call.
        val lstChilds = mapAudios!![secciones[groupPos]]
        var setChecks = mapChecks[secciones[groupPos]]
        if (setChecks == null) setChecks = LinkedHashSet()
        for (a in lstChilds!!) {
            if (select) setChecks.add(a.id) else setChecks.remove(
                a.id
            )
        }
        val name = secciones[groupPos]
        if (name != null) mapGroupChecks[name] = if (select) SELECTED_ALL else SELECTED_NONE
    }

    //Se combinan los audios anteriores de cada seccion con los nuevos, sin agregar los repetidos
    private fun mergeMaps(newAudios: Map<String, List<ArticuloAudio>>): Map<String, List<ArticuloAudio>> {
        // Sections already in mapAudios are kept; sections that appear only in newAudios are
        // added as they are. New audios are added after the old ones, skipping ids already in the old list.
        // For example, old [1, 2] and new [2, 3] give [1, 2, 3]. With no previous data the result
        // holds the new audios.
        val result: MutableMap<String, List<ArticuloAudio>> = LinkedHashMap()
        if (mapAudios != null) {
            for ((key, value) in mapAudios!!) {
                val newList = ArrayList<ArticuloAudio>()
                if (newAudios[key] != null) {
                    for (a2 in newAudios[key]!!) {
                        //Verificar si no hay repetido en la parte de list a
                        var isRep = false
                        // Every old audio is compared with each new one, so the merge costs old
                        // size times new size per section.
                        for (a1 in value) {
                            if (!isRep) isRep = a2.id == a1.id
                        }
                        //Si no hay repetido agregarlo al array final
                        if (!isRep) newList.add(a2)
                    }
                }
                //Obtener items restantes del original y agregar el sobrante de los audios nuevos
                val finalArticulos = value.toMutableList()
                finalArticulos.addAll(newList)
                result[key] = finalArticulos
            }
        }
        for ((key, value) in newAudios) {
            if (!result.containsKey(key)) result[key] = value
        }
        return result
    }

    /**
     * Returns the ArticuloAudio at that position; getChildId and getGroupId return positions,
     * which is why hasStableIds is false.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mapAudios!![secciones[groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup): View {
        var localConvertView: View? = convertView
        val sectionName = secciones[groupPosition]
        // The article is read before inflating, so a bad position throws before any view work is
        // done.
        val articulo = mapAudios!![sectionName]!![childPosition]
        if (localConvertView == null) {
            localConvertView = inflater.inflate(R.layout.item_playlist_child, parent, false)
        }
        localConvertView!!.setBackgroundColor(getBkgColor(groupPosition, childPosition))
        val cContainer = localConvertView.findViewById<ViewGroup>(R.id.container_child)
        val tv = localConvertView.findViewById<TextView>(R.id.txt_playlist_child_title)
        val cb = localConvertView.findViewById<CheckBox>(R.id.cb_playlist_child)
        // The container and the checkbox both carry the position tag that oclChild and occListener
        // parse.
        cContainer.tag = "$groupPosition-$childPosition"
        cContainer.setOnClickListener(oclChild)
        cb.tag = "$groupPosition-$childPosition"
        // The listener is cleared before isChecked is set so that restoring the state on a
        // recycled view does not trigger occListener.
        cb.setOnCheckedChangeListener(null)
        val lstChecks = mapChecks[secciones[groupPosition]]
        cb.isChecked = lstChecks?.contains(articulo.id) ?: false
        cb.setOnCheckedChangeListener(occListener)
        // Opinion audios (tipo 8) show as "author - title", and every title is passed through
        // Utilities.fromHtml.
        tv.text = Utilities.fromHtml(
            if (articulo.tipo == 8)
                articulo.autor + " - " +
                    articulo.titulo else articulo.titulo!!
        )
        return localConvertView
    }

    override fun getGroup(groupPosition: Int): Any {
        return secciones[groupPosition]!!
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup?): View {
        val sectionName = secciones[groupPosition]
        var localConvertView: View? = convertView
        if (localConvertView == null) {
            localConvertView = inflater.inflate(R.layout.item_playlist_group, parent, false)
        }
        // The position tag is read by oclGroup, which reports it through onGroupSelected.
        localConvertView!!.tag = groupPosition
        localConvertView.setOnClickListener(oclGroup)
        val tv = localConvertView.findViewById<TextView>(R.id.txt_playlist_group_title)
        tv.text = sectionName
        val imgArrow = localConvertView.findViewById<ImageView>(R.id.img_playlist_group_expanded)
        imgArrow.setImageDrawable(if (isExpanded) icUp else icDown)
        // A section without a mark falls back to 0, which equals SELECTED_NONE and shows the
        // unchecked icon; SELECTED_FEW and any other value show the indeterminate icon.
        val selectMark = (if (mapGroupChecks.containsKey(
                sectionName)) mapGroupChecks[sectionName] else 0)?: 0
        val icCbChecked = when (selectMark) {
            SELECTED_ALL -> icChecked
            SELECTED_NONE -> icUnchecked
            else -> icUnknown
        }
        // The group checkbox is an ImageView rather than a CheckBox, so its three states come only
        // from the drawable chosen above.
        val cbGroup = localConvertView.findViewById<ImageView>(R.id.cb_playlist_group)
        cbGroup.setImageDrawable(icCbChecked)
        cbGroup.tag = groupPosition
        cbGroup.setOnClickListener(oclGroupCheckbox)
        return localConvertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    companion object {
        private const val TAG = "EPLA"
        private const val SPLIT = "-"
        /**
         * These three values are the only marks written into mapGroupChecks.
         */
        private const val SELECTED_NONE = 0
        private const val SELECTED_FEW = 1
        private const val SELECTED_ALL = 2
    }
}
