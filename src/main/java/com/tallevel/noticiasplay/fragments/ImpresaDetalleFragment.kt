/*
 * Shows one printed-edition article as a Compose screen inside an inflated layout, with night mode
 * and font size taken from preferences. The article and position are set by newInstance, handed to
 * the ViewModel factory, then read back from the ViewModel so they survive recreation. The article
 * HTML is split around its table tags into text and table segments for the screen. Without an
 * article, the fragment pops itself off the back stack.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.screens.PrintedDetailScreen
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.viewmodels.ImpresaDetalleFragmentViewModel
import com.tallevel.noticiasplay.viewmodels.ImpresaDetalleState

class ImpresaDetalleFragment : Fragment() {

    // Created lazily on first access
    var overScrollListener: OnOverScrollChangedListener? = null
        get() {
            if (field == null) {
                field = object : OnOverScrollChangedListener { override fun onOverScrollChanged(overScroll: Int) { this@ImpresaDetalleFragment.overScroll = overScroll } }
            }
            return field
        }
        private set
    /**
     * Written both by the lazily created listener and by setOverScroll.
     */
    internal var overScroll = 0
    private var _id = 0
    private var articulo: ImpresaArticulo? = null
    private lateinit var cvScreen: ComposeView
    private var viewModel: ImpresaDetalleFragmentViewModel? = null

    fun setOverScroll(overScrollAmount: Int) {
        overScroll = overScrollAmount
    }

    /**
     * Sets the activity's local night mode only when it is an AppCompatActivity, and always
     * forwards the flag to the ViewModel so the screen state matches.
     */
    private fun setNightMode(v: View?) {

        val nightMode = Prefs.getNightMode(v?.context)

        (activity as? AppCompatActivity)
            ?.delegate
            ?.localNightMode =
            if (nightMode)
                AppCompatDelegate.MODE_NIGHT_YES
            else
                AppCompatDelegate.MODE_NIGHT_NO

        viewModel?.updateNightMode(nightMode)

    }

    /**
     * Needs the ViewModel already built, since both night mode and font size are pushed into it.
     */
    private fun setView(v: View) {

        if (articulo != null) {

            setNightMode(v)

            updateFontSize(v)

        } else {

            activity?.supportFragmentManager?.popBackStack()

        }

    }

    private fun updateFontSize(v: View?) {

        if (v != null) {

            val fontSize = Prefs.getFontSize(v.context)

            // A size of 16 is the baseline: 16 gives a factor of 1.0, and 20 gives 1.25.
            viewModel?.updateFontSizeFactor((fontSize / 16.0).toFloat())

        }

    }

    private fun initViewModel() {

        // The factory is used only when no ViewModel exists yet for this fragment. On recreation
        // the stored instance is returned and the current, possibly unset, fields are ignored.
        viewModel = ViewModelProvider(
            this,
            ImpresaDetalleFragmentViewModel.Factory(articulo, _id)
        ).get(ImpresaDetalleFragmentViewModel::class.java)

    }

    /**
     * Must run after initViewModel. It copies the ViewModel's id and article back into the
     * fragment, so a recreated fragment regains what newInstance set.
     */
    private fun restoreData() {

        _id = viewModel!!.id
        articulo = viewModel!!.articulo

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        initViewModel()

        restoreData()

        val v = inflater.inflate(R.layout.fragment_ei_detalle, container, false)

        setView(v)

        cvScreen = v.findViewById(R.id.cv_impresa_detalle_screen)

        cvScreen.setContent {

            val tables = mutableListOf<List<String>>()

            // Table tags are normalized to upper case so the split below always finds them
            var (tmpPre, tmpTable, tmpPost) = arrayOf(
                "", "", articulo?.contenido
                    ?.replace("<table", "<TABLE", ignoreCase = true)
                    ?.replace("</table>", "</TABLE>", ignoreCase = true)
            )

            // For "A<TABLE x>B</TABLE>C<TABLE y>D</TABLE>E", the first pass adds [A, " x>B", ""]
            // and the second adds [C, " y>D", E]. The table part keeps the opening tag's
            // attributes and closing ">".
            while (tmpPost?.lowercase()?.contains("<table") == true) {

                tmpPre = tmpPost.substringBefore("<TABLE")
                tmpTable = tmpPost.substringAfter("<TABLE").substringBefore("</TABLE>")
                tmpPost = tmpPost.substringAfter("</TABLE>")

                // Only the last table's entry carries the trailing text; earlier entries leave it
                // empty because that text is the next segment's prefix.
                if (tmpPost.lowercase().contains("<table")) {

                    tables.add(
                        listOf(Utilities.fromHtml(tmpPre).toString(), tmpTable, "")
                    )

                } else {

                    tables.add(
                        listOf(
                            Utilities.fromHtml(tmpPre).toString(),
                            tmpTable,
                            Utilities.fromHtml(tmpPost).toString()
                        )
                    )

                }

            }

            // collectAsState makes the screen recompose on each ViewModel state change. Text after
            // the last table is also passed alone; with no tables, the whole content arrives here
            // and the list is empty.
            PrintedDetailScreen(
                viewModel?.state?.collectAsState()?.value
                    ?: ImpresaDetalleState(),
                articulo?.titulo ?: "",
                articulo?.autor ?: "",
                articulo?.fechaHora ?: "",
                articulo?.thumbnailUrl ?: "",
                tables,
                Utilities.fromHtml(tmpPost).toString()
            )

        }

        ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->

            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val llDetalle = view.findViewById<LinearLayout>(R.id.ll_impresa_detalle)
            llDetalle.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )

            // The insets are returned unconsumed, so child views still receive them.
            insets

        }

        return v

    }

    companion object {

        const val KEY = "ImpresaArticulo_data"

        fun newInstance(articulo: ImpresaArticulo?, position: Int): ImpresaDetalleFragment {
            return ImpresaDetalleFragment().apply {
                this.articulo = articulo
                this._id = position
            }
        }

    }

}
