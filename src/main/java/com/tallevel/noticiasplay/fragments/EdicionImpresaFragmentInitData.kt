/*
 * Runs the printed edition's setup once sections are loaded. It stores the edition date and
 * section menu, fills the view model's date fields, rebuilds the left menu on the main thread, and
 * opens a section detail for scheme entries. It reads and writes fragment state and the static
 * pageSelected, so the parsers, viewModel and sections must be ready before execute is called.
 */
package com.tallevel.noticiasplay.fragments

import android.view.View
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParsePosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class  EdicionImpresaFragmentInitData(private val fragment : EdicionImpresaFragment, private val view : View){
    suspend fun execute(){
        kotlin.run {
            // This return exits execute itself because run is inline, so nothing is saved when
            // sections are empty; sections[0] below relies on this.
            if(fragment.sections.isEmpty()) return
             val context = view.context
            /*
            * Save the editionDate.
            * */
            Utils.getDataManager(context)
                    .saveConfig(Config.VAL_EI_FECHA_EDICION, fragment.sections[0].fechaPublicacion, true)

            /*
            * After getting the Data Structure, initiate the View
            * */
            Log.d("EdicionImpresaFragment", "initData() lifecycleScope withContext $fragment")
            fragment.setData()

            /*
            * Set UI
            * */
            fragment.editionDate?.let {
                if(!Utilities.isNullorEmpty(it)) {
                    // Parsing starts at position 0, and a null result leaves the date fields
                    // unchanged.
                    val date = fragment.dateParser.parse(it, ParsePosition(0))
                    date?.let {
                        val day = fragment.dayParser.format(date)
                        day?.let { day ->
                            fragment.viewModel.updateDate(day, fragment.monthParser.format(date).uppercase(Utils.LOCALE_MX), fragment.yearParser.format(date))
                        }
                    }
                }
            }
            // This keeps the shared page index in range: with 3 daily pages and pageSelected 5, it
            // resets to 0. An empty dailySection leaves it alone.
            if(fragment.dailySection.isNotEmpty() && EdicionImpresaFragment.pageSelected >= fragment.dailySection.size){
                EdicionImpresaFragment.pageSelected = 0
            }
            /*
            * Save the section List.
            * */
            val section = fragment.sections

            Utils.getDataManager(context).saveMenuImpresa(section)

            // The menu list is read through the application context and handed to LeftMenu on the
            // main thread.
            withContext(Dispatchers.Main){
                val applicationCtx = MyApplicationContext.myApplicationContext.applicationContext
                val list = Utils.getDataManager(applicationCtx)
                    .getListCategoriaSeccionEI(fragment.editionDate  , EdicionImpresaFragment.isToday)

                LeftMenu.swapData(list.toList(), 2, fragment.activity)

            }
            // The scheme flag is cleared even when no section name came with the entry, so this
            // branch runs once per entry.
            if(fragment.cameFromScheme){
                if(!Utilities.isNullorEmpty(fragment.printedSectionName)){
                    val sectionTitle = fragment.printedSectionName!!
                    val sectionId = Utils.getDataManager(context)
                            .getIdOfSeccion(sectionTitle).toString()
                    // The section carries only its name and the id looked up by that title.
                    val seccion = ImpresaSeccion()
                    seccion.nombre = fragment.printedSectionName
                    seccion.id = sectionId
                    fragment.showSectionDetailFragment(seccion)
                }
                fragment.cameFromScheme = false
            }
        }
    }
}
