/*
 * Shows previous printed editions as a transparent floating panel with a row of month groups above
 * a row of cover images. The groups must be handed to the companion's setter before launch, and
 * onCreate reads them once. Picking a month stores its position and rebuilds the covers through
 * convertList into the view model, which the covers row collects. Tapping a cover returns the
 * group and issue positions as the activity result, logs a stats event and closes. Because the
 * selected group index lives in the companion, it carries over to the next time the screen opens
 * in the same process.
 */
package com.tallevel.noticiasplay.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.printed_edition.previous_editions.model.PreviousEditionCover
import com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.covers.CoversRow
import com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.months.MonthsRow
import com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.title.PreviousEditionsTitle
import com.tallevel.noticiasplay.printed_edition.previous_editions.ui.viewmodel.PreviousEditionsViewModel
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

class EdicionesAnterioresActivity : ParentActivity() {

    /**
     * Copied from the companion in onCreate; each group supplies one month title and a list of
     * issues.
     */
    private var grupos: MutableList<ImpresaGrupo?>? = null
    private lateinit var cvMonthRow: ComposeView
    private lateinit var cvCoversRow: ComposeView
    private lateinit var cvTitle: ComposeView
    private lateinit var viewModel: PreviousEditionsViewModel
    /**
     * parser reads issue dates written as yyyyMMdd, and the next two format a parsed date as a
     * weekday name and as month plus year, all with Utils.LOCALE_MX.
     */
    private val parser: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)
    private val weekday: SimpleDateFormat = SimpleDateFormat("EEEE", Utils.LOCALE_MX)
    private val month: SimpleDateFormat = SimpleDateFormat("MMMM yyyy",Utils.LOCALE_MX)
    /**
     * Titles kept in the same order as grupos, so a position in the month row is also a group
     * index; a null title is shown as empty text.
     */
    private val months = mutableListOf<String?>()

    companion object {
        // Shared by all instances, so reopening the screen starts on the last chosen month.
        var groupIndex = 0
        // onCreate reads this once, so it has to be set before the activity is created.
        private var impresaGrupos: MutableList<ImpresaGrupo?>? = null

        @JvmStatic
        fun setImpresaGrupo(grupos: MutableList<ImpresaGrupo?>?) {
            EdicionesAnterioresActivity.impresaGrupos = grupos
        }
    }
    /**
     * Stores the choice in groupIndex and publishes that group's covers; a null group or null
     * issue list leaves the current covers in place.
     */
    fun changeMonth(i: Int) {
        groupIndex = i
        this.grupos?.get(i)?.issues?.let {
            viewModel.updateCovers(convertList(it) )
        }
    }

    /**
     * Keeps only issues that have both a cover URL and a date, in their original order. A date
     * that does not parse gives empty weekday and month text, and a fecha ending in 07 gives
     * dayNumber 7.
     */
    private fun convertList(covers: List<ImpresaGrupo.IssueImpresa?>)
            : List<PreviousEditionCover> {
        val issuesCovers = mutableListOf<PreviousEditionCover>()
        covers.forEach {
            if (!it?.coverImage.isNullOrEmpty() && !it?.fecha.isNullOrEmpty() ) {
                issuesCovers.add(
                    PreviousEditionCover(
                        imageUrl = it!!.coverImage!!,
                        weekday = parser.parse(it.fecha!!, ParsePosition(0))?.let { d -> weekday.format(d) } ?: "",
                        monthAndYear = parser.parse(it.fecha!!, ParsePosition(0))?.let { d -> Utilities.asUpperCaseFirstChar(month.format(d)) } ?: "",
                        // fecha is yyyyMMdd, so the day of month starts at index 6
                        dayNumber = it.fecha!!.drop(6).toIntOrNull() ?: 0
                    )
                )
            }

        }
        return issuesCovers.toList()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        grupos = EdicionesAnterioresActivity.impresaGrupos
        // Clamps a remembered index that no longer fits: a groupIndex of 5 with only 3 groups
        // becomes 0.
        grupos?.size?.let {
            if (groupIndex >= it) groupIndex = 0
        }
        grupos?.forEach {
            months.add(it?.titulo)
        }
        viewModel = PreviousEditionsViewModel()

        // The first covers are published before any view exists, so the covers row shows them on
        // its first collection.
        if(!Utils.isNullorEmptyList(grupos)) {
            grupos?.get(groupIndex)?.issues?.let {
                viewModel.updateCovers(convertList(it) )
            }
        }

        // The window feature has to be requested before setContentView, and together with the
        // transparent background and finishing on an outside touch, this makes the screen show as
        // a panel.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_ejemplares_anteriores)
        setFinishOnTouchOutside(true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cvMonthRow = findViewById(R.id.cvMonthRow)
        cvMonthRow.setContent {
            // The highlight starts from groupIndex and is updated together with changeMonth, so
            // the selected month follows each tap.
            var indMonth by remember {
                mutableIntStateOf(groupIndex)
            }
            val monthsState = rememberLazyListState()
            MonthsRow(
                months = months.map { it.orEmpty() },
                selectedIndex = indMonth,
                listState = monthsState,
            ) { i ->
                changeMonth(i)
                indMonth = i
            }
        }
        cvTitle = findViewById(R.id.cvTitle)
        cvTitle.setContent {
            // The tablet layout depends on the current window size, which is read here and in the
            // covers row.
            val windowSizeClass = calculateWindowSizeClass(this@EdicionesAnterioresActivity)
            PreviousEditionsTitle(isTablet = viewModel.isTablet(windowSizeClass))
        }
        cvCoversRow = findViewById(R.id.cvCoversRow)

        cvCoversRow.setContent {
            val state = rememberLazyListState()
            // The row recomposes each time updateCovers publishes a new list.
            val coverImpresas by viewModel.covers.collectAsState()
            val windowSizeClass = calculateWindowSizeClass(this@EdicionesAnterioresActivity)
            CoversRow(
                covers = coverImpresas,
                listState = state,
                isTablet = viewModel.isTablet(windowSizeClass)
            ) {
                    // i is a position in the filtered row; for issues [no cover, B, C], tapping C
                    // (i = 1) returns issue 2, and if the group or its issues are null, i is used
                    // unchanged.
                    i ->
                    val returnIntent = Intent()
                    // The row skips issues with no cover or no date, so map its position back to the full list.
                    val issueIndex = grupos?.get(groupIndex)?.issues?.let { list ->
                        list.indices.filter {
                            !list[it]?.coverImage.isNullOrEmpty() && !list[it]?.fecha.isNullOrEmpty()
                        }.getOrNull(i)
                    } ?: i
                    // The caller reads these extras under the keys group and issue.
                    returnIntent.putExtra("group", groupIndex)
                    returnIntent.putExtra("issue", issueIndex)
                    setResult(Activity.RESULT_OK, returnIntent)

                    // Logs the chosen issue's date, converted from yyyyMMdd to yyyy-MM-dd
                    // hh:mm:ss, inside the grcd3 parameter.
                    Utils.sendInfostats(
                        applicationContext, "42", "DesarrolloMovil_60", null, false,
                        "grcd3=eidate:" +
                                Utilities.dateFormatter(
                                    "yyyyMMdd",
                                    "yyyy-MM-dd hh:mm:ss",
                                    grupos?.get(groupIndex)?.issues?.get(issueIndex)?.fecha
                                )
                    )
                    // The result has to be set before finish so that it reaches the caller.
                    finish()
            }
        }
    }

    /**
     * Writes the list back only when it is not empty, so a missing or empty list never replaces
     * the stored groups.
     */
    override fun onDestroy() {
        if(!Utils.isNullorEmptyList(grupos))
            setImpresaGrupo(grupos)
        super.onDestroy()
    }

    override fun getCloseBehavior(): CloseBehavior = CloseBehavior.build(1)
}
