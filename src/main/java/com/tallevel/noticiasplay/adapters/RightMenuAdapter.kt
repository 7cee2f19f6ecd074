/*
 * Builds the right-side menu from ItemMenuDerecho entries, showing each title with either a ready
 * drawable or an icon loaded from a URL as SVG. On construction the passed list is filtered in
 * place, dropping the alerts entry when no push device id is stored. A tap forwards the item's
 * type, content and title to the registered RightMenuListener, and a long press triggers extra
 * actions chosen by title or content. Both listeners find the item through the position stored in
 * the row's tag.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import coil.decode.SvgDecoder
import coil.load

import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ItemMenuDerecho
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

import java.util.Locale

class RightMenuAdapter(context: Context, items: MutableList<ItemMenuDerecho>) : RecyclerView.Adapter<RightMenuAdapter.ViewHolder>() {

    companion object{
        const val PARAM_OPEN_MODAL = "openModal"
        const val TIPO_ACTIVIDAD = 1
        const val TIPO_FRAGMENT = 2
        const val TIPO_DIALOG_FRAGMENT = 3
        const val TIPO_WEBVIEW = 4
        const val TIPO_INTENT = 5
        const val TIPO_PLAYSTORE = 6
        const val TIPO_FEED = 7
        const val TIPO_TUTORIAL = 8
        const val TIPO_WIDGET = 9
        private const val TEXT_ALERTAS = "alertas"
        private const val ALERTAS = 1
    }

    /**
     * Runs while the object is built, so it uses the constructor context; the list held here is
     * the same object the caller passed.
     */
    private val mItems: MutableList<ItemMenuDerecho> = validaElementos(context, items)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: RightMenuListener? = null

    /**
     * Does nothing until a listener is set; a null content or title is passed on as an empty
     * string.
     */
    private val cListener = View.OnClickListener {  view ->
        listener?.let {
            val item: ItemMenuDerecho = mItems[view.tag as Int]

            it.onRightMenuAdapterItemClick(item.tipo, item.contenido ?: "", item.titulo ?: "", item)
        }
    }

    fun setRightMenuAdapterListener(listener: RightMenuListener?){ this.listener = listener }

    @Suppress("DEPRECATION")
    private fun validaElementos(ctx: Context, items: MutableList<ItemMenuDerecho>): MutableList<ItemMenuDerecho> {
        val dataManager = Utils.getDataManager(ctx)
        if(Utilities.isNullorEmpty(dataManager.getConfig(Config.PN_ID_DISP))) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val itm = iterator.next()
                val minuscula = itm.titulo!!.lowercase(Locale.ROOT)
                when (minuscula) {
                    TEXT_ALERTAS -> {
                        iterator.remove()
                        break
                    }
                }
            }
        }
        return items
    }

    /**
     * Returns false, so the long press is not reported as consumed; titles must be non-null, and
     * so must content for items other than the contact one.
     */
    private val cLongListener = View.OnLongClickListener {  view ->
        val item: ItemMenuDerecho = mItems[view.tag as Int]

        Log.i("RightMenuAdapter", "${view.tag} :: ${view.id} :: ${item.titulo}")

        when(item.titulo!!.lowercase(Locale.ROOT)){
            "contáctanos" -> {
                Utils.sendUserData(view.context)
            }
            else -> {
                if(item.contenido!!.lowercase(Locale.ROOT).contains("push")){
                    // Any item whose content contains "push", in any case, subscribes this device
                    // to the test topic.
                    context.subscribeClientToTestTopic()
                }
            }
        }

        false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_right_menu, parent, false)
        val holder = ViewHolder(view)
        holder.mainContainerRightMenu.setOnClickListener(cListener)
        holder.mainContainerRightMenu.setOnLongClickListener(cLongListener)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitulo.text = mItems[position].titulo
        holder.mainContainerRightMenu.tag = position //para saber la posición
        // A drawable set on the item wins over urlIcono; with neither, the icon view is left as it
        // is.
        if (mItems[position].iconDrawable == null) {
            if (!Utilities.isNullorEmpty(mItems[position].urlIcono)) {
                holder.ivIcon.load(mItems[position].urlIcono) {
                    // Every URL is decoded as SVG, whatever its format.
                    decoderFactory { result, options, _ -> SvgDecoder(result.source, options) }
                }
            }
        } else {
            holder.ivIcon.setImageDrawable(mItems[position].iconDrawable)
        }
    }

    override fun getItemCount(): Int { return mItems.size }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloItemRightMenu)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val mainContainerRightMenu: LinearLayout = itemView.findViewById(R.id.mainContainerRightMenu)
    }

    interface RightMenuListener{
        fun onRightMenuAdapterItemClick(type: Int, content: String, title: String, item: ItemMenuDerecho)
    }

    /**
     * Subscription is asynchronous; the toast is shown with this context only on success, while
     * both outcomes are logged.
     */
    private fun Context.subscribeClientToTestTopic() {
        Log.d("FCMMessagingService", "subscribeClientToTopic() suscribing to topic: \"test_bkn\"...")
        Firebase.messaging.subscribeToTopic("test_bkn")
                .addOnCompleteListener { task ->
                    var msg = "Subscribed!"
                    if (!task.isSuccessful) {
                        msg = "Subscribe failed"
                    } else {
                        Utilities.showCustomToast("Se ha registrado al \"Topic\" : \"test_bkn\"", Toast.LENGTH_LONG, 1, this)
                    }
                    Log.d("FCMMessagingService", "subscribeClientToTestTopic() $msg")
                }
    }

}
