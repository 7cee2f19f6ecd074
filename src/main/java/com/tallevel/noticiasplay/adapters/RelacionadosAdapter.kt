/*
 * Shows related articles in a RecyclerView, with an optional "pleca" row appended after them. The
 * pleca is stored as a null entry in the copied list, and getItemViewType turns that null into
 * VT_PLECA. Every article row uses the single view type passed to the constructor. Each view type
 * has its own layout and bind method. All rows share one click listener, which reads the row
 * position from the container's tag and reports it together with the articles.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.grdroid.utilerias.BlurTransformation
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Utils

class RelacionadosAdapter(
	lstRel: List<ArticuloRel>, size: Int, viewType: Int,
	plecaTitle: String?, plecaUrlImg: String?,
	showPleca: Boolean, onItemClickListener: OnItemClickListener?) : RecyclerView.Adapter<RelacionadosAdapter.ViewHolder>() {

	/**
	 * Holds a copy of the input plus, when a pleca is shown, one trailing null, so adding the
	 * pleca does not touch the caller's list.
	 */
	private val mLstRel: MutableList<ArticuloRel?> = ArrayList(lstRel)
	private val msize: Int = size
	private val mViewType: Int = viewType
	private val mPlecaTitle: String? = plecaTitle
	private val mPlecaUrlImg: String? = plecaUrlImg
	private val mShowPleca: Boolean = showPleca
	private val mOnItemClickListener: OnItemClickListener? = onItemClickListener
	private val imgHeight: Int
	private val ocListener: View.OnClickListener

	init {
		// The articles passed on come from the constructor list, not mLstRel, so the trailing null
		// never appears in them. pos is the adapter position, which means the pleca row reports
		// pos equal to lstRel.size.
		ocListener =  View.OnClickListener { v ->
			val pos = v.tag as Int
			if(mOnItemClickListener != null) {
				val lst: MutableList<ArticuloBase> = ArrayList()
				lstRel.forEach {
					if(it != null) lst.add(it)
				}
				// idPortada is always 0 from this adapter.
				mOnItemClickListener.onItemClick(v.context, lst, pos, 0)
			}
		}
		// The image height is half the item size, so a size of 400 gives 200 px.
		imgHeight = (size * ASPECT_IMAGE).toInt()
		// The pleca row is added only when it is enabled and has a title.
		if (mShowPleca && mPlecaTitle != null)
			mLstRel.add(null)
	}

	fun interface OnItemClickListener {
		fun onItemClick(ctx: Context, lstArticulos: List<ArticuloBase>, pos: Int, idPortada: Int)
	}

	override fun getItemCount() = mLstRel.size

	override fun getItemViewType(position: Int) =
		if(mLstRel[position] == null) VT_PLECA else mViewType

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		// Any view type other than VT_PLECA and VT_OPINION inflates the plain article layout.
		val view = when (viewType) {
			VT_PLECA -> inflater.inflate(R.layout.item_relacionado_pleca, parent, false)
			VT_OPINION -> inflater.inflate(R.layout.item_relacionado_opinion, parent, false)
			VT_NOTA -> inflater.inflate(R.layout.item_relacionado, parent, false)
			else -> inflater.inflate(R.layout.item_relacionado, parent, false)
		}
		return ViewHolder(view, viewType)
	}

	override fun onBindViewHolder(vh: ViewHolder, position: Int) {
		// A holder whose type is none of the three constants is left unbound.
		when(vh.viewType) {
			VT_PLECA -> bindPleca(vh, position)
			VT_OPINION -> bindOpinion(vh, position)
			VT_NOTA -> bindNota(vh, position)
		}
	}

	private fun bindNota(vh: ViewHolder, pos: Int) {
		val rel = mLstRel[pos]
		if(rel != null) {
			// The card is msize wide and 18 dp shorter than it is wide.
			vh.container.layoutParams.height = msize - Utils.dpToPx(18.0, vh.container.context)
			vh.container.layoutParams.width = msize
			vh.container.tag = pos
			vh.container.setOnClickListener(ocListener)

			vh.txtTitle?.text = rel.titulo
			vh.txtResumen?.text = rel.resumen
			vh.txtHour?.text = rel.horaPub
			vh.txtCategoria?.text = rel.categoria

			val url = Utilities.getTransformedURL(vh.container.context,
				rel.imagenUrl, rel.it, msize, imgHeight)
			vh.imgRel?.layoutParams?.height = imgHeight

			// Cancelling the earlier request and resetting to the dummy drawable keeps a recycled
			// holder from showing, or later receiving, the previous article's image.
			vh.imgRel?.dispose()
			vh.imgRel?.setImageResource(R.drawable.dummy)

			if (!Utilities.isNullorEmpty(url) && vh.imgRel != null) {
				vh.imgRel?.let { imgView ->

					val loader = Coil.imageLoader(imgView.context)

					val request = ImageRequest.Builder(imgView.context)
						.data(url)
						.target(imgView)
						.apply {
							placeholder(R.drawable.dummy)
						}
						.build()

					loader.enqueue(request)
				}
			}
			// The comment icon and count appear only when the count text is non-empty. They are
			// hidden otherwise, so a recycled row does not keep an old count.
			if(!Utilities.isNullorEmpty(rel.totalComentarios)) {
				vh.imgComentarios?.visibility = View.VISIBLE
				vh.txtItemComentarios?.visibility = View.VISIBLE
				vh.txtItemComentarios?.text = rel.totalComentarios
			} else {
				vh.imgComentarios?.visibility = View.GONE
				vh.txtItemComentarios?.visibility = View.GONE
			}
		}
	}

	/**
	 * Opinion rows keep their layout's own size and set no image, category or comment count.
	 */
	private fun bindOpinion(vh: ViewHolder, pos: Int) {
    val rel = mLstRel[pos]
		if(rel != null) {
			vh.container.tag = pos
			vh.container.setOnClickListener(ocListener)
			vh.txtTitle?.text = rel.titulo
			vh.txtResumen?.text = rel.resumen
			vh.txtHour?.text = rel.horaPub
		}
	}

	private fun bindPleca(vh: ViewHolder, pos: Int) {
		if (mShowPleca) {
			vh.container.tag = pos
			vh.container.setOnClickListener(ocListener)
			vh.txtCategoria?.text = mPlecaTitle
			if (!Utilities.isNullorEmpty(mPlecaUrlImg)) {
				// The pleca image is loaded blurred. With no URL, the image view is left
				// unchanged.
				vh.imgRel?.let { imgView ->
					val loader = Coil.imageLoader(imgView.context)

					val request = ImageRequest.Builder(imgView.context)
						.data(mPlecaUrlImg)
						.target(imgView)
						.transformations(BlurTransformation(imgView.context))
						.build()

					loader.enqueue(request)
				}
			}
		}
		else
			vh.container.visibility = View.GONE
	}

	/**
	 * Views that only some layouts contain are nullable, but container_relacionado must exist in
	 * every layout inflated here.
	 */
	class ViewHolder(v: View, val viewType: Int) : RecyclerView.ViewHolder(v) {
		val container: ViewGroup = v.findViewById(R.id.container_relacionado)
		var txtTitle : TextView? = v.findViewById(R.id.txt_title_relacionado)
		var txtResumen : TextView? = v.findViewById(R.id.txt_resumen_relacionado)
		var txtHour : TextView? = v.findViewById(R.id.txt_item_hour)
		var txtItemComentarios : TextView? = v.findViewById(R.id.txt_item_comments)
		var imgComentarios: ImageView? = v.findViewById(R.id.img_comentarios)
		var imgRel : ImageView? = v.findViewById(R.id.img_relacionado)
		var txtCategoria : TextView? = v.findViewById(R.id.txt_item_category)
	}

	companion object {
		const val VT_NOTA = 1
		const val VT_OPINION = 2
		/**
		 * Zero is reserved for the pleca row, so the public view types start at 1.
		 */
		private const val VT_PLECA = 0
		private const val ASPECT_IMAGE = 0.5
	}
}
