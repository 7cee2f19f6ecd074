/*
 * Wraps the shared Cxense SDK instance: it sends page-view events followed by click tracking,
 * looks up a user's segment ids and caches them on the device, and loads widget recommendations as
 * CxWidget items. sendCXenseHit and getSegments first install a credentials provider built from
 * their own arguments on the SDK's shared configuration, while getWidget uses whatever is already
 * configured. Segments pass from getSegments through saveCXenseSegments into a private preferences
 * file, which retrieveCXenseSegments reads back as one string. Widget results reach callers only
 * through WidgetListener.
 */
package com.tallevel.grdroid.infostats

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cxense.cxensesdk.CredentialsProvider
import com.cxense.cxensesdk.CxenseSdk
import com.cxense.cxensesdk.LoadCallback
import com.cxense.cxensesdk.model.PageViewEvent
import com.cxense.cxensesdk.model.UserIdentity
import com.cxense.cxensesdk.model.WidgetContext
import com.cxense.cxensesdk.model.WidgetItem
import com.tallevel.grdroid.cxense.CxWidget
import com.tallevel.grdroid.cxense.CxWidgetContainer
import com.tallevel.grdroid.cxense.CxWidgetItem
import com.tallevel.grdroid.utilerias.Utilities

object GRCxense {

    /**
     * Also names the SharedPreferences file used by saveCXenseSegments and retrieveCXenseSegments,
     * so changing it loses access to saved segments.
     */
    private const val TAG = "GRCXense"

    /**
     * Receives the widget list, or null when loading failed, plus the caller's tag unchanged.
     */
    interface WidgetListener {
        fun onWidgetResponse(lstWidgets: List<CxWidget>?, tag: Any?)
    }

    /**
     * Envía un evento de página vista a Cxense y registra el click de la url.
     * */
    @JvmStatic
    fun sendCXenseHit(
        CX_USERNAME: String,
        CX_API_KEY: String,
        CX_SITEGROUP_ID: String,
        urlc: String?,
        reffpuser: String?,
        reffpapp: String?
    ) {
        try {
            Log.d(TAG, "[Cxense] sendCXenseHit() CX_USERNAME:$CX_USERNAME")
            Log.d(
                TAG,
                "[Cxense] sendCXenseHit() urlc:$urlc|reffpuser:$reffpuser|reffpapp:$reffpapp|CX_SITE:$CX_SITEGROUP_ID"
            )

            // A missing URL or app reference ends the call with nothing pushed or tracked, since
            // both are force-unwrapped below; reffpuser is optional.
            if (Utilities.isNullorEmpty(urlc) || Utilities.isNullorEmpty(reffpapp))
                return

            val cxenseSdk = CxenseSdk.getInstance()
            val config = cxenseSdk.configuration
            // Reassigned on every call, so the shared SDK configuration keeps the credentials of
            // the latest caller.
            val credentialsProvider: CredentialsProvider =
                object : CredentialsProvider {
                    override fun getUsername(): String {
                        return CX_USERNAME
                    }

                    override fun getApiKey(): String {
                        return CX_API_KEY
                    }
                }

            config.credentialsProvider = credentialsProvider
            // Reads the values back through the configuration; an empty username or key only logs
            // an error, so no event and no click are sent.
            if (Utilities.isNullorEmpty(config.credentialsProvider.apiKey) ||
                Utilities.isNullorEmpty(config.credentialsProvider.username)
            )
                Log.e(
                    TAG,
                    "• [Cxense] sendCXenseHit() No se han proporcionado credenciales, autenticación incorrecta."
                )
            else {
                val pvEvent: PageViewEvent.Builder = PageViewEvent.Builder(CX_SITEGROUP_ID)
                Log.i(TAG, "[Cxense] sendCXenseHit() \"sendPageViewEvent\" url: $urlc ,ref-fpuser: $reffpuser ,ref-fpapp: $reffpapp , CX_SITE: $CX_SITEGROUP_ID")
                pvEvent.setLocation(urlc!!).setEventId("sendPageViewEvent")
                    .addCustomParameter("ref-fpapp", reffpapp!!);
                // The user is attached as an external id of type "ref", the same identity type
                // getSegments uses to look up segments.
                if (!Utilities.isNullorEmpty(reffpuser))
                    pvEvent.addExternalUserId("ref", reffpuser!!)

                // The click for the same URL is tracked only after the event has been handed to
                // the SDK, and only on this path.
                cxenseSdk.pushEvents(pvEvent.build())
                trackClick(urlc)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "[Cxense] sendCXenseHit() " + e.message)
        }
    }

    /**
     * Obtiene los segmentos a partir del componente ref de identidad.
     * Puede ser llamado desde entorno principal de cualquier aplicación.
     * */
    fun getSegments(
        ctx: Context,
        id: String,
        siteGroupId: String,
        CX_USERNAME: String,
        CX_API_KEY: String,
    ) {
        // Posted to the main looper, so getSegments returns before the request starts, and
        // exceptions inside the block are caught there, not by the caller.
        Handler(Looper.getMainLooper()).post {
            try {
                val cxenseSdk = CxenseSdk.getInstance()
                val config = cxenseSdk.configuration
                val credentialsProvider: CredentialsProvider = object : CredentialsProvider {
                    override fun getUsername(): String {
                        return CX_USERNAME
                    }

                    override fun getApiKey(): String {
                        return CX_API_KEY
                    }
                }

                config.credentialsProvider = credentialsProvider
                if (Utilities.isNullorEmpty(config.credentialsProvider.apiKey) ||
                    Utilities.isNullorEmpty(config.credentialsProvider.username)
                )
                    Log.e(
                        TAG,
                        "• [Cxense] getSegments() No se han proporcionado credenciales, autenticación incorrecta."
                    )
                else {
                    val cxenseSdk = CxenseSdk.getInstance()
                    Log.i(TAG, "• [Cxense] getSegments() cxenseSdk: " + cxenseSdk.userId)
                    val identidad = ArrayList<UserIdentity>()
                    // A single identity pairs the given id with the "ref" type, matching the
                    // external id that sendCXenseHit attaches.
                    val identity: UserIdentity = UserIdentity(id, "ref")
                    identidad.add(identity)
                    // Success replaces the cached set through saveCXenseSegments; an error is only
                    // logged and leaves the previously saved segments in place.
                    cxenseSdk.getUserSegmentIds(
                        identidad, mutableListOf(siteGroupId),
                        object : LoadCallback<List<String>> {
                            override fun onSuccess(data: List<String>) {
                                saveCXenseSegments(ctx, data)
                            }

                            override fun onError(throwable: Throwable) {
                                Log.e(TAG, "[Cxense] getSegments() " + throwable.message)
                            }
                        }
                    )
                }
            } catch (e: NullPointerException) {
                Log.e(TAG, "[Cxense] NullPointerException getSegments() " + e.message)
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "[Cxense] Exception getSegments() " + e.message)
            }
        }

    }

    /**
     * Guarda los segmentos obtenidos de Cxense en archivo de configuración.
     * */
    fun saveCXenseSegments(ctx: Context, segmentsCXense: List<String>?) {
        try {
            // A null list writes nothing and keeps any earlier set, whereas an empty list does
            // overwrite it with an empty set.
            if (segmentsCXense == null) {
                Log.e(TAG, "[Cxense] saveCXenseSegments() No existen segmentos definidos.")
                return
            }
            Log.i(TAG, "[Cxense] saveCXenseSegments() Guarda " + segmentsCXense.size + " segmentos.")
            val lPreferences: SharedPreferences = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE)
            // Converting to a set drops duplicates and order, so ["a", "b", "a"] is stored as
            // {"a", "b"}.
            val segments: Set<String> = HashSet<String>(segmentsCXense)
            // apply() writes to disk in the background and reports no failure here.
            lPreferences.edit().putStringSet("segments", segments).apply()
        } catch (e: java.lang.Exception) {
            Log.e(
                TAG, "[Cxense] saveCXenseSegments() Error: " + e.message
            )
        }
    }

    /**
     * Obtiene los segmentos guardados en preferencias y los regresa unidos en una cadena.
     * @return Cadena con todos los segmentos, vacía si no existen.
     * */
    fun retrieveCXenseSegments(ctx: Context): String {
        val sharedPref: SharedPreferences = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        val segments = sharedPref.getStringSet("segments", null) as HashSet<String>?
        var segmentos = ""
        if (segments != null) {
            // Both branches join with ", " in the set's iteration order, so {"a", "b"} gives "a,
            // b" or "b, a", and an empty set gives "".
            segmentos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                java.lang.String.join(", ", segments)
            } else {
                val str = StringBuilder()
                for (s in segments) {
                    if (str.isNotEmpty()) {
                        str.append(", ").append(s)
                    } else {
                        str.append(s)
                    }
                }
                str.toString()
            }
        }
        Log.i(
            TAG,
            "[Cxense] retrieveCXenseSegments() obtiene segmentos almacenados: $segmentos."
        )
        return segmentos
    }

    /**
     * An empty widgetId only logs an error and never calls the listener; otherwise recommendations
     * are requested for a context built from canonicalUrl.
     */
    @JvmStatic
    fun getWidget(
        context: Context,
        widgetId: String?,
        canonicalUrl: String?,
        wListener: WidgetListener?,
        tag: Any?
    ) {
        if (!Utilities.isNullorEmpty(widgetId)) {
            val widgetContext: WidgetContext = WidgetContext.Builder(canonicalUrl).build()
            CxenseSdk.getInstance().loadWidgetRecommendations(widgetId!!, widgetContext, object : LoadCallback<List<WidgetItem?>> {
                override fun onSuccess(widgetItems: List<WidgetItem?>?) {
                    Log.i(TAG, "[Cxense] loadWidgetRecommendations onSuccess() items: " + widgetItems?.size + " ")
                    val lstWidgets = ArrayList<CxWidget>()
                    // Each SDK item is wrapped in a CxWidgetItem with the caller's context,
                    // keeping the SDK's order; a null or empty result yields an empty list, not
                    // null.
                    widgetItems?.forEach { wItems ->
                        lstWidgets.add(CxWidgetItem(context, wItems!!))
                    }
                    if (wListener != null) {
                        Log.i(TAG, "[Cxense] loadWidgetRecommendations onSuccess() wListener != null ")
                        wListener.onWidgetResponse(lstWidgets, tag)
                    } else {
                        Log.i(TAG, "[Cxense] loadWidgetRecommendations onSuccess() wListener == null ")
                    }
                }

                override fun onError(throwable: Throwable) {
                    // On error the listener receives null rather than an empty list, which lets it
                    // tell a failure from a successful load with no items.
                    wListener?.onWidgetResponse(null, tag)
                    Log.e(TAG, "[Cxense] loadWidgetRecommendations onError() " + throwable.message)
                }
            });
        } else {
            Log.e(TAG, "[Cxense] getWidget() widgetId null or empty.")
        }
    }

    /**
     * Takes the widget id and canonical URL from the container and sends no tag.
     */
    @JvmStatic
    fun getWidget(
        context: Context,
        cxContainer: CxWidgetContainer,
        wListener: WidgetListener?
    ) = getWidget(context, cxContainer.widgetId, cxContainer.cannonicalUrl, wListener, null)

    fun getWidget(
        context: Context,
        widgetId: String?,
        cannonicalUrl: String,
        wListener: WidgetListener?
    ) {
        getWidget(context, widgetId, cannonicalUrl, wListener, null)
    }

    /**
     * Called only from sendCXenseHit after the page-view push; an empty URL logs a warning, and
     * the SDK's result is only logged, never returned.
     */
    private fun trackClick(clickUrl: String?) {
        if (Utilities.isNullorEmpty(clickUrl)) {
            Log.w(TAG, "[Cxense] trackClick() not defined!")
            return
        }

        CxenseSdk.getInstance().trackClick(clickUrl!!, object : LoadCallback<Any> {
            override fun onSuccess(o: Any?) {
                Log.i(TAG, "[Cxense] trackClick($clickUrl) successful!")
            }

            override fun onError(throwable: Throwable?) {
                throwable?.let { Log.e(TAG, "[Cxense] trackClick() error: ${it.message}") }
            }
        })
    }
}
