/*
 * Gives the app one entry point for its local data. Configuration, ad settings, styles, favorites
 * and the section menu live in one SQLite database opened through SQLiteDatabaseHelper. The
 * printed-edition sections, pages, articles and menu live in a second database opened through
 * EISQLiteHelper. Most methods forward to the DAO that owns the table, so results on missing rows
 * are whatever that DAO returns. Section articles are instead parsed from feed files on disk,
 * found through the feed URL stored for the section, so a section must be saved before its
 * articles can be read. Full articles opened for the detail view are serialized to their own files
 * and rebuilt by id.
 */
package com.tallevel.noticiasplay.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast

import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.Infostats3
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdConfigDAO
import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.Placement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.hash
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.dao.ArticulosEdicionImpresaDAO
import com.tallevel.noticiasplay.database.dao.ConfigsDAO
import com.tallevel.noticiasplay.database.dao.FavoritosDAO
import com.tallevel.noticiasplay.database.dao.MenuSeccionesImpresaDAO
import com.tallevel.noticiasplay.database.dao.NoticiasDAO
import com.tallevel.noticiasplay.database.dao.PaginaEdicionImpresaDAO
import com.tallevel.noticiasplay.database.dao.SeccionEdicionImpresaDAO
import com.tallevel.noticiasplay.database.dao.StylesDAO
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.objects.ItemMenuDerecho
import com.tallevel.noticiasplay.objects.MensajeInicio
import com.tallevel.noticiasplay.objects.RedSocial
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.objects.Style
import com.tallevel.noticiasplay.objects.Tutorial
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.ZonedDateTime
import org.json.JSONObject

class DataBaseManager(context: Context) {

    companion object {
        private const val TAG = "DataBaseManager"
        private const val ARTICULOS_DIR = "articulos"
    }

    private val confDAO: ConfigsDAO
    private val adconfigsDAO: AdConfigDAO
    private val stylesDAO: StylesDAO
    private val favDAO: FavoritosDAO

    /**
     * Besides the menu tables, this DAO supplies the feed URL and the section list that the
     * article methods below rely on to locate feed files.
     */
    private val noticiasDAO: NoticiasDAO
    private val seccionEIDAO: SeccionEdicionImpresaDAO
    private val paginaEIDAO: PaginaEdicionImpresaDAO
    private val articuloEIDAO: ArticulosEdicionImpresaDAO
    private val menuImpresaDAO: MenuSeccionesImpresaDAO

    /**
     * Kept as a field, unlike the general database, because deleteEdicionImpresa wraps its three
     * deletes in a transaction on it.
     */
    private val eiDB : SQLiteDatabase

    /** Kept for the section feeds on disk (files/portadas) and R.string.idgrupo. */
    private val appContext: Context = context.applicationContext

    /**
     * Both databases are opened writable here, so constructing the manager can run schema creation
     * or upgrade and does disk work on the calling thread.
     */
    init {
        val db = SQLiteDatabaseHelper(context.applicationContext).writableDatabase
        eiDB = EISQLiteHelper(context.applicationContext).writableDatabase

        adconfigsDAO = AdConfigDAO(db, false)
        confDAO = ConfigsDAO(db)
        stylesDAO = StylesDAO(db)

        noticiasDAO = NoticiasDAO(db)

        seccionEIDAO = SeccionEdicionImpresaDAO(eiDB)
        paginaEIDAO = PaginaEdicionImpresaDAO(eiDB)
        articuloEIDAO = ArticulosEdicionImpresaDAO(eiDB)
        menuImpresaDAO = MenuSeccionesImpresaDAO(eiDB)

        favDAO = FavoritosDAO(db)
    }

    /**
     * A missing config comes back as "", the same as one stored empty, so callers can't tell the
     * two apart.
     */
    fun getConfig(configName: String): String {
        return confDAO.getConfig(configName) ?: ""
    }

    /**
     * Falls back both when the row is missing and when it holds an empty string; e.g. a stored ""
     * with defValue "1" returns "1".
     */
    fun getConfig(configName: String, defValue: String): String {
        val value: String = confDAO.getConfig(configName) ?: ""
        return if (value.isEmpty()) defValue else value
    }

    fun getMenuDerecho(): List<ItemMenuDerecho?>? {
        return confDAO.menuDerecho
    }

    fun getCXSitesId(siteIndex: String): String? {
        return confDAO.getCXSitesId(siteIndex)
    }

    fun getPlecasAplicacion(): List<PlecaCineguia?>? {
        return confDAO.plecasAplicacion
    }

    /**
     * A computed property, so every read goes back to the DAO; nothing is cached in the manager.
     */
    val tutorial: List<Tutorial?>?
        get() = confDAO.tutorial

    val redesSociales: List<RedSocial?>?
        get() = confDAO.redesSociales

    /**
     * A null value is stored as the text "null", since Kotlin's Any?.toString() returns that for
     * null; persist is handed to the DAO unchanged.
     */
    fun saveConfig(configName: String?, value: Any?, persist: Boolean): Boolean {
        return confDAO.saveConfig(configName, value.toString(), persist)
    }

    fun saveConfigs(configsContainer: MutableList<ContentValues>?): Boolean {
        return confDAO.saveConfigs(configsContainer)
    }

    fun hasAdConfigs(): Boolean {
        return adconfigsDAO.hasAdConfigs()
    }

    fun saveAdConfigs(adConfigs: MutableList<AdConfig>): Boolean {
       return adconfigsDAO.saveAdConfigs(adConfigs)
    }

    fun getAdConfig(positionName: String): AdConfig? {
        return adconfigsDAO.getConfig(positionName)
    }

    /**
     * The app id is turned into text because every DAO lookup in these overloads takes it as a
     * String.
     */
    fun getAdConfig(positionName: String, idApp: Int): AdConfig? {
        return adconfigsDAO.getConfig(positionName, idApp.toString())
    }

    fun getAdConfig(
        arrNexusIndex: Array<String?>,
        urlAd: String?,
        adType: Int,
        idApp: Int,
    ): AdConfig? {
        return adconfigsDAO.getConfig(arrNexusIndex, urlAd, adType, idApp.toString())
    }

    /**
     * Callers that omit isNative pass false to the DAO.
     */
    fun getAdConfig(
        arrNexusIndex: Array<String?>?,
        urlAd: String?,
        adType: Int,
        adBrowseOut: Int,
        idApp: Int,
        isNative: Boolean = false,
    ): AdConfig? {
        return adconfigsDAO.getConfig(
            arrNexusIndex,
            urlAd,
            adType,
            adBrowseOut,
            idApp.toString(),
            isNative
        )
    }

    fun getAdConfig(arrNexusIndex: Array<String?>, urlAd: String?, adType: Int, idApp: Int, name: String?): AdConfig? {
        return adconfigsDAO.getConfig(arrNexusIndex, urlAd, adType, idApp.toString(), name)
    }

    fun getAdConfig(adc: AdConfig?, idApp: Int): AdConfig? {
        return adconfigsDAO.getConfig(adc, idApp.toString())
    }


    fun saveAdConfigTimestamp(adName: String, timestamp: Long): Boolean {
        return adconfigsDAO.saveTimestamp(adName, timestamp)
    }


    fun getFavoritos(): List<ArticuloBase> {
        return favDAO.favoritos
    }

    @JvmOverloads
    fun addToFavoritos(mContext: Context, a: ArticuloBase, savePrime: Boolean = false): Boolean {

        // An article that is already a favorite only gets the "already saved" toast and is not
        // added again, and the method returns false.
        if (favDAO.isFavorito(a)) {
            Utilities.showCustomToast(mContext.getString(R.string.msg_ya_guardado), Toast.LENGTH_SHORT, Utils.TOAST_CENTER, mContext)
        } else if (favDAO.addArticle(a, savePrime)) {
            Utilities.showCustomToast(mContext.getString(R.string.msg_articulo_guardado), Toast.LENGTH_SHORT, Utils.TOAST_CENTER, mContext)
            return true
        }

        // Reached only when the article was already a favorite or addArticle returned false,
        // because a successful add has already returned true.
        Utils.sendInfostats(mContext, "23", a.infostatsIdfp, a.infostatsFechapub)

        return false
    }

    fun eliminaFavoritosImagenes(mContext: Context?, lstUrlImg: List<String>) {
        // The folder is the external storage path with "favfiles/" appended directly, with no
        // separator inserted between them.
        Utils.deleteFiles(AppStorage.getExternalStoragePath(mContext) + "favfiles/", lstUrlImg)
    }


    fun eliminaFavoritos(id: Int): Int {
        return favDAO.removeArticle(id)
    }

    fun eliminaFavoritos(): Int {
        return favDAO.removeAll()
    }

    fun saveNexusCatalog(lstDefKeys : List<Keyword?>, lstPlacements: List<Placement?>, idApp: String?): Boolean {
        return adconfigsDAO.saveNexusCatalog(lstDefKeys, lstPlacements, idApp)
    }

    fun hasPlacements(): Boolean {
        return adconfigsDAO.hasPlacements()
    }

    fun getMensajes(): List<MensajeInicio?>? {
       return confDAO.getMensajes()
    }
//Styles
    fun saveStyles(styles: List<Style>): Boolean {
        return stylesDAO.saveStyles(styles)
    }
    fun getStyles(columnCount : Int): Map<String, Style>? {
        return stylesDAO.getStyleList(columnCount)
    }
    fun hasStyles(): Boolean {
        return stylesDAO.hasStyles()
    }

//PRIME
    fun getPrime(newsId: Int,  productId: Int): List<MediaElement> {
        return noticiasDAO.getPrime(newsId, productId)
    }

    //region ARTICULOS
    /**
     * The articles of a section are not kept in tables: DownloadNews (and the cover repository)
     * save each section's feed JSON to files/portadas under the hash of its feed URL. They are read
     * back from there through ArticuloParser, which also fills the section's page ads.
     */
    private fun parseSeccionFeed(idSeccion: Int, lstArticulos: MutableList<com.tallevel.noticiasplay.objects.ArticuloBase>?, adConfigs: MutableList<AdConfig>?) {
        // With no stored section or a blank feed URL there is nothing to read, and the lists
        // passed in are left untouched.
        val feedUrl = noticiasDAO.getSeccion(idSeccion)?.feedUrl
        if (Utilities.isNullorEmpty(feedUrl)) return
        // The URL stored for the section has to match byte for byte the one used when the feed was
        // written. Any difference produces another hash, and the file is never found.
        val jsonFile = File(File(appContext.filesDir, PortadaDiskDataSource.DIRECTORY), feedUrl!!.encodeToByteArray().hash())
        // A feed that has not been downloaded yet yields empty results rather than an error.
        if (!jsonFile.exists()) return
        try {
            // Either list may be null. getArticulos passes only the article list and
            // getAdConfigsSeccion only the ad list, so each of them parses the whole feed for one
            // kind of result.
            ArticuloParser(appContext, null, lstArticulos, null, adConfigs, idSeccion).parse(JSONObject(jsonFile.readText()), null)
        } catch (e: Exception) {
            // Unreadable files and bad JSON are only logged; the lists keep whatever the parser
            // had added before the failure.
            Log.e(TAG, "parseSeccionFeed($idSeccion): ${e.message}")
        }
    }

    /**
     * The feed file is read and parsed again on every call, and the list is empty when the feed is
     * missing or unreadable.
     */
    fun getArticulos(idSeccion: Int): MutableList<com.tallevel.noticiasplay.objects.ArticuloBase> {
        val lstArticulos: MutableList<com.tallevel.noticiasplay.objects.ArticuloBase> = ArrayList()
        parseSeccionFeed(idSeccion, lstArticulos, null)
        return lstArticulos
    }

    /** The first maxItems articles of the section. */
    fun getArticulos(idSeccion: Int, maxItems: Int): MutableList<com.tallevel.noticiasplay.objects.ArticuloBase> {
        // The full feed is parsed first and then cut down. For example, 12 articles with maxItems
        // 5 give the first 5, and maxItems above the size gives all of them. A negative maxItems
        // makes take throw IllegalArgumentException.
        return getArticulos(idSeccion).take(maxItems).toMutableList()
    }

    /** The "Interactivos" cover: the articles of its section feed, like any other section. */
    val portadaInteractiva: MutableList<com.tallevel.noticiasplay.objects.ArticuloBase>
        get() = getArticulos(com.tallevel.noticiasplay.fragments.PortadaFragment.PORTADA_INTERACTIVA)

    fun getAudios(idSeccion: Int): List<ArticuloAudio> {
        // Keeps only ArticuloAudio instances, in feed order; the whole feed is still parsed.
        return getArticulos(idSeccion).filterIsInstance<ArticuloAudio>()
    }

    /**
     * A full article downloaded for the detail is kept whole (serialized) in files/articulos/<id>,
     * replacing an earlier copy, so that getArticulo finds it by id when the detail is rebuilt
     * without its handle. idSeccion is the section it was opened from (0: none); the file is keyed
     * by the article id alone.
     */
    fun saveArticle(articulo: com.tallevel.noticiasplay.objects.ArticuloBase?, idSeccion: Int): Boolean {
        // A null article is rejected without touching the disk.
        if (articulo == null) return false
        return try {
            val dir = File(appContext.filesDir, ARTICULOS_DIR)
            // The mkdirs result is not checked; if the folder can't be made, opening the stream
            // below throws and the catch returns false.
            if (!dir.exists()) dir.mkdirs()
            // FileOutputStream truncates an existing file, which is how an earlier copy is
            // replaced. The article and everything it references must be Serializable, or
            // writeObject throws and the catch returns false.
            ObjectOutputStream(FileOutputStream(File(dir, articulo.id.toString()))).use { it.writeObject(articulo) }
            true
        } catch (e: Exception) {
            Log.e(TAG, "saveArticle(${articulo.id}, $idSeccion): ${e.message}")
            false
        }
    }

    /**
     * The article saved by saveArticle, else the first article with this id in the stored section
     * feeds; null when neither has it.
     */
    fun getArticulo(idArticulo: Int): com.tallevel.noticiasplay.objects.ArticuloBase? {
        val file = File(File(appContext.filesDir, ARTICULOS_DIR), idArticulo.toString())
        if (file.exists()) {
            try {
                // A file that can't be read or holds another type, such as a ClassCastException on
                // the cast, is logged, and the lookup falls back to the section feeds.
                ObjectInputStream(FileInputStream(file)).use {
                    return it.readObject() as com.tallevel.noticiasplay.objects.ArticuloBase
                }
            } catch (e: Exception) {
                Log.e(TAG, "getArticulo($idArticulo): ${e.message}")
            }
        }
        // The fallback parses the feed of each stored section in getSecciones order and stops at
        // the first match, so a miss costs one full parse per section.
        for (seccion in noticiasDAO.getSecciones()) {
            getArticulos(seccion.id).firstOrNull { it.id == idArticulo }?.let { return it }
        }
        return null
    }

    fun getAdConfigsSeccion(idSeccion: String): MutableList<AdConfig> {
        val adConfigs: MutableList<AdConfig> = ArrayList()
        // The id arrives as text and is converted with Utilities.coarseInt, using 0 as the
        // default.
        parseSeccionFeed(Utilities.coarseInt(idSeccion, 0), null, adConfigs)
        return adConfigs
    }
    //endregion

    //region SECCIONES
    /** The video programs: the sections of the type-2 categories (path_secciones_video). */
    val programasRiel: List<Seccion>
        get() = noticiasDAO.getListCategoriaSeccion(2).flatMap { it.lstSecciones.orEmpty() }

    val seccionesBusqueda: List<Seccion>
        get() = noticiasDAO.getSeccionesBusqueda()

    val fototiendaSubs: List<SeccionLite>
        get() = confDAO.fototiendaSubs

    fun getIdOfSeccion(nombreSeccion: String): Int {
        return menuImpresaDAO.getIdOfSeccion(nombreSeccion)
    }

    fun saveSecciones(lstSecciones: MutableList<Seccion>): Boolean {
        // A null or empty list returns false without saving or deleting anything, so this method
        // can't be used to clear the menu.
        if (!Utilities.isNullorEmptyList(lstSecciones)) {
            // The snapshot must be taken before saving so it reflects the previous menu.
            // toMutableList copies it, so removals below don't touch the DAO's list.
            var oldSecciones = noticiasDAO.getSecciones().toMutableList()

            // Stale sections are removed only after a successful save; if saving fails, nothing is
            // deleted and false is returned.
            if (noticiasDAO.saveSecciones(lstSecciones)) {
                //Eliminar las secciones que ya no existan
                for (seccion in lstSecciones){
                    // Matching is by id alone. For example, old ids {1,2,3} and new ids {2,3,4}
                    // leave only section 1 in oldSecciones to be deleted.
                    val inBD = findSeccionById(oldSecciones, seccion.id)

                    if(inBD != null)
                        oldSecciones.remove(inBD)
                }

                //La lista contiene las secciones que ya no existen en el menu
                if(!Utilities.isNullorEmptyList(oldSecciones))
                    noticiasDAO.deleteSections(oldSecciones)

                return true
            }
        }
        return false
    }

    fun getSecciones(): MutableList<Seccion> {
        return noticiasDAO.getSecciones()
    }

    fun getChecksumSecciones(): HashMap<Int, String> {
        return noticiasDAO.getChecksumSecciones()
    }

    fun getSeccionesAlertas(): MutableList<SeccionLite> {
        return noticiasDAO.getSeccionesAlertas()
    }

    fun getSeccionLite(idSeccion: Int): SeccionLite? {
        return noticiasDAO.getSeccionLite(idSeccion)
    }
    fun getFirstIdSeccion(idModulo: Int): Int {
        return noticiasDAO.getFirstIdSeccion(idModulo)
    }

    fun getSeccionesLite(typeCateg: Int, removePortada: Boolean, withEI: Boolean): List<SeccionLite> {
        return noticiasDAO.getSeccionesLite(typeCateg, removePortada, withEI)
    }


    fun getSeccion(idSeccion: Int): Seccion? {
        return noticiasDAO.getSeccion(idSeccion)
    }

    fun getSeccionInfostats(idSeccion: Int): Seccion? {
        return noticiasDAO.getSeccionInfostats(idSeccion)
    }

    fun getSeccion(nombreSeccion: String): Seccion? {
        return noticiasDAO.getSeccion(nombreSeccion)
    }

    fun addIS3ValuesSeccion(idSeccion: Int, is3: Infostats3, header: Header): Boolean {
       // Copies the module id, page id and publish date from the infostats data, plus the header's
       // canonical URL, into the section row.
       return noticiasDAO.addIS3ValuesSeccion(idSeccion, is3.idMod, is3.idFp, is3.fechaPub, header.urlCanonica)
    }
    fun addHeaderValuesSeccion(idSeccion: Int, header: Header) {
        noticiasDAO.addHeaderValuesSeccion(idSeccion, header)
    }

    fun saveCategoriasSeccion(lstCs: MutableList<CategoriaSeccion>): Boolean {

        var order = 0

        //El orden se asigna según la posición en la lista
        for (cs in lstCs) {
            // Numbering restarts at 0 on every call and overwrites any incoming value; e.g. three
            // categories get orden 0, 1 and 2 in list order.
            cs.orden = order++
        }

        return noticiasDAO.saveCategoriasSeccion(lstCs)
    }


    fun getListCategoriaSeccion(type: Int): List<CategoriaSeccion> {
        return noticiasDAO.getListCategoriaSeccion(type)
    }

    fun getListCategoriaSeccion(type: Int, idPortada: Int): List<CategoriaSeccion> {
        return noticiasDAO.getListCategoriaSeccion(type, idPortada)
    }
    fun getListCategoriaSeccionLite(type: Int, idPortada: Int): List<CategoriaSeccion> {
        return noticiasDAO.getListCategoriaSeccionLite(type, idPortada)
    }

    fun getCheckSum(idSeccion: Int): String? {
        return noticiasDAO.getCheckSum(idSeccion)
    }

    fun getUrlCanonica(idSeccion: Int): String? {
        return noticiasDAO.getUrlCanonica(idSeccion)
    }

    fun updateChecksum(idSeccion: Int, checksum: String?) {
        // A null checksum is ignored, so the stored one stays as it was.
        if (checksum != null ) {
            noticiasDAO.updateChecksum(idSeccion, checksum)
        }
    }

    private fun findSeccionById(secciones: List<Seccion?>, id: Int): Seccion? {
        for(s in secciones){
            // s!! throws NullPointerException if the list holds a null, and only the first section
            // with the id is returned.
            if(s!!.id == id){
                return s
            }
        }

        return null
    }

    //endregion

    fun deleteEdicionImpresa(isToday: Boolean): Boolean {
        // setTransactionSuccessful is reached only if all three deletes succeed, so endTransaction
        // either commits all of them or rolls all of them back.
        eiDB.beginTransaction()
        try {
            seccionEIDAO.deleteSecciones(isToday)
            paginaEIDAO.deletePaginas(isToday)
            articuloEIDAO.deleteArticulos(isToday)
            eiDB.setTransactionSuccessful()
        } catch (e : Exception){
            Log.e("DBM", "Ex deleting impresa ${e.message}")
            // finally still runs endTransaction on this early return, rolling back any deletes
            // already made.
            return false
        } finally {
            eiDB.endTransaction()
        }
        return true
    }

    fun getPaginasCount(isToday: Boolean): Int {
        return seccionEIDAO.getPaginasCount(isToday)
    }

    fun getListCategoriaSeccionEI(fechaEdicionFormateada: String?, isToday: Boolean): MutableList<CategoriaSeccion> {
        return menuImpresaDAO.getMenu(fechaEdicionFormateada, isToday)
    }

    fun getNameSeccionImpresa(nombreSeccion: String?): String? {
        return seccionEIDAO.getNameSeccionImpresa(nombreSeccion)
    }

    fun saveMenuImpresa(secciones: List<ImpresaSeccion>) {
        menuImpresaDAO.saveMenu(secciones)
    }

    fun getSeccionEI(idSeccion: String, isToday: Boolean): ImpresaSeccion? {
        return seccionEIDAO.getSeccion(idSeccion, isToday)
    }

    fun getSeccionesIds(idPublicacion: Int, isToday: Boolean): Array<String> {
        return seccionEIDAO.getSeccionesIds(idPublicacion, isToday)
    }

    fun getSeccionesSinPaginas(isToday: Boolean): List<ImpresaSeccion> {
        return seccionEIDAO.getSeccionesSinPaginas(isToday)
    }

    fun getPaginasEIPorSeccion(idSeccion: String, isToday: Boolean): MutableList<ImpresaPagina> {
        return paginaEIDAO.obtenerPaginasPorSeccion(idSeccion, isToday)
    }

    fun saveArticulosEI(articulos: List<ImpresaArticulo>, isToday: Boolean): Boolean {
        return articuloEIDAO.saveArticulos(articulos, isToday)
    }

    fun saveSeccionesEI(secciones: List<ImpresaSeccion>, isToday: Boolean): Boolean {
        return seccionEIDAO.saveSecciones(secciones, isToday)
    }

    fun saveAllPages(secciones: MutableList<ImpresaSeccion>, isToday: Boolean): Boolean {
        return paginaEIDAO.saveAllPages(secciones, isToday)
    }

    fun getEIUrlsOfDay(isToday: Boolean, date: ZonedDateTime): MutableList<String> {
        return paginaEIDAO.obtenerUrlsFecha(isToday, date)
    }
}
