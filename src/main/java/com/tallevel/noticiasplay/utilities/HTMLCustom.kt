/*
 * Turns HTML text into Android table views by regex matching, not by a parser. tableFromHtml finds
 * each table block, then each row inside it, then each cell inside the row. It builds one
 * TableLayout per table, one TableRow per row and one styled TextView per cell, and returns the
 * tables in source order. Cell text goes through Utilities.fromHtml only when it holds markup or
 * entities. Layout params are shared by every table, row and cell built in one call.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.util.TypedValue
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import java.util.regex.Pattern

object HTMLCustom {
    /**
     * Regex formulas
     */
    private val TABLE_HTML: Pattern = Pattern.compile("(<(TABLE|table).*?>)((\\s*.*?\\s*)*)(<(/TABLE|/table).*?>)")
    /**
     * Rows are matched lazily, so each match ends at the first closing tr tag. The patterns only
     * match tag names written all in upper case or all in lower case.
     */
    private val TABLE_ROW_HTML: Pattern = Pattern.compile("(<(TR|tr).*?>)((\\s*.*?\\s*>)*?)(</(TR|tr).*?>)")
    /**
     * Lookbehind and lookahead keep the tags out of group(), so each match is only the cell's
     * inner text. Only bare td tags with no attributes are matched.
     */
    private val TABLE_CONTENT_FOR_TD: Pattern = Pattern.compile("(?<=\\<(TD|td)\\>)(\\s*.*?\\s*)(?=\\<\\/(TD|td)\\>)")


    @JvmStatic
    fun tableFromHtml(context: Context?, htmlSource: String?, sizeFontText: Float): ArrayList<TableLayout> {
        val tables = ArrayList<TableLayout>()
        val tdlp = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT)

        val tlp = TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT)

        tdlp.setMargins(2, 2, 2, 2)

        val tableMatcher = TABLE_HTML.matcher(htmlSource)
        // The context must be non-null here; the !! throws otherwise, before any table is parsed.
        val color = ContextCompat.getColor(context!!, R.color.grey)
        while (tableMatcher.find()) {
            // group() is the whole table match, opening and closing tags included, and the rows
            // are searched within it.
            val group = tableMatcher.group()

            val rowMatcher = TABLE_ROW_HTML.matcher(group)

            //Defino las propiedades del Objeto Table.
            val tr = TableLayout(context)
            tr.setLayoutParams(tlp)
            tr.isStretchAllColumns = true
            tr.setBackgroundColor(color)
            tr.setPadding(2, 2, 2, 2)

            while (rowMatcher.find()) {
                val trrow = TableRow(context)
                trrow.setLayoutParams(tlp)
                val cellMatcher = TABLE_CONTENT_FOR_TD.matcher(rowMatcher.group())
                while (cellMatcher.find()) {
                    val btn = TextView(context).apply {
                        layoutParams = tdlp
                        setBackgroundColor(ContextCompat.getColor(context, R.color.detail_ei_bkg))
                        setTextColor(ContextCompat.getColor(context, R.color.detail_ei_txt))
                        setPadding(20, 0, 40, 0)
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeFontText)
                    }

                    val col = cellMatcher.group()

                    var cont: CharSequence = col
                    // Plain text is used as is. If fromHtml returns null, the raw cell string is
                    // shown instead.
                    if (col.contains("<") || col.contains("&")) {
                        cont = Utilities.fromHtml(col) ?: col
                    }

                    btn.text = cont
                    trrow.addView(btn)
                }
                tr.addView(trrow)
            }
            tables.add(tr)
        }
        // Logs how many tables were built; zero means no table block matched.
        Log.e("Impresa", "Regex found ${tables.size}")

        return tables
    }
}
