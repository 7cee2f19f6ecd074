/*
 * Builds the item views of a stack widget's collection from the articles loaded for one widget id.
 * onDataSetChanged reads the section id saved in the widget's "WP_<id>" preferences and fetches
 * the articles through the widget repository, replacing the list that getCount and getViewAt read.
 * getViewAt fills each item with the title, an image loaded with Coil and a fill-in intent for the
 * provider's OPEN_ARTICLE template. Both loading steps block the calling thread with runBlocking.
 */
package com.tallevel.noticiasplay.widget

import dagger.hilt.android.EntryPointAccessors
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.utilities.Utils

import kotlinx.coroutines.runBlocking

/**
 * Supplies the item views for the stack widget's collection.
 */
class StackRemoteViewsFactory(
    private val mContext: Context,
    intent: Intent,
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Read once from the service intent; it selects both the preferences file and the repository
     * articles this factory uses.
     */
    private val mAppWidgetId: Int = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )

    private val packageName = mContext.packageName
    /**
     * Starts empty, so getCount returns 0 until onDataSetChanged has run.
     */
    private var articulos: List<ArticuloBase> = ArrayList<ArticuloBase>()

    /**
     * Decoded once at construction and reused for every item that has no image URL or whose load
     * fails.
     */
    private val imgDefault: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.splash_tiny)

    override fun onCreate() {
        Log.i(TAG, "onCreate()")
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy()")
    }

    override fun getCount(): Int {
        return articulos.size
    }

    /**
     * runBlocking lets the suspending Coil request run inside this synchronous callback.
     */
    override fun getViewAt(position: Int): RemoteViews = runBlocking {
        val view = RemoteViews(packageName, R.layout.widget_item)

        // An empty list triggers a reload and returns a view with no title or image; the reloaded
        // list only shows up in later calls.
        if (articulos.isEmpty()) {
            onDataSetChanged()
            return@runBlocking view
        }

        // position must be below the count returned by getCount.
        val a = articulos[position]
        view.setTextViewText(R.id.Widget_txt_titulo, a.titulo)

        // open article
        val fillInIntent = Intent()
        val extras = Bundle().apply {
            // id is the section id stored by the last onDataSetChanged, or 0 if none was saved.
            putInt("idSeccion", id)
            putInt("idArticulo", a.id)
            putInt(StackWidgetProvider.EXTRA_ITEM, position)
        }
        fillInIntent.putExtras(extras)
        // These extras and this action fill in the widget's OPEN_ARTICLE template, which adds the
        // widget id.
        fillInIntent.action = StackWidgetProvider.OPEN_ARTICLE

        view.setOnClickFillInIntent(R.id.Widget_rly_main, fillInIntent)

        return@runBlocking if (Utilities.isNullorEmpty(a.imagenUrl)) {
            view.setImageViewBitmap(R.id.Widtget_img_main, imgDefault)
            view
        } else
            if (Utilities.isNullorEmpty(a.imagenUrl)) {
                view
            } else try {
                val loader = Coil.imageLoader(mContext)
                // allowHardware(false) keeps the bitmap in ordinary memory, so toBitmap and the
                // RemoteViews parcel can read its pixels.
                // The bitmap is decoded no larger than the widget (or the screen when the widget
                // size is unknown), so the item view stays within the bitmap limits.
                val metrics = mContext.resources.displayMetrics
                val options = AppWidgetManager.getInstance(mContext).getAppWidgetOptions(mAppWidgetId)
                // Widget sizes are in dp and are converted to pixels; for example, 300 dp at
                // density 2.0 gives 600 px. A missing option reads as 0, and the screen size is
                // then used instead.
                val maxW = (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * metrics.density).toInt()
                val maxH = (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * metrics.density).toInt()
                val request = ImageRequest.Builder(mContext)
                            .data(a.imagenUrl)
                            .allowHardware(false)
                            .size(
                                if (maxW > 0) maxW else metrics.widthPixels,
                                if (maxH > 0) maxH else metrics.heightPixels
                            )
                            .build()
                val result = loader.execute(request)
                // Any non-success result, such as a failed download, falls back to the default
                // image.
                val bp = if( result is SuccessResult) {
                        (result.drawable).toBitmap()
                    } else {
                        imgDefault
                    }
                view.setImageViewBitmap(R.id.Widtget_img_main, bp)
                Log.d(TAG, "getViewAt($position) imagenUrl:" + a.imagenUrl + "|bitmap:" + bp)

                    view
            } catch (e: Exception) {
                Log.e(TAG, "getViewAt($position) exception:" + e.message)
                view.setImageViewBitmap(R.id.Widtget_img_main, imgDefault)
                view
            }
    }

    override fun onDataSetChanged() {
        try {
            // Cleared first, so the list stays empty if the lookup below throws.
            articulos = ArrayList<ArticuloBase>()

            val widgetPreferences =
                mContext.getSharedPreferences("WP_" + mAppWidgetId, 0)
            // The default is 0 when the widget has no saved section.
            id = widgetPreferences.getInt("id", 0)

            // The articles come from the widget repository, which finds this widget's section
            // (feed download with the saved copy as fallback); null counts as none.
            articulos = runBlocking {
                EntryPointAccessors.fromApplication(mContext.applicationContext, WidgetsEntryPoint::class.java)
                    .getRepository().getArticlesForWidget(mAppWidgetId)
            } ?: ArrayList<ArticuloBase>()

            Log.d(TAG,"onDataSetChanged() articulos:${articulos.size}")
        } catch (npe: NullPointerException) {
            Log.e(TAG, "onDataSetChanged() Widget service: NPE")
        }
    }


    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Positions double as item ids, which hasStableIds reports as stable.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Written by onDataSetChanged and read by getViewAt for the fill-in extras.
     */
    private var id = 0

    companion object {
        private const val TAG = "StackWidgetService"
    }
}
