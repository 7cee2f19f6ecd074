package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.AppBarLayout
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloParcial
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.parser.WsNoticiasParser
import com.tallevel.noticiasplay.utilities.isOpen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.CustomCoordinatorLayout
import kotlinx.coroutines.Job

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

	private var ccl: CustomCoordinatorLayout? = null

	private var article: ArticuloBase? = null
	//Control para tablet
	private var isTablet = false
	private var isLandscape = false
	//Control de profundidad
	private var depthLevel = 0
	private var maxDepthReached = false
	internal var scrollPosition = 0
	private var idPortada = 0
	internal var nombreSeccion: String? = null
	private var requestTrial = false
	private var isFirstRel = false
	private var index = 0
	//Imagenes
	private var appBarLayout: AppBarLayout? = null
	private var fragmentIsVisible = false

	private var pagerImagePosition = 0
	//--- PARAMETROS CONFIGURABLES POR DISEŃO ---
	private var maxWidth = 0
	private var titleProportion = 0

	//Parametros
	private val DEFAULT_MAX_CHARS_COMMENT: Int
	private val DEFAULT_MAX_CHARS_COMMENT_NAME: Int
	private val DEFAULT_MAX_CHARS_COMMENT_LOCATION: Int
	internal var maxCharsComment: Int
	private var maxCharsName: Int
	private var maxCharsLocation: Int

	private var checkCierreByScrollListener: CustomCoordinatorLayout.CheckCierreByScrollListener? = null
	private var recommendationId: String? = null
	private val trialListener: TrialManager.TrialListener

	private var personalizeApi: PersonalizeApi? = null
	private var putEventoJob: Job? = null
	private var shouldRetryPutEvento = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		if(savedInstanceState != null) {
			pagerImagePosition = savedInstanceState.getInt("pagerImagePosition", 0)
		}

		val context = inflater.context
		// 600 dp in pixels. At density 2.0 this is 1200.
		maxWidth = (600 * Screen.getDensidad(context)).toInt()
		setHasOptionsMenu(true)

		// Share of screen height given to the title. On a 2000 px tall phone in portrait: 2000 ×
		// 0.22 = 440.
		titleProportion = if (isTablet) {
			(Screen.getHeight(context) * (if (isLandscape) 0.15f else 0.10f)).toInt()
		} else {
			(Screen.getHeight(context) * (if (isLandscape) 0.27f else 0.22f)).toInt()
		}

		// Gets data from arguments
			arguments?.let { args ->
				try {
					val keyNota = args.getString("keyNotaKey")
					val idNota = args.getInt("keyNotaId")
					val parent = requireActivity().javaClass.simpleName
					article = ExtrasHandler.get<ArticuloBase>(keyNota, parent)
					// Falls back to the stored article by id only if the handle lookup found
					// nothing. An id of 0 means none was passed.
					if(article == null && idNota != 0) {
						article = Utils.getDataManager(requireContext()).getArticulo(idNota)
					}
						nombreSeccion = args.getString("DFseccionNombre")
				depthLevel = args.getInt("depthLevel")
				scrollPosition = args.getInt("scrollPosition", scrollPosition)
				idPortada = args.getInt("idPortada", idPortada)
				requestTrial = args.getBoolean("requestTrial", false)
				isFirstRel = args.getBoolean("isFirstRel", false)
				index = args.getInt("index", 0)
			} catch (e: RuntimeException) {
				Log.e("DetailFragment", "onCreateView() " + e.message)
				requireActivity().finish()
				// Keeps the rest of this method from failing on null while the activity finishes.
				article = Articulo() // Empty object to avoid nullpointerexception
			}
		}
		//Control de maxima profundidad
		val max = Utilities.coarseInt(Utils.getDataManager(context).getConfig(Config.VAL_DETAIL_MAX_DEPTH_LEVEL), 3)
		// With a limit of 3, levels 0 to 2 stay below it and level 3 or more counts as reached.
		maxDepthReached = depthLevel >= max

		//Por si ocurre error muy extraŃo
			val articulo = article
			if(articulo == null) {
				Log.e("xxxxx", "Error article null")
				requireActivity().finish()
				// A blank view is returned because the activity is already finishing.
				return View(this.context)
			}
		val root = inflater.inflate(articulo.layoutId, container, false)
		createWebviewCierre(root, true)
		// Setup some controls
		ccl = root.findViewById<CustomCoordinatorLayout>(R.id.detail_coordinator)
		appBarLayout = root.findViewById(R.id.appBarParallax)
			if (articulo is ArticuloParcial) {
			if (articulo.articulo == null) {
				if (!Utilities.isNullorEmpty(articulo.urlArticulo)) {
					var ws: String = articulo.urlArticulo!!
					// A relative address is appended to the configured base, and [ID_APP] is
					// replaced by the group id. Addresses already starting with https: are used as
					// they are.
					if (!ws.startsWith("https:")) {
						ws = Utils.getDataManager(requireContext()).getConfig(Config.URL_WS_ARTICULOS) + articulo.urlArticulo
						val idgrupo = this.context?.getString(R.string.idgrupo) ?: ""
						ws = ws.replace("[ID_APP]", idgrupo)
					}
					val endPoint = ws
					Log.i("DetailFragment", "onCreateView()  [PersonalizeAPI]|[Cxense] opening articuloParcial.urlArticulo: $endPoint")
					JsonDownloader().parser(WsNoticiasParser(requireContext())).async(endPoint, object : Downloader.DownloadListener {
						override fun onDownloadReady(success: Boolean, downloadData: Map<String, Any?>?) {
							//Acaso se removio la actividad?
							if (downloadData != null && downloadData.isEmpty() && activity != null) {
								Downloader.onError(activity)
								requireActivity().finish()
							}
							Log.i("DetailFragment", "JsonDownloader() downloadData: $downloadData")
							val downloadedArticulo = downloadData?.get("article") as ArticuloBase?
							Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext).saveArticle(downloadedArticulo, 0)
							// The view can be gone by the time the download finishes, so the UI is
							// built only while it still exists.
							val rootView = view
							if (success && downloadedArticulo != null && rootView != null) {
									if (this@DetailFragment.article is ArticuloRel) {
									if (downloadedArticulo is ArticuloOpinion) {
										(article as ArticuloRel).mp3Url = downloadedArticulo.mp3Url
										if(isFirstRel) viewModelOnPageChanged.setPageChanged(this@DetailFragment.article!!, index)
									}
									if (downloadedArticulo is Articulo) {
										(article as ArticuloRel).mp3Url = downloadedArticulo.mp3Url
										if(isFirstRel) viewModelOnPageChanged.setPageChanged(this@DetailFragment.article!!, index)
									}
								}
									if (article is ArticuloPersonalize) {
										viewModelOnPageChanged.setPageChanged(downloadedArticulo, index)
										(article as? ArticuloPersonalize)?.articulo = downloadedArticulo
										// Sent only when the page is visible, open and flagged,
										// and its id differs from the last one recorded in the
										// activity view model, so revisiting a page does not
										// report it again.
										if (fragmentIsVisible && article?.isOpen(requireContext()) == true && downloadedArticulo.sendPutEvento == true && downloadedArticulo.infostatsIdfp != null && downloadedArticulo.infostatsIdfp != detailActivityViewModel.lastPutEventoSent) {
											val putResult = personalizeApi?.putEvento(downloadedArticulo.infostatsIdfp!!, downloadedArticulo.recommendationId, putEventoDelayMs, viewLifecycleOwner.lifecycleScope,
												{ detailActivityViewModel.lastPutEventoSent = downloadedArticulo.infostatsIdfp }
											)
											// Retry is flagged when the API returned a result but
											// declined to send now.
											shouldRetryPutEvento = putResult != null && !putResult.shallSend
											putEventoJob = putResult?.job
										} else {
											Log.d("DetailFragment", "Se cancela put evento")
											putEventoJob?.cancel()
											shouldRetryPutEvento = true
										}
									}
									// The downloaded article inherits the libre and libreReg flags
									// of the partial one.
									articulo.articulo = downloadedArticulo
									(articulo.articulo)?.libre = articulo.libre
							(articulo.articulo)?.libreReg = articulo.libreReg
							// The full layout is inflated into the deferred container, then the
							// progress bar is hidden.
							val white = rootView.findViewById<View>(R.id.frame_deferred_container) as FrameLayout
							val v2 = LayoutInflater.from(rootView.context).inflate(articulo.layoutId, white, false)
							white.addView(v2)
							buildUI(rootView, downloadedArticulo)
							rootView.findViewById<View>(R.id.detail_deferred_pbr).visibility = View.GONE
							if ((this@DetailFragment.article as ArticuloParcial).save)
								Utils.getDataManager(rootView.context).addToFavoritos(rootView.context, downloadedArticulo)
							setArticuloId(articulo.articulo!!.id)
							(requireActivity() as? DetailActivity)?.setupAudioPlaylist(downloadedArticulo)
						}
					}
					})
				}

				//You need to build UI with parcial data under this condition
			} else
				buildUI(root, articulo.articulo)
		} else {
			// Validar si se debe pedir prueba
			if (requestTrial && articulo.canRequestTrial()) articulo.tipo.let {
				// Tipo 8 is sent as 1. Any other tipo is sent as its own number.
				CloseBehavior.requestTrial(this.context, if (it == 8) 1.toString() else it.toString(), articulo.id.toString(), trialListener)
			}
			buildUI(root, articulo)
		}
		setLoaded(true)
		//Comentarios
		val mainLayout = root.findViewById<LinearLayout>(R.id.container_comentarios)


		//Config value limits
		val newMaxLimits = mutableListOf(DEFAULT_MAX_CHARS_COMMENT,DEFAULT_MAX_CHARS_COMMENT_NAME,DEFAULT_MAX_CHARS_COMMENT_LOCATION)
		val values = Utils.getDataManager(requireContext()).getConfig(Config.MAX_CHARS_COMMENTS)
		if(!values.isNullOrBlank()) {
			// Each comma-separated entry overwrites the default at the same position: comment,
			// name, then location. "500,40" sets comment 500 and name 40, and location keeps its
			// default.
			Utils.getDataManager(requireContext()).getConfig(Config.MAX_CHARS_COMMENTS).split(",").forEachIndexed { index, s ->
			    newMaxLimits[index] = s.toInt()
			}
		}
		maxCharsComment = newMaxLimits[0]
		maxCharsName = newMaxLimits[1]
		maxCharsLocation = newMaxLimits[2]

		// Side and bottom padding follow the system bars, and the top padding stays as it was.
		ViewCompat.setOnApplyWindowInsetsListener(root) { v, windowInsets ->
			val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

			val scrollView = v.findViewById<NestedScrollView>(R.id.nestedscroll)
			scrollView?.setPadding(
				insets.left,
				scrollView.paddingTop,
				insets.right,
				insets.bottom
			)

			windowInsets
		}
		if ( article is ArticuloOpinion) {
			val padding = root.findViewById<View>(R.id.header_info)
			// setPadding takes pixels, so this top padding does not scale with density.
			padding.setPadding(padding.paddingLeft,160,padding.paddingRight,padding.paddingBottom)
		}
		return root
	}

		fun updateActivityButtons(articulo: ArticuloBase?) {
			// A null article leaves the buttons unchanged.
			articulo ?: return
			this.viewModelOnPageChanged.setButtonsUpdate(articulo)
		}

		override fun onContentStatusUpdated(isOpen: Boolean) {
			Log.i("DetailFragment", "onContentStatusUpdated()")
			checkCierreByScrollListener = null
		}

}
