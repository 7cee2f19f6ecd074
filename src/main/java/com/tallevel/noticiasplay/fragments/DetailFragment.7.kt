package com.tallevel.noticiasplay.fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.utilities.isOpen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.Job

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    private var article: ArticuloBase? = null
    private var pagerImagePosition: Int = 0
    private var infoStatsPersonalize: InfoStatsPersonalize? = null
    private var personalizeApi: PersonalizeApi? = null
    private var fragmentIsVisible: Boolean = false
    private var recommendationId: String? = null

    private var putEventoJob: Job? = null
    private var shouldRetryPutEvento = false

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pagerImagePosition", pagerImagePosition)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment has no arguments. A missing key just leaves the
        // id null.
        recommendationId = requireArguments().getString("recommendationId")

        val urlPutEvento = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, "")

        val urlGetRecommendations = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, "")

        val userId = getString(R.string.plazadesc)
        val productId = getString(R.string.idgrupo)
        val deviceName = "4.1"
        val os = Build.VERSION.RELEASE

        personalizeApi = PersonalizeApi(
            requireContext(),
            urlPutEvento!!,
            urlGetRecommendations!!,
            userId,
            productId,
            deviceName,
            os
        )

        infoStatsPersonalize = InfoStatsPersonalize()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // LiveData from ViewModel
        detailActivityViewModel.credentialsUpdated.observe(viewLifecycleOwner) {
            var articulo = article
            if (article is ArticuloPersonalize && (article as ArticuloPersonalize).articulo != null) {
                articulo = (article as ArticuloPersonalize).articulo
            }

            articulo?.let {
                // Besides visibility, this path needs shouldRetryPutEvento, which only a cancelled
                // send or a hide turns on. A credentials update therefore never repeats a send
                // that is pending, and the lastPutEventoSent check stops it repeating one that is
                // done.
                if (it.sendPutEvento && it.isOpen(requireContext()) && it.infostatsIdfp != null &&
                    fragmentIsVisible
                    && shouldRetryPutEvento
                    && it.infostatsIdfp != detailActivityViewModel.lastPutEventoSent
                ) {
                    val idPublicacion = it.infostatsIdfp!!
                    val recommendationId =
                        if (it.recommendationId != null) it.recommendationId else null

                    val cancellable = personalizeApi?.putEvento(
                        idPublicacion,
                        recommendationId,
                        putEventoDelayMs,
                        viewLifecycleOwner.lifecycleScope
                    ) {
                        // Si se logra enviar, no podemos reintentar más
                        detailActivityViewModel.lastPutEventoSent = it.infostatsIdfp
                        Log.d(
                            "DetailFragment",
                            "Se completa putEvento ${it.infostatsIdfp}"
                        )
                    }

                    // Si se canceló el envío, habilitamos que se reintente
                    shouldRetryPutEvento = cancellable?.shallSend == false
                    putEventoJob = cancellable?.job
                }
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Kept so the credentials observer only sends while this page is shown.
        this.fragmentIsVisible = menuVisible

        var articulo = article
        // A personalized wrapper with an inner article is replaced by that article, whose fields
        // decide the send.
        if (article is ArticuloPersonalize && (article as ArticuloPersonalize).articulo != null) {
            articulo = (article as ArticuloPersonalize).articulo
        }

        // si el fragment no es visible no se envía el putEvento
        if (fragmentIsVisible && articulo != null && articulo.isOpen(requireContext()) &&
            articulo.sendPutEvento && articulo.infostatsIdfp != null &&
            articulo.infostatsIdfp != detailActivityViewModel.lastPutEventoSent
        ) {
            val idPublicacion = articulo.infostatsIdfp!!
            val recommendationId =
                if (articulo.recommendationId != null) articulo.recommendationId else null

            // The delayed send runs in the view's lifecycle scope, so it stops with the view. Its
            // job is kept so that hiding the page can cancel it.
            val putEventoCancellable = personalizeApi?.putEvento(
                idPublicacion, recommendationId, putEventoDelayMs, viewLifecycleOwner.lifecycleScope
            ) {
                // Later checks compare against this stored id, so each publication is sent at most
                // once.
                detailActivityViewModel.lastPutEventoSent = articulo.infostatsIdfp
                Log.d("DetailFragment", "Se completa putEvento ${articulo.infostatsIdfp}")
            }

            // Si se canceló el envío, habilitamos que se reintente
            shouldRetryPutEvento = putEventoCancellable?.shallSend == false
            // A null result, with no api, does not equal false, so retry stays off. Only an
            // explicit shallSend of false turns it on.
            putEventoJob = putEventoCancellable?.job
        } else {
            Log.d("DetailFragment", "Se cancela put evento")
            // Hiding the page drops any delayed send still waiting, and the retry flag lets a
            // later credentials update send it again.
            putEventoJob?.cancel()
            shouldRetryPutEvento = true
        }
    }
}
