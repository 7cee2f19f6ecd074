/*
 * Supplies the rows of a news widget's collection view. The host calls onDataSetChanged first. It
 * reads the widget's section id from the Room table and loads the widget's articles from the
 * repository it gets through a Hilt entry point. getCount and getViewAt then read that list. Each
 * row gets the article title, a click fill-in intent, and an image fetched with Coil at the
 * widget's maximum size. A bundled bitmap stands in whenever there is no URL or loading fails.
 * articulos and id are shared by both steps, so rows reflect whatever the last onDataSetChanged
 * stored.
 */
package com.tallevel.noticiasplay.widget.ui

import com.tallevel.noticiasplay.widget.WidgetsEntryPoint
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
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import java.time.Duration

/**
 * This is used as the factory for the adapter that the widget will use.
 */
class StackRemoteViewsFactory(private val mContext: Context, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

   companion object{
       private const val TAG = "StackWidgetService"
   }

    /**
     * Built on the first image load only. The 5-second call timeout bounds how long one image
     * download can block getViewAt.
     */
    private val okHttpClient: OkHttpClient by lazy {
        Log.d(TAG, "okHttpClient accedido")
        HttpClient().client.newBuilder()
            .callTimeout(Duration.ofSeconds(5))
            .build()
    }

    /**
     * Falls back to INVALID_APPWIDGET_ID when the extra is missing, and every later lookup then
     * uses that id.
     */
    private val mAppWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    /**
     * Replaced as a whole in onDataSetChanged, never edited in place.
     */
    private var articulos: MutableList<ArticuloBase> = mutableListOf()
    private val packageName: String = mContext.packageName
    /**
     * Section id of this widget, 0 until onDataSetChanged has stored one. Each row's click intent
     * carries it.
     */
    private var id = 0
    /**
     * Decoded once at construction and reused as the fallback image for every row.
     */
    private val imgDefault: Bitmap = BitmapFactory.decodeResource(
        mContext.resources, R.drawable.splash_tiny
    )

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
     * runBlocking bridges the suspending Coil execute call into this synchronous callback, so the
     * calling thread waits for the image.
     */
    override fun getViewAt(position: Int): RemoteViews {
        return runBlocking {
            val item = RemoteViews(packageName, R.layout.widget_item)
            val articulo = articulos[position]

            item.setTextViewText(R.id.Widget_txt_titulo, articulo.titulo)

            // The host merges these extras and this action into the click template set on the
            // collection, so a tap identifies the section, the article and the row.
            val fillInIntent = Intent().apply {
                val extras = Bundle().apply {
                    putInt("idSeccion", id)
                    putInt("idArticulo", articulo.id)
                    putInt("com.tallevel.noticiasplay.widget.EXTRA_ITEM", position)
                }
                putExtras(extras)
                action = "com.tallevel.noticiasplay.widget.OPEN_ARTICLE"
            }
            item.setOnClickFillInIntent(R.id.Widget_rly_main, fillInIntent)

            if (!Utilities.isNullorEmpty(articulo.imagenUrl)) {

                if (!Utilities.isNullorEmpty(articulo.imagenUrl)) {
                    try {
                        val metrics = mContext.resources.displayMetrics
                        val options = AppWidgetManager.getInstance(mContext).getAppWidgetOptions(mAppWidgetId)
                        // Widget options are in dp, so they are scaled by density. For example, a
                        // 300 dp width at density 2.75 gives 825 px.
                        val maxW = (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * metrics.density).toInt()
                        val maxH = (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * metrics.density).toInt()
                        val imageLoader = Coil.imageLoader(mContext)
                            .newBuilder().okHttpClient(
                            okHttpClient
                        ).build()
                        val result =
                            imageLoader
                                .execute(
                                    ImageRequest.Builder(mContext)
                                        .data(articulo.imagenUrl)
                                        .allowHardware(false)
                                        .size(
                                            if (maxW > 0) maxW else metrics.widthPixels,
                                            if (maxH > 0) maxH else metrics.heightPixels
                                        )
                                        .build()
                                )

                        try {

                            val bmp =
                                if (result is SuccessResult) result.drawable.toBitmap() else imgDefault
                            item.setImageViewBitmap(R.id.Widtget_img_main, bmp)
                            Log.d("StackWidgetService","getViewAt($position) imagenUrl:${articulo.imagenUrl}|bitmap:$bmp")
                        } catch (e: Exception) {
                            Log.e(TAG, "getViewAt($position) exception:${e.message}")
                            item.setImageViewBitmap(R.id.Widtget_img_main, imgDefault)

                        }

                    } catch (e: Exception) {
                        Log.e(TAG, "getViewAt($position) exception:${e.message}")
                        item.setImageViewBitmap(R.id.Widtget_img_main, imgDefault)

                    }
                }
            } else {
                item.setImageViewBitmap(R.id.Widtget_img_main, imgDefault)
            }
            item
        }
    }

    override fun onDataSetChanged() {
        try {
            // Cleared first, so if the section lookup throws, getCount reports 0 rather than stale
            // articles.
            articulos = mutableListOf()
            id = RoomDB.getDatabase(mContext).sectionWidgetDao()
                .getSectionFromWidgetId(mAppWidgetId)
            Log.d(TAG, "onDataSetChanged() id = $id")
            // The section's articles come from the widget repository (feed download with the
            // saved copy as fallback); null counts as none.
            val artsSeccionWidgetTemp: MutableList<ArticuloBase> = runBlocking {
                EntryPointAccessors.fromApplication(mContext.applicationContext, WidgetsEntryPoint::class.java)
                    .getRepository().getArticlesForWidget(mAppWidgetId)
            }?.toMutableList() ?: mutableListOf()

            articulos = artsSeccionWidgetTemp
            Log.d(TAG, "onDataSetChanged() articulos:${articulos.size}")

        } catch (e: NullPointerException) {
            Log.e(TAG, "onDataSetChanged() Widget service: NPE")
        }
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * Every row uses the widget_item layout, so there is one view type.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * The id is the row position, so it changes whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
