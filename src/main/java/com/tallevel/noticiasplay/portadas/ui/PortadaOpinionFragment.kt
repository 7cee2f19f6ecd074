/*
 * Shows an opinion cover screen. onCreate copies the feed URL and column count into the view
 * model, then builds a personalization client from config values and app strings. onCreateView
 * inflates the layout, asks the view model to fetch the cover, and renders its state in a
 * ComposeView. It also supplies the injected image transformer builder to that content through a
 * composition local. Arguments must be set through getInstance first, because requireArguments
 * throws when none exist.
 */
package com.tallevel.noticiasplay.portadas.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverState
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PortadaOpinionFragment : Hilt_PortadaOpinionFragment() {

    private lateinit var infoStatsPersonalize: InfoStatsPersonalize
    internal var coverId: Int = 0
    private var cvOpinionCover: ComposeView? = null

    private lateinit var personalizeApi: PersonalizeApi

    @Inject
    lateinit var imageTransformerBuilder: ImageTransformerBuilder

    internal val viewModel: OpinionCoverViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing feed URL becomes an empty string. It must be set here, before fetchCover is
        // called in onCreateView.
        viewModel.feedUrl = requireArguments().getString(ARG_FEED_URL) ?: ""
        viewModel.numberOfColumns = Utils.getNumColumns(requireContext())
        // getInt yields 0 when the key is absent, which matches the field's default.
        coverId = requireArguments().getInt(ARG_ID_PORTADA)

        // Each personalization endpoint falls back to an empty string when its config key is
        // missing.
        val urlPersonalizePutEvento =
            Utils.getDataManager(requireContext())
                .getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, "")
        val urlPersonalizeGetRecomendacion =
            Utils.getDataManager(requireContext())
                .getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, "")

        personalizeApi = PersonalizeApi(
            requireContext(),
            urlPersonalizePutEvento,
            urlPersonalizeGetRecomendacion,
            getString(R.string.plazadesc),
            getString(R.string.idgrupo),
            InfoGR.getVersionName(requireContext()) ?: "",
            Build.VERSION.RELEASE
        )

        infoStatsPersonalize = InfoStatsPersonalize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_portada, container, false)
        // This runs on every view recreation, while the view model outlives the view.
        viewModel.fetchCover()
        // Safe calls are used because findViewById returns null when the layout lacks this id.
        cvOpinionCover = view.findViewById(R.id.cv_block_cover)
        cvOpinionCover?.visibility = View.VISIBLE
        cvOpinionCover?.setContent {
            // The state is collected only while the lifecycle is at least STARTED.
            val state: OpinionCoverState by viewModel.state.collectAsStateWithLifecycle()
            CompositionLocalProvider(LocalImageTransformerUrlBuilder provides imageTransformerBuilder) {
                OpinionCoverContent(fragment = this@PortadaOpinionFragment, state = state)
            }
        }

        return view
    }

    override fun onDestroyView() {
        (activity as? MainActivity)?.clearIntentAction()
        super.onDestroyView()
    }

    companion object {

        const val TAG = "PortadaOpinionFragment"
        const val ARG_FEED_URL = "feed_url"
        const val ARG_ID_PORTADA = "id_portada"

        /**
         * The factory stores the id and feed URL in the arguments bundle that onCreate reads.
         */
        fun getInstance(idPortada: Int, feedUrl: String): PortadaOpinionFragment {
            val portadaFragment = PortadaOpinionFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_ID_PORTADA, idPortada)
            bundle.putString(ARG_FEED_URL, feedUrl)
            portadaFragment.arguments = bundle
            return portadaFragment
        }
    }
}
