/*
 * Hosts the printed-edition screen: it gets the list of issue groups, selects today's issue or an
 * earlier one, downloads that issue's sections, and renders them through a Compose
 * PrintedIssueScreen. The groups come from an XML feed or from a process-wide cache in the
 * companion that is reused for one hour. filterGroups splits today's issue out of the groups.
 * DownloadImpresa then works on the shared sections list, and on success initData runs loadPages
 * off the main thread. setData sorts sections into daily, weekly and monthly lists and copies them
 * into PrintedEditionViewModel. The companion fields isToday, groupIndex and issueIndex pick the
 * issue that getFeedUrl and getEditionDate resolve, so Compose actions set them before each
 * download. onCreateView must initialise groups before onResume reaches downloadEI.
 */
package com.tallevel.noticiasplay.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ImpresaActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.interfaces.ChildClickListener
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.parser.GruposImpresaHandler
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.toPreviousEditionCover
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedEditionViewModel
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.screens.PrintedIssueScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadImpresa
import com.tallevel.noticiasplay.utilities.Utils
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Per-view data such as groups and sections lives on the instance. The current selection, the
 * permission flag and the groups cache live in the companion, so they outlive the view and are
 * shared by every instance.
 */
class EdicionImpresaFragment : Fragment() {

    /**
     * Read from the arguments in onCreate. Both argument keys are then removed, so a later read of
     * the same Bundle gets the default false and the section name is not applied again.
     */
    internal var cameFromScheme: Boolean = false
    internal var printedSectionName: String? = null
    /**
     * Set by filterGroups from the first issue of the first group, or from stored config when no
     * groups are available. getFeedUrl and getEditionDate return these two values while isToday is
     * true.
     */
    private var urlToday: String? = null
    private var todayDate: String? = null
    /**
     * completeGroups holds the groups as downloaded and is what onDestroyView puts into the
     * companion cache. groups is the filtered copy without today's issue, and groupIndex and
     * issueIndex index into it.
     */
    private lateinit var completeGroups: MutableList<ImpresaGrupo>
    private lateinit var groups: MutableList<ImpresaGrupo>
    /**
     * Colours and drawables are resolved once in onCreate. switchTheme only uses the two
     * background colours: bkgColorDark for previous issues and bkgColor for today.
     */
    private var bkgColorDark = 0
    private var txtColorDark = 0
    private lateinit var bkgButtonDark: Drawable
    private var bkgColor = 0
    private var txtColor = 0
    private lateinit var bkgButton: Drawable
    private lateinit var icDrawer: Drawable
    /**
     * Found in onCreateView, and its setContent holds the whole Compose UI and its action handler.
     */
    private var cvPrintedIssueScreen: ComposeView? = null

    /**
     * Built through the factory with this fragment. The fragment drives it by pushing sections,
     * ads, covers and flags into its state.
     */
    internal val viewModel: PrintedEditionViewModel by viewModels {
        EdicionImpresaFragmentViewModelFactory(this)
    }

    /**
     * Shared by every DownloadImpresa run. A callback that arrives after the view is gone is
     * dropped, because view is null then. On success initData() calls requireView(), which is safe
     * here because the view was just checked.
     */
    private val downloadImpresaListener = object : DownloadListener {
        override fun onXMLReady(res: Boolean) {
            view?.let {
                if (res) {
                    initData()
                } else {
                    Utilities.showCustomToast(
                        it.context.getString(R.string.impresa_msg_nodescarga),
                        Toast.LENGTH_LONG,
                        Toast.LENGTH_LONG,
                        it.context
                    )
                }
            }
        }

        override fun onImagesReady() {}
    }

    /**
     * Goes through the one-second debounce in isPressedEnabled, then treats the tapped thumbnail
     * as an ImpresaSeccion and opens it.
     */
    private val childListener = object : ChildClickListener { override fun OnChildClick(child: com.tallevel.grdroid.imagenes.Thumbnail?, position: Int) {
        if (isPressedEnabled()) {
            showSectionDetailFragment(child as ImpresaSeccion?)
        }
    } }

    /**
     * The web-based ad from the non-Nexus path. refreshView does nothing until
     * Advertisement.getInstance has returned and this field is set.
     */
    private var advertisement: Advertisement? = null
    /**
     * auxSelection keeps the previous value of currentSelection, so onDismissDialog can restore it
     * after the sections menu closes. The today, previous-issue and sections actions set
     * currentSelection to 0, 1 and 2.
     */
    private var auxSelection = 0
    private var currentSelection = 0
    /**
     * Handed to every DownloadImpresa run and read by setData, which splits it by idPublicacion
     * into the three lists below.
     */
    internal val sections = mutableListOf<ImpresaSeccion>()
    internal val dailySection = mutableListOf<ImpresaSeccion>()
    private val weeklySection = mutableListOf<ImpresaSeccion>()
    private val monthlySection = mutableListOf<ImpresaSeccion>()
    /**
     * Uses the same yyyyMMdd pattern as issue dates and the stored edition date. SimpleDateFormat
     * keeps mutable state, so each instance here should be used from one thread at a time.
     */
    @SuppressLint("SimpleDateFormat")
    internal val dateParser = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)

    /** The issue's date as saved by loadPages (yyyyMMdd). */
    internal val editionDate: String?
        @JvmName("getStoredEditionDate") get() = Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext)
            .getConfig(Config.VAL_EI_FECHA_EDICION)

    /**
     * This parser and the two below format with Utils.LOCALE_MX, so the month text follows that
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    internal val monthParser = SimpleDateFormat("MMMM", Utils.LOCALE_MX)

    @SuppressLint("SimpleDateFormat")
    internal val dayParser = SimpleDateFormat("d", Utils.LOCALE_MX)

    @SuppressLint("SimpleDateFormat")
    internal val yearParser = SimpleDateFormat("yyyy", Utils.LOCALE_MX)

    /**
     * Takes one of three routes. With no groups and no sections, it fetches the groups feed first
     * and continues in onGroupsDownloaded. When sections are empty or hayConexion is true, it
     * downloads the issue at url. Otherwise it only reloads pages from the sections already held.
     * groups must already be initialised, which onCreateView guarantees. url is used only on the
     * second route.
     */
    private fun downloadEI(mainView: View, url: String?, hayConexion: Boolean) {
        Log.d(TAG, "downloadEI() $this")
        if (Utils.isNullorEmptyList(groups) && Utils.isNullorEmptyList(sections)) {
            val dbm = Utils.getDataManager(MyApplicationContext.myApplicationContext)
            val urlImpresaGrupos = dbm.getConfig(Config.URL_IMPRESA_GRUPOS)
            val grupold: MutableList<ImpresaGrupo> = ArrayList()
            // The handler fills grupold while parsing. res is not passed on, so onGroupsDownloaded
            // decides only from whether grupold received any groups.
            Net.downloadXML(
                urlImpresaGrupos, Xml.Encoding.UTF_8,
                GruposImpresaHandler(grupold), null,
                object : DownloadListener {
                    override fun onXMLReady(res: Boolean) {
                        onGroupsDownloaded(grupold)
                    }

                    override fun onImagesReady() {}
                }
            )
        } else if (Utils.isNullorEmptyList(sections) || hayConexion) {
            DownloadImpresa(
                requireContext(),
                url,
                getEditionDate(),
                sections,
                isToday,
                downloadImpresaListener,
            ).start()
        } else {
            initData(mainView)
        }
    }

    /**
     * Dropped when the view is gone. With groups, it stamps and caches them, then rebuilds groups,
     * urlToday and todayDate. Without groups, it falls back to the last stored today URL and date.
     * Either way the issue download starts only after filterGroups, because getFeedUrl and
     * getEditionDate read what filterGroups sets.
     */
    private fun onGroupsDownloaded(grupold: List<ImpresaGrupo>?) {
        view?.let {
            if (!Utils.isNullorEmptyList(grupold)) {
                grupold?.also { groups ->
                    setGruposTst(System.currentTimeMillis())
                    setImpresaGrupoList(groups)
                    completeGroups = groups.toMutableList()
                    filterGroups(it.context, completeGroups)
                    DownloadImpresa(
                        requireContext(),
                        getFeedUrl(),
                        getEditionDate(),
                        sections,
                        isToday,
                        downloadImpresaListener,
                    ).start()
                }
            } else {
                // Passing null empties groups and restores urlToday and todayDate from config. The
                // toast is shown when either stored value is empty.
                filterGroups(it.context, null)
                if (Utilities.isNullorEmpty(todayDate) || Utilities.isNullorEmpty(
                        urlToday,
                    )
                ) {
                    Utilities.showCustomToast(
                        getString(R.string.impresa_msg_nodescarga),
                        Toast.LENGTH_LONG,
                        Toast.LENGTH_LONG,
                        it.context,
                    )
                    DownloadImpresa(
                        requireContext(),
                        getFeedUrl(),
                        getEditionDate(),
                        sections,
                        isToday,
                        downloadImpresaListener,
                    ).start()
                } else {
                    DownloadImpresa(
                        requireContext(),
                        getFeedUrl(),
                        getEditionDate(),
                        sections,
                        isToday,
                        downloadImpresaListener,
                    ).start()
                }
            }
        }
    }

    /**
     * Stops early when Utils.showAdsByUserProfile refuses. The AD_IMPRESA_PORTADA ad config must
     * exist, because the !! throws otherwise. adType 1 takes the Nexus path, which hands the ad to
     * the view model. Any other type builds a web Advertisement. Nothing is built when
     * shouldShowAd is false.
     */
    private fun downloadAdvertisement() {
        if (!Utils.showAdsByUserProfile(activity, 2)) {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios!")
            return
        }
        val context = requireContext()
        val dpi = Screen.getDensidad(context)
        val manager = Utils.getDataManager(context)
        val adc = manager.getAdConfig(Config.AD_IMPRESA_PORTADA)!!
        val adType = adc.adType
        val isNexus = adType == 1
        if (adc.shouldShowAd(adc.getPlacement(context), isNexus)) {
            // Saves the close time for this ad slot, but only while the fragment still has a view.
            val closeListener = View.OnClickListener { v: View ->
                if (view != null) {
                    Utils.getDataManager(v.context).saveAdConfigTimestamp(
                        Config.AD_IMPRESA_PORTADA,
                        System.currentTimeMillis()
                    )
                }
            }
            if (isNexus) {
                if (adc.hasPlacements()) {
                    Log.d(
                        TAG,
                        "EdicionImpresaFragment adc.adBrowseOut : " + adc.adBrowseOut
                                + " | AD_OPEN_EX_BROWSER:" + manager.getConfig(Config.AD_OPEN_EX_BROWSER)
                    )

                    // Opens in the external browser when either the global config is the string
                    // "1" or this ad's adBrowseOut is 1.
                    adc.openExBrowser = (
                        "1" == manager.getConfig(Config.AD_OPEN_EX_BROWSER)
                                || 1 == adc.adBrowseOut
                    )
                    // The Nexus ad is shown through view-model state, so the Compose screen places
                    // it and the fragment adds no view for it.
                    val nexus =
                        AdvertisementNexus.getInstance(context, adc)
                    viewModel.updateAd(nexus)
                    viewModel.displayAd()
                    nexus.setAdvertisementListener(EdicionImpresaFragmentAdvertisementListener())
                }
            } else {
                // Falls back to the string resource when the config entry is empty.
                var ligaUniv = Utils.getDataManager(MyApplicationContext.myApplicationContext)
                    .getConfig(Config.URL_WS_LIGA_UNIVERSAL)
                if (ligaUniv.isEmpty()) ligaUniv = MyApplicationContext.myApplicationContext.getString(R.string.ligaUniversal)
                val wsArticulos =
                    Utils.getDataManager(MyApplicationContext.myApplicationContext).getConfig(Config.URL_WS_ARTICULOS)

                // Converts the screen size to dp by dividing by the density. Example:
                // Screen.getWidth 1080 at density 2.625 gives 411.4, which toInt truncates to 411.
                val heightDP = (Screen.getHeight(context) / dpi).toInt()
                val widthDP = (Screen.getWidth(context) / dpi).toInt()

                val url = Utils.processAdUrl(requireContext(), adc.url, widthDP, heightDP, null, null)
                val adListener: ADListener = object : ADListener {
                    // Turns the ad's HTML size back into pixels, e.g. 320 by 50 at density 3
                    // becomes 960 by 150. It then centres the ad view, which requires its
                    // layoutParams to be RelativeLayout.LayoutParams.
                    override fun refreshView(ad: BaseAdvertisement) {
                        if (view != null && advertisement != null) {
                            viewModel.updateLegacyAd(advertisement as BaseAdvertisement)

                            val aux = (ad.htmlWidth * dpi).toInt()
                            val aux2 = (ad.htmlHeight * dpi).toInt()

                            advertisement!!.setDimens(aux, aux2)
                            val params = advertisement!!.view.layoutParams as RelativeLayout.LayoutParams
                            params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }

                    override fun onADSuccess(advert: BaseAdvertisement) {}
                }
                val validIgnoreDomains =
                    Utils.getDataManager(context).getConfig(Config.VAL_IGNORE_DOMAINS)

                advertisement = Advertisement.getInstance(
                    context,
                    url,
                    adc,
                    adListener,
                    validIgnoreDomains,
                    false,
                    CustomWebViewClient(
                        requireContext().applicationContext,
                        ligaUniv,
                        wsArticulos
                    )
                )
                // Attached after creation so that closing the ad records the timestamp.
                advertisement!!.setCloseListener(closeListener)
            }
        }
    }

    /**
     * Today's date while isToday is set. Otherwise it is the fecha of issue issueIndex in group
     * groupIndex of groups, which no longer holds today's issue. Example: groupIndex 1 and
     * issueIndex 3 give the fourth remaining issue of the second group. Either index out of range
     * gives null instead of throwing.
     */
    internal fun getEditionDate(): String? {
        if (isToday) {
            return todayDate
        }
        groups.getOrNull(groupIndex)?.issues?.getOrNull(issueIndex)?.let {
            return it.fecha
        }
        return null
    }

    /**
     * Callers pass null or a non-empty list, because grupold[0] would throw on an empty list. The
     * first issue of the first group is treated as today's issue and stored in config for the
     * fallback branch. groups keeps everything else. Example: if the first group held only today's
     * issue, its clone becomes empty and is removed, so index 0 of groups is the next group.
     */
    private fun filterGroups(
        context: Context, grupold: List<ImpresaGrupo>?,
    ) {
        val dbm = Utils.getDataManager(context)
        if (grupold != null) {
            groups = grupold.toMutableList()
            grupold[0].issues?.get(0)?.let {
                urlToday = it.issueUrl
                todayDate = it.fecha
            }
            dbm.saveConfig(Config.URL_LAST_IMPRESA, urlToday, true)
            dbm.saveConfig(Config.VAL_LAST_IMPRESA_DATE, todayDate, true)
            val firstGroup = grupold[0]
            groups.remove(firstGroup)
            // The first group is replaced by a copy without today's issue
            val todayGroup = firstGroup.clone()
            groups.add(0, todayGroup)
            todayGroup.issues?.removeAt(0)
            if (Utils.isNullorEmptyList(todayGroup.issues)) {
                groups.remove(todayGroup)
            }
        } else {
            groups = mutableListOf()
            urlToday = dbm.getConfig(Config.URL_LAST_IMPRESA)
            todayDate = dbm.getConfig(Config.VAL_LAST_IMPRESA_DATE)
        }
    }

    /**
     * Dark background for a previous issue, normal background for today. A null view is ignored.
     */
    private fun switchTheme(mainView: View?, isPrevious: Boolean) {
        if (mainView != null) {
            mainView.setBackgroundColor(if (isPrevious) bkgColorDark else bkgColor)
        }
    }

    /**
     * Asks for write-storage permission at most once per process, and only when it is not granted
     * and a rationale should be shown. In every other case it downloads at once with hayConexion
     * false, which reuses already loaded sections.
     */
    private fun checkPermission(mainView: View) {
        val wperm = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!permissionRequested && wperm != PackageManager.PERMISSION_GRANTED
            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            permissionRequested = true
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_PERMISOS
            )
        } else {
            downloadEI(mainView, getFeedUrl(), false)
        }
    }

    /**
     * Follows the same selection rules as getEditionDate but returns the issue URL, again giving
     * null when either index is out of range.
     */
    private fun getFeedUrl(): String? {
        if (isToday) {
            return urlToday
        }
        groups.getOrNull(groupIndex)?.issues?.getOrNull(issueIndex)?.let {
            return it.issueUrl
        }
        return null
    }

    /**
     * Resolves the view on the calling thread, because requireView throws when there is no view.
     * The work runs in the view lifecycle scope, so it is cancelled when the view is destroyed.
     */
    private fun initData(mainView: View? = null) {
        val v = mainView ?: requireView()
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                loadPages(this@EdicionImpresaFragment, v)
            }
        }
    }

    /**
     * Null is ignored. Pages missing from a section with an id are loaded from the data manager
     * for today or a previous issue. Id "0" means the section id is first looked up by name. A
     * null name gives an empty list. The activity opens only when the section ends up with pages.
     */
    internal fun showSectionDetailFragment(section: ImpresaSeccion?) {
        section?.let {
            val id = it.id
            if (Utilities.isNullorEmptyList(it.paginas) && id != null) {
                if (id == "0") {
                    val aux = it.nombre
                    val idSeccion =
                        aux?.let {
                            Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext)
                                .getIdOfSeccion(it).toString()
                        }
                    val pagEnts = idSeccion?.let {
                        Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext)
                            .getPaginasEIPorSeccion(it, isToday)
                    } ?: listOf()
                    it.paginas = pagEnts.toMutableList()
                } else {
                    it.paginas = Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext)
                        .getPaginasEIPorSeccion(id, isToday)
                }
            }
            if (it.paginas.isNotEmpty()) {
                ImpresaActivity.open(requireContext(), it)
            }
        }
    }

    /**
     * Does nothing when sections is empty, so the view model keeps its previous lists. Sections
     * whose idPublicacion is none of the three constants are left out of every list.
     */
    internal suspend fun setData() {
        if (sections.isNotEmpty()) {
            dailySection.clear()
            weeklySection.clear()
            monthlySection.clear()
            val categoriasSeccionList = mutableListOf<CategoriaSeccion>()
            // Reformats the stored yyyyMMdd edition date into day, abbreviated month and two-digit
            // year. The result names the daily category when the issue is not today's.
            val fecha = Utilities.dateFormatter(
                "yyyyMMdd",
                "d MMM yy",
                Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext)
                    .getConfig(Config.VAL_EI_FECHA_EDICION)
            )
            val name1 = if (isToday) "HOY" else fecha!!
            val categoriaSeccion1 = CategoriaSeccion().also { it.nombre = name1 }
            categoriaSeccion1.id = SECC_DIARIAS
            val categoriaSeccion2 = CategoriaSeccion().also { it.nombre = "Semanales" }
            categoriaSeccion2.id = SECC_SEMANALES
            val categoriaSeccion3 = CategoriaSeccion().also { it.nombre = "Mensuales" }
            categoriaSeccion3.id = SECC_MENSUALES
            val aux = mutableListOf<SeccionLite>()
            val aux2 = mutableListOf<SeccionLite>()
            val aux3 = mutableListOf<SeccionLite>()
            sections.forEach { section ->
                val seccionLite = SeccionLite()
                seccionLite.name = section.nombre
                // A non-numeric section id becomes 0.
                seccionLite.id = Utilities.coarseInt(section.id, 0)
                seccionLite.thumbnail = section.thumbnailUrl
                when (section.idPublicacion) {
                    SECC_DIARIAS -> {
                        dailySection.add(section)
                        aux.add(seccionLite)
                    }

                    SECC_SEMANALES -> {
                        weeklySection.add(section)
                        aux2.add(seccionLite)
                    }

                    SECC_MENSUALES -> {
                        monthlySection.add(section)
                        aux3.add(seccionLite)
                    }

                    else -> Unit
                }
            }
            categoriaSeccion1.lstSeccionesLite = aux
            categoriaSeccion2.lstSeccionesLite = aux2
            categoriaSeccion3.lstSeccionesLite = aux3
            categoriasSeccionList.add(categoriaSeccion1)
            categoriasSeccionList.add(categoriaSeccion2)
            categoriasSeccionList.add(categoriaSeccion3)
            // The state gets copies: these lists are cleared and refilled on the next load, which
            // a screen still showing them must not see half done.
            viewModel.updatePagesUrls(dailySection.map { it.urlImgPortada.orEmpty() })
            viewModel.updateDailyIssue(dailySection.toList())
            viewModel.updateWeeklyIssue(weeklySection.toList())
            viewModel.updateMonthlyIssue(monthlySection.toList())
        }
    }

    /**
     * Searches the list for the given type, or all sections for an unknown type, and matches the
     * name without regard to case. No match passes null, which showSectionDetailFragment ignores.
     */
    fun showSection(sectionType: Int, sectionName: String) {
        (when (sectionType) {
            SECC_DIARIAS -> dailySection
            SECC_SEMANALES -> weeklySection
            SECC_MENSUALES -> monthlySection
            else -> sections
        }).firstOrNull { it.nombre.equals(sectionName, true) }.let {
            showSectionDetailFragment(it)
        }
    }

    /**
     * ClickSections saved the old selection in auxSelection. Closing the sections dialog puts it
     * back.
     */
    fun onDismissDialog(tipoDialogo: Int) {
        if (tipoDialogo == DIALOGO_SECCIONES) {
            currentSelection = auxSelection
        }
    }

    /**
     * Resolves theme resources once. The !! calls require each drawable to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate() $this")
        resources.also {
            bkgColorDark =
                ResourcesCompat.getColor(it, R.color.ImpresaToc_bkg_item_selected, null)
            txtColorDark = ResourcesCompat.getColor(it, R.color.black, null)
            bkgButtonDark =
                ResourcesCompat.getDrawable(it, R.drawable.button_style_black, null)!!
            bkgColor = ResourcesCompat.getColor(it, R.color.black, null)
            txtColor = ResourcesCompat.getColor(it, R.color.colorAccent, null)
            bkgButton = ResourcesCompat.getDrawable(it, R.drawable.button_style, null)!!
            icDrawer = ResourcesCompat.getDrawable(it, R.drawable.ic_drawer, null)!!
        }
        arguments?.let {
            cameFromScheme = it.getBoolean(KEY_CAME_FROM_SCHEME, false)
            if (cameFromScheme) {
                this.printedSectionName = it.getString(KEY_IMPRESA_SECION_NOMBRE)
                it.remove(KEY_CAME_FROM_SCHEME)
                it.remove(KEY_IMPRESA_SECION_NOMBRE)
            }
        }
    }

    /**
     * Runs in this order: ad, groups cache, theme, Compose content. groups and completeGroups are
     * always assigned here, which the lateinit reads in downloadEI, getFeedUrl and onDestroyView
     * depend on.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val mainView = inflater.inflate(R.layout.edicion_impresa_activity, container, false)

        downloadAdvertisement()

        // Copies gruposTst unchanged when it is positive, or 0 otherwise.
        val tst = when {
            gruposTst > 0 -> gruposTst

            else -> 0L
        }
        setGruposTst(tst)
        when {
            // Reuses the cached groups only when the list is non-empty and less than
            // EI_GROUPS_EXPIRY old. Otherwise both lists start empty, so the next downloadEI
            // fetches the feed.
            !Utilities.isNullorEmptyList(impresaGrupoList) && System.currentTimeMillis() - tst < EI_GROUPS_EXPIRY -> {
                completeGroups = impresaGrupoList!!.toMutableList()
                filterGroups(mainView.context, completeGroups)
            }
            else -> {
                completeGroups = mutableListOf()
                groups = mutableListOf()
            }
        }

        switchTheme(mainView, !isToday)
        viewModel.setIsTodayTo(isToday)
        cvPrintedIssueScreen = mainView.findViewById(R.id.cv_printed_issue_screen)
        cvPrintedIssueScreen?.setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()
            val deviceSize = viewModel.isTablet(calculateWindowSizeClass(activity = requireActivity()))
            val monthsListState = viewModel.monthsListState
            // Keyed on state, so the handler is rebuilt whenever the state changes. The index
            // lookups into state.dailyIssue, weeklyIssue and monthlyIssue therefore read the lists
            // currently shown.
            val onAction = remember(state) {
                { action: PrintedIssueAction ->
                    when (action) {
                        PrintedIssueAction.ClickIssueOfTheDay -> {
                            viewLifecycleOwner.lifecycleScope.launch { openTodayIssue(this@EdicionImpresaFragment) }
                            // The selection must be set before downloadEI, because getFeedUrl
                            // reads isToday and the indices. hayConexion true forces a new issue
                            // download whenever groups are known.
                            groupIndex = 0
                            issueIndex = 0
                            isToday = true
                            viewModel.setIsTodayTo(true)
                            switchTheme(view, !isToday)
                            downloadEI(requireView(), getFeedUrl(), true)
                            auxSelection = currentSelection
                            currentSelection = 0
                        }
                        // Saves the selection before switching to the sections menu, so
                        // onDismissDialog can restore it.
                        PrintedIssueAction.ClickSections -> {
                            auxSelection = currentSelection
                            currentSelection = 2
                            MainActivity.Intents.openLeftMenu(requireContext())
                        }
                        is PrintedIssueAction.ClickWeeklyPage -> {
                            showSectionDetailFragment(state.weeklyIssue[action.index])
                        }
                        is PrintedIssueAction.ClickMonthlyPage -> {
                            showSectionDetailFragment(state.monthlyIssue[action.index])
                        }
                        PrintedIssueAction.ClickPreviousEditions -> {
                            if (Connectivity.isOnline(requireContext())) {
                                // The covers and month titles come from groups, so their positions
                                // match the groupIndex and issueIndex that ClickPreviousIssue
                                // stores.
                                viewModel.updatePreviousCovers(groups.getOrNull(state.selectedMonth)?.issues?.map { it.toPreviousEditionCover() } ?: listOf())
                                viewModel.updateMonths(
                                    groups.map { group ->
                                        group.titulo
                                    },
                                )
                                viewModel.displayPreviousEditionsDialog()
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.no_conexion_internet),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                        is PrintedIssueAction.ClickNavigationBarButton -> {
                            if (activity is MainActivity) {
                                (activity as MainActivity).onClickNavigationBarButton(
                                    index = action.index,
                                )
                            }
                        }
                        PrintedIssueAction.DismissPreviousEditions -> {
                            viewModel.hidePreviousEditionsDialog()
                        }
                        is PrintedIssueAction.ClickPreviousIssue -> {
                            viewModel.hidePreviousEditionsDialog()
                            viewLifecycleOwner.lifecycleScope.launch { openPreviousIssue(this@EdicionImpresaFragment) }
                            groupIndex = state.selectedMonth
                            issueIndex = action.index
                            isToday = false
                            viewModel.setIsTodayTo(false)
                            switchTheme(mainView, !isToday)
                            downloadEI(mainView, getFeedUrl(), true)
                            currentSelection = 1
                        }
                        is PrintedIssueAction.ClickMonth -> {
                            viewModel.selectMonth(action.index)
                            viewModel.updatePreviousCovers(groups.getOrNull(action.index)?.issues?.map { it.toPreviousEditionCover() } ?: listOf())
                        }
                        is PrintedIssueAction.ClickIssuePage -> {
                            showSectionDetailFragment(state.dailyIssue[action.index])
                        }
                        is PrintedIssueAction.AllowMobileDataForDownloadingEIChanged -> {
                            viewModel.setAllowMobileDataCheck(
                                allow = action.allow,
                            )
                        }
                        PrintedIssueAction.DismissMobileDataDialog -> {
                            viewModel.setShowConfirmDownloadWithMobileDataDialog(false)
                        }
                        PrintedIssueAction.CancelDownload -> {
                            viewModel.cancelDownload()
                        }
                        is PrintedIssueAction.Download -> {
                            // Checks run in order. Without a subscription there is only a toast.
                            // On mobile data with nothing yet confirmed, the confirm dialog opens.
                            // Without Wi-Fi, the download is refused unless the device is on
                            // mobile data and either the action or the saved preference allows it.
                            // Example: on mobile data with action.allowMobileData true, it reaches
                            // viewModel.download().
                            val isConnectedToMobileData = Connectivity.isConnectedMobile(requireContext())
                            if (!CierreApp.existeSubscripcion(requireContext())) {
                                Toast.makeText(
                                    requireContext(),
                                    "Función no disponible sin suscripción",
                                    Toast.LENGTH_SHORT,
                                ).show()
                            } else if (isConnectedToMobileData && !state.mobileDataChecked && !action.allowMobileData) {
                                viewModel.setShowConfirmDownloadWithMobileDataDialog(
                                    bool = true,
                                )
                            } else if (!Connectivity.isConnectedWifi(requireContext()) &&
                                (!isConnectedToMobileData || !action.allowMobileData) &&
                                (!isConnectedToMobileData || !state.mobileDataIsAllowedForDownloadingEI)
                            ) {
                                Toast.makeText(
                                    requireContext(),
                                    "Favor de intentar más tarde",
                                    Toast.LENGTH_SHORT,
                                ).show()
                            } else {
                                viewModel.download()
                            }
                            // Saved whatever the outcome above, including when the download was
                            // refused.
                            if (action.persistAllowMobileData) {
                                viewModel.saveAllowMobileDataForDownloading(
                                    allow = action.allowMobileData,
                                )
                            }
                        }
                    }
                }
            }
            PrintedIssueScreen(
                state = state,
                monthsListState = monthsListState,
                isTablet = deviceSize,
                onAction = onAction,
            )
        }
        return mainView
    }

    /**
     * Downloads on this request code whether or not the permission was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISOS) {
            downloadEI(requireView(), getFeedUrl(), false)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume() $this")
        // Runs only while MainActivity shows the printed-edition module. It needs the view, which
        // exists from onCreateView until onDestroyView.
        if (activity is MainActivity && (activity as MainActivity).currentModule == MainActivity.MODULE_EDICION_IMPRESA) {
            checkPermission(requireView())
        }
    }

    override fun onDestroyView() {
        // Hands the full groups to the companion cache for the next view. The timestamp is not
        // renewed here, so the expiry still counts from the last download.
        if (!Utils.isNullorEmptyList(completeGroups)) {
            completeGroups.let {
                setImpresaGrupoList(it)
            }
        }
        super.onDestroyView()
    }

    /**
     * These fields live for the whole process and are shared by every instance of the fragment.
     */
    companion object {
        const val TAG = "EdicionImpresaFragment"

        private const val REQUEST_CODE_EDICIONES_ANTERIORES = 0x01FA // 506
        private const val REQUEST_CODE_PERMISOS = 0x01FB // 507

        /**
         * Starts at the time the companion is first loaded, so a press within a second of that
         * time is refused.
         */
        private var lastPressed = System.currentTimeMillis()

        /**
         * Example: a press at t passes. A second press at t+400 ms is refused and does not move
         * lastPressed. A press at t+1200 ms passes.
         */
        fun isPressedEnabled(): Boolean {
            return if (System.currentTimeMillis() - lastPressed > 1000) {
                lastPressed = System.currentTimeMillis()
                true
            } else {
                false
            }
        }

        const val KEY_CAME_FROM_SCHEME = "cameFromScheme"
        const val KEY_IMPRESA_SECION_NOMBRE = "impresaSeccionId"

        var gruposTst: Long = 0
            /**
             * The JvmName keeps this setter from clashing on the JVM with setGruposTst below,
             * which has the same signature. The same reason applies to impresaGrupoList.
             */
            @JvmName("putGruposTst") set
        fun setGruposTst(nuevoGrupoTst: Long) {
            gruposTst = nuevoGrupoTst
        }

        /**
         * The groups cache that onCreateView reuses while younger than EI_GROUPS_EXPIRY.
         */
        var impresaGrupoList: List<ImpresaGrupo>? = null
            @JvmName("putImpresaGrupoList") set
        fun setImpresaGrupoList(listaGrupos: List<ImpresaGrupo>?) {
            impresaGrupoList = listaGrupos
        }

        /**
         * Set after the first permission request, so the request is not repeated in this process.
         */
        private var permissionRequested = false
        internal var pageSelected = 0
        /**
         * Read by getFeedUrl, getEditionDate and the page lookups. Because it is shared, a new
         * instance starts on whatever selection the last instance left.
         */
        internal var isToday = true
        /**
         * Indices into the filtered groups of the current instance, not into completeGroups.
         */
        private var groupIndex = 0
        private var issueIndex = 0

        /**
         * Matched against ImpresaSeccion.idPublicacion, used as CategoriaSeccion ids, and accepted
         * as sectionType by showSection.
         */
        private const val SECC_DIARIAS = 0
        private const val SECC_SEMANALES = 1
        private const val SECC_MENSUALES = 2
        /**
         * One hour in milliseconds, compared with the time since gruposTst.
         */
        private const val EI_GROUPS_EXPIRY = 60 * 60 * 1000L
        const val DIALOGO_SECCIONES = 5
        private const val EI_SECCION_HOY = 0
        private const val EI_ANTERIORES = 1
        private const val EI_SECCIONES = 2

        /**
         * Runs apply first and then also. A scheme launch resets the shared isToday to true before
         * the fragment is created.
         */
        fun newInstance(
            cameFromScheme: Boolean,
            nombreSeccion: String?,
        ): EdicionImpresaFragment = EdicionImpresaFragment().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_CAME_FROM_SCHEME, cameFromScheme)
                putString(KEY_IMPRESA_SECION_NOMBRE, nombreSeccion)
            }
        }.also {
            if (cameFromScheme) {
                isToday = true
            }
        }

        /**
         * Lets Java callers read the shared flag through a static method.
         */
        @JvmStatic
        fun isToday(): Boolean {
            return isToday
        }

        @JvmStatic
        fun setPageSelected(position: Int) {
            pageSelected = position
        }
    }
}
