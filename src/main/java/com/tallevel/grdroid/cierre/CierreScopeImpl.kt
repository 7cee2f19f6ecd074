package com.tallevel.grdroid.cierre

import android.content.Context

import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

class CierreScopeImpl(
    private val context: Context,
    private val closeBehavior: () -> CloseBehavior,
    private val onShowWebView: (Boolean) -> Unit,
    private val onLoadUrl: (String) -> Unit,
    private val trialId: () -> String,
) : CierreScope {

    /**
     * Both URLs are built once, with the params available when this object is created.
     */
    private val urlCierreReg = Cierre.getUrlOptMember() + CierreApp.getWebViewParams(context, true)
    private val urlCierre = Cierre.getPathAccesoOpciones() + CierreApp.getWebViewParams(context, true)

    init {
        Log.d("CierreScreen", "init de CierreScopeImpl")
    }

    override fun checkCierre(statusNav: Int) {
        val strategy = closeBehavior()

        // 1) Estado de navegación / estado de la app
        val c = CierreApp.getCredentials(context)
        val byNavStatus = (statusNav == 1 || c.statusApp == 0)

        // 2) Regla(s) por comportamiento
        val byRules = strategy.isOpenByBehavior(context, strategy.trialListener)

        // 3) URL de retorno pendiente
        val returnedFromSub = c.urlEstatus

        // 4) Decisión final: el contenido queda abierto si alguna condición lo permite
        val isOpen = byNavStatus || byRules
        val showCierre = !isOpen

        // Any mode other than 1 only logs and never calls onShowWebView or onLoadUrl.
        when (strategy.closeMode) {
            1 -> {
                // A pending return URL is loaded even when access is open, so it takes priority
                // over hiding the closure.
                if (isOpen && returnedFromSub.isNullOrEmpty()) {
                    // Acceso permitido y sin URL de retorno: se oculta el cierre
                    onShowWebView(false)
                } else {
                    var _url = CierreApp.getCredentials(context).urlEstatus

                    if (!Utilities.isNullorEmpty(_url)) {
                        // Tienes una URL de retorno: se carga en el cierre
                        if (Utilities.isNullorEmpty(Utilities.getQueryString(_url, "tkFB"))) {
                            // tkFB is added only when missing, so a URL that already carries it is
                            // not given a second one.
                            _url += "&tkFB=" + Cierre.getIdProfile()
                        }
                        Log.e("CierreScreen", "* Loading urlEstatus : $_url")
                        // Needed because the null check inside Utilities.isNullorEmpty does not
                        // let Kotlin smart-cast _url.
                        if (_url != null) {
                            onLoadUrl(_url)
                        }

                        // The return URL is cleared in memory and in preferences, then the
                        // credentials are saved, so the next check shows the normal closure
                        // instead of loading it again.
                        CierreApp.getCredentials(context).urlEstatus = null
                        Cierre.saveUrlStatusToPreferences(context, null)
                        Cierre.saveCredentials(context, CierreApp.getCredentials(context))
                    } else {
                        //No tienes ninguna URL: pinta la pantalla de cierre normal
                        val url = if (CloseBehavior.isRegistered(context)) urlCierreReg else urlCierre
                        onShowWebView(true)
                        onLoadUrl(url)
                    }
                }
                Log.d("CierreScreen", "[${trialId()}] checkCierre() Mode:AUTO, navStatus:$byNavStatus, isOpenByBehavior:$byRules, showCierre:$showCierre")
            }
            else -> {
                // Flujo custom: aquí solo es logging.
                Log.w("CierreScreen", "[${trialId()}] checkCierre() Mode:CUSTOM, navStatus:$byNavStatus, isOpenByBehavior:$byRules, showCierre:$showCierre")
            }
        }
    }
}
