/*
 * Shows a list of comments with numbered rows, a user-chosen font size, and share and report
 * actions. The constructor and refreshData each copy the incoming list into listComentarios, which
 * every bind and click reads. Each row's four clickable views store the row position as their tag,
 * so one shared click listener can look up the comment. Report opens ReportCommentActivity
 * directly, while share goes to the optional listener.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ReportCommentActivity
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.utilities.Prefs

class ComentariosAdapter(
    private val inflater: LayoutInflater,
    comentarios: List<Comentario?>?,
    val idElemento: Int = 0
) : RecyclerView.Adapter<ComentariosAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvComentarioUsuario: TextView = itemView.findViewById(R.id.tvComentariosUsuario)
        val tvComentarioTexto: TextView = itemView.findViewById(R.id.tvComentarioTexto)
        val tvComentarioPosicion: TextView = itemView.findViewById(R.id.tvComentarioPosicion)
        val tvReportarComentario: TextView = itemView.findViewById(R.id.tvReportarComentario)
        val tvComentarioCompartir: TextView = itemView.findViewById(R.id.tvComentarioCompartir)
        val btnComentarioCompartir: AppCompatImageButton =
            itemView.findViewById(R.id.btnComentarioCompartir)
        val btnReportaComentario: AppCompatImageButton =
            itemView.findViewById(R.id.btnReportaComentario)
    }

    /**
     * Always a separate copy, so adding to or removing from the caller's list does not affect the
     * adapter until refreshData is called.
     */
    private var listComentarios: MutableList<Comentario?>
    /**
     * Read once at construction, so a later font change in Prefs only reaches adapters created
     * afterwards.
     */
    private val fontSize: Float = Prefs.getFontSize(inflater.context)

    init {
        // A null list becomes empty, so the adapter starts with zero rows.
        listComentarios =
            if (comentarios != null) ArrayList(comentarios) else ArrayList<Comentario?>()
    }

    fun refreshData(comentarios: MutableList<Comentario?>) {
        listComentarios = ArrayList(comentarios)
        notifyDataSetChanged()
    }

    interface ComentariosAdapterListener {
        fun onComentarioCompartir(comentario: Comentario?)
    }

    /**
     * Null until setComentariosAdapterListener is called; share clicks are ignored meanwhile.
     */
    private var listener: ComentariosAdapterListener? = null

    fun setComentariosAdapterListener(listener: ComentariosAdapterListener) {
        this.listener = listener
    }

    // Trims surrounding whitespace and removes double line breaks
    private fun trim(text: String?): String {
        var text = text
        if (text != null) {
            // The regex matches two consecutive newline characters and drops both, so "a\n\nb"
            // becomes "ab", while a single newline is kept.
            text = text.trim { it <= ' ' }.replace("\\n\\n".toRegex(), "")
        } else {
            text = ""
        }
        return text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = inflater.inflate(R.layout.item_comentario, parent, false)
        val viewHolder = ViewHolder(viewItem)
        // Applied once per created holder rather than per bind, since fontSize never changes for
        // this adapter.
        viewHolder.tvComentarioPosicion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        viewHolder.tvComentarioTexto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        viewHolder.tvComentarioUsuario.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        viewHolder.tvComentarioCompartir.setOnClickListener(cListener)
        viewHolder.btnComentarioCompartir.setOnClickListener(cListener)
        viewHolder.tvReportarComentario.setOnClickListener(cListener)
        viewHolder.btnReportaComentario.setOnClickListener(cListener)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comentario = listComentarios.get(position)
        // Displayed numbering is 1-based: position 0 shows "1".
        holder.tvComentarioPosicion.text = (position + 1).toString()
        // Every entry must be non-null; a null comment throws here.
        holder.tvComentarioTexto.text = this.trim(comentario!!.comentario)
        holder.tvComentarioUsuario.text = this.trim(comentario.nombre)
        holder.tvComentarioCompartir.tag = position
        holder.btnComentarioCompartir.tag = position
        holder.tvReportarComentario.tag = position
        holder.btnReportaComentario.tag = position
    }

    override fun getItemCount(): Int {
        return listComentarios.size
    }

    // The view tag holds the position of the comment in the list
    private val cListener: View.OnClickListener = View.OnClickListener { view ->
        val index = view.tag as Int
        // Report views open the report screen; any other clicked view is treated as share.
        if (view.id == R.id.btnReportaComentario || view.id == R.id.tvReportarComentario) {
            reportaComentario(
                view.context, listComentarios.get(index)!!
            )
        } else {
            // Share is skipped when no listener is set or the tagged index is past the current
            // list, e.g. index 5 after refreshData left 3 comments.
            if (listener != null && index < listComentarios.size) {
                listener!!.onComentarioCompartir(listComentarios.get(index))
            }
        }
    }

    private fun reportaComentario(context: Context, comentario: Comentario) {
        val bundle = Bundle()
        // The comment travels as a Serializable extra under the key "comentario", so the receiving
        // activity has to read that same key.
        bundle.putSerializable("comentario", comentario)
        val reportarComentarioIntent = Intent(context, ReportCommentActivity::class.java)
        reportarComentarioIntent.putExtras(bundle)
        context.startActivity(reportarComentarioIntent)
    }
}
