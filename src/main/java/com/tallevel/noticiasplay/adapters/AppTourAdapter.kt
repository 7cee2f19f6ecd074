/*
 * Shows a list of app entries from appsTour.appsTour, each row carrying a name, description and
 * icon, and opens the matching app or its store page on tap. onBindViewHolder stores the row
 * position as the tag of the row's frame container. The single ocListener, attached once per view
 * holder, reads that tag back to find the entry. Errors while starting the activity end in a
 * Snackbar, which needs the context to be an AppTourActivity holding a main_content view.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.AppTourActivity
import com.tallevel.noticiasplay.objects.AppTour
import com.tallevel.noticiasplay.objects.AppsTour

class AppTourAdapter(private val context: Context, private val appsTour: AppsTour) : RecyclerView.Adapter<AppTourAdapter.AppTourViewHolder>() {

    companion object{
        private const val MARKET_SQUEME = "market://details?id="
    }
    // Opens the app if it is installed, otherwise its store page
    var ocListener  = View.OnClickListener {
        // The tag is written in onBindViewHolder; because one listener serves every row, it is the
        // only link between the tapped view and its entry.
        val posicion = it.tag as Int
        val headerTour: AppTour = appsTour.appsTour[posicion]
        val appPackage = headerTour.`package`
        try {
            if(Utilities.isPackageInstalled(appPackage, context)) {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(appPackage)
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity, and then the tap does nothing.
                if (launchIntent != null) {
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    context.startActivity(launchIntent)
                }
            }
            else
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SQUEME +  appPackage)))
        }catch(e : Exception){
            // Reached when, for example, no installed app can handle the market URI.
            Snackbar.make((context as AppTourActivity).findViewById(R.id.main_content), context.getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount() = appsTour.appsTour.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =  LayoutInflater.from(context).inflate(R.layout.row_apptour, parent, false).run { AppTourViewHolder(this) }

    override fun onBindViewHolder(holder: AppTourViewHolder, position: Int) {
        // Set on every bind because recycled holders show different positions over time.
        holder.frameContainer.tag = position

        val headerTour: AppTour = appsTour.appsTour[position]

        holder.tvTitulo.text = headerTour.nombre
        holder.tvDescription.text = headerTour.descripcion

        Utilities.loadImage(holder.ivIcon, headerTour.icono, "0", 0, 0, false)

    }

    inner class AppTourViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        var frameContainer: FrameLayout = itemView.findViewById(R.id.frameContainer)
        var tvTitulo: TextView = itemView.findViewById(R.id.row_title)
        var tvDescription: TextView = itemView.findViewById(R.id.row_desc)
        var ivIcon: ImageView = itemView.findViewById(R.id.icon)

        /**
         * Attached once per holder rather than on each bind; the tag set at bind time keeps the
         * shared listener pointed at the right row.
         */
        init { frameContainer.setOnClickListener(ocListener)}
    }
}
