/*
 * Maps the section and section-category rows of a local SQLite database to Seccion, SeccionLite,
 * CategoriaSeccion and MediaElement objects, and back. Private build helpers turn the cursor's
 * current row into an object by reading columns by name. getSectionContent and
 * getCategoriaSeccionContent turn objects into ContentValues for writes. Categories live in
 * CategoriaSeccion, where each block of 1000 idCompound values selects one category type, and a
 * section points to its category through the IdCateg text key; the list methods read categories
 * first and then query sections category by category. Read methods catch and log failures (the
 * caught type varies) and return an empty list, null or a blank object.
 */
package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Holds no state beyond db, which the caller opens and closes, so the methods have no required
 * call order.
 */
class NoticiasDAO(private val db: SQLiteDatabase) {

    companion object {
        val TAG: String = NoticiasDAO::class.java.simpleName
        /**
         * Projection used by getSeccionLite; it must name every column that buildSeccionLite
         * reads, because a missing one makes getColumnIndexOrThrow throw.
         */
        private val COLS_SECCION_LITE = arrayOf("Id", "Nombre", "Descripcion", "UrlFeed", "BkgUrl", "HeaderUrl", "Tipop", "urlc", "TxtColor", "PreviewUrl", "ca", "TipoPortada")
        /**
         * Projection for getSeccionesAlertas, matching exactly the three columns that
         * buildSeccionesAlertas reads.
         */
        private val COLS_SECCION_ALERTA = arrayOf("Id", "Nombre", "Tipop")
        private const val ERROR = -1
        /**
         * Bound as the value of the alertas column in getSeccionesAlertas, so only rows whose
         * alertas equals 1 match.
         */
        private const val TRUE = "1"
        private const val SEPARATOR = ","

    }

    /**
     * Builds one element from the current row, with the concrete type chosen by
     * MediaElement.create from MediaType; which columns are copied depends on the resulting
     * mediaType. Any other type is logged and returned with none of this row's columns copied.
     */
    private fun buildMediaElement(c: Cursor): MediaElement {
        val mType: Int = c.getInt(c.getColumnIndexOrThrow("MediaType"))
        val mediaElement: MediaElement = MediaElement.create(mType)
        // Media type 8 is a photo, 2 is a video
        if (mediaElement.mediaType == 8) {
            val foto: Foto = mediaElement as Foto
            foto.tipowss = c.getString(c.getColumnIndexOrThrow("SharePath"))
            foto.imageUrl = c.getString(c.getColumnIndexOrThrow("ImagenUrl"))
            foto.setPie(c.getString(c.getColumnIndexOrThrow("Pie")))
            foto.it = c.getString(c.getColumnIndexOrThrow("it"))
        } else if (mediaElement.mediaType == 2) {
            val videoLight: VideoLight = mediaElement as VideoLight
            videoLight.infostatsIdfp = c.getString(c.getColumnIndexOrThrow("Is3idfp"))
            videoLight.infostatsFechapub = c.getString(c.getColumnIndexOrThrow("Is3fechapub"))
            videoLight.idVideo = c.getInt(c.getColumnIndexOrThrow("Id"))
            videoLight.imageUrl = c.getString(c.getColumnIndexOrThrow("ImagenUrl"))
            videoLight.titulo = c.getString(c.getColumnIndexOrThrow("Titulo"))
            videoLight.resumen = c.getString(c.getColumnIndexOrThrow("Resumen"))
            videoLight.videoUrl = c.getString(c.getColumnIndexOrThrow("VideoUrl"))
            videoLight.it = c.getString(c.getColumnIndexOrThrow("it"))
            videoLight.providerIdVideo = c.getString(c.getColumnIndexOrThrow("ProviderIdVideo"))
            videoLight.discoverUrl = c.getString(c.getColumnIndexOrThrow("DiscoverUrl"))
            videoLight.tipoVideo = c.getInt(c.getColumnIndexOrThrow("TipoVideo"))
            videoLight.sharePath = c.getString(c.getColumnIndexOrThrow("SharePath"))
            val idCatPrograma: Int = c.getInt(c.getColumnIndexOrThrow("idCatPrograma"))
            val idPrograma: Int = c.getInt(c.getColumnIndexOrThrow("idPrograma"))
            val feedUrl: String? = c.getString(c.getColumnIndexOrThrow("feedUrl"))
            // The program link is optional: a GrVideo is attached only when idCatPrograma or
            // idPrograma is non-zero or feedUrl has text, so a row with 0, 0 and an empty feedUrl
            // leaves grVideo at its default.
            if (idCatPrograma != 0 || idPrograma != 0 || !Utilities.isNullorEmpty(feedUrl)) {
                videoLight.grVideo = GrVideo(idPrograma, idCatPrograma, feedUrl)
            }
        } else {
            Log.e(TAG, "buildMediaElement(): unknown mediaType: " + mediaElement.mediaType)
        }
        return mediaElement
    }

    /**
     * Maps a full Seccion row, so the cursor must carry every column named here; callers therefore
     * query with a null projection. Visible and Libre are stored as integers and only the value 1
     * becomes true, so 0, 2 or NULL all read as false.
     */
    private fun buildSection(c: Cursor): Seccion {
        val se: Seccion = Seccion()
        se.id = c.getInt(c.getColumnIndexOrThrow("Id"))
        se.tipoPortada = c.getInt(c.getColumnIndexOrThrow("TipoPortada"))
        se.idCateg = c.getString(c.getColumnIndexOrThrow("IdCateg"))
        se.infostatsIdfp = c.getString(c.getColumnIndexOrThrow("Is3idfp"))
        se.infostatsFechapub = c.getString(c.getColumnIndexOrThrow("Is3FechaPub"))
        se.nombre = (c.getString(c.getColumnIndexOrThrow("Nombre")))
        se.feedUrl = (c.getString(c.getColumnIndexOrThrow("UrlFeed")))
        se.timestamp = c.getLong(c.getColumnIndexOrThrow("Timestamp"))
        se.grcIdSubc = c.getInt(c.getColumnIndexOrThrow("GrcIdSubc"))
        se.idOpinion = c.getInt(c.getColumnIndexOrThrow("IdOpinion"))
        se.visible = c.getInt(c.getColumnIndexOrThrow("Visible")) == 1
        se.buscador = c.getInt(c.getColumnIndexOrThrow("Buscador"))
        se.nombreEi = c.getString(c.getColumnIndexOrThrow("NombreEI"))
        se.isLibre = c.getInt(c.getColumnIndexOrThrow("Libre")) == 1
        se.posicion = c.getInt(c.getColumnIndexOrThrow("Posicion"))
        se.checkSum = c.getString(c.getColumnIndexOrThrow("Checksum"))
        se.checksumIndividual = c.getString(c.getColumnIndexOrThrow("ChecksumIndividual"))
        se.media = c.getInt(c.getColumnIndexOrThrow("Media"))
        se.txtColor = c.getString(c.getColumnIndexOrThrow("TxtColor"))
        se.idGrupo = c.getInt(c.getColumnIndexOrThrow("IdGrupo"))
        se.bkgUrl = c.getString(c.getColumnIndexOrThrow("BkgUrl"))
        se.description = c.getString(c.getColumnIndexOrThrow("Descripcion"))
        se.headerUrl = c.getString(c.getColumnIndexOrThrow("HeaderUrl"))
        se.logoUrl = c.getString(c.getColumnIndexOrThrow("LogoUrl"))
        se.urlCanonica = c.getString(c.getColumnIndexOrThrow("urlc"))
        se.iS3IdMod = c.getString(c.getColumnIndexOrThrow("is3idmod"))
        se.previewUrl = c.getString(c.getColumnIndexOrThrow("PreviewUrl"))
        se.style = c.getString(c.getColumnIndexOrThrow("estilo"))
        return se
    }

    /**
     * Reads only the COLS_SECCION_LITE column set, so it works both with that projection and with
     * a full-row cursor.
     */
    private fun buildSeccionLite(c: Cursor): SeccionLite {
        val lite: SeccionLite = SeccionLite()
        lite.id = c.getInt(c.getColumnIndexOrThrow("Id"))
        lite.name = c.getString(c.getColumnIndexOrThrow("Nombre"))
        lite.description = c.getString(c.getColumnIndexOrThrow("Descripcion"))
        lite.feedUrl = c.getString(c.getColumnIndexOrThrow("UrlFeed"))
        lite.headerBkgUrl = c.getString(c.getColumnIndexOrThrow("BkgUrl"))
        lite.headerIconUrl = c.getString(c.getColumnIndexOrThrow("HeaderUrl"))
        lite.urlCanonica = c.getString(c.getColumnIndexOrThrow("urlc"))
        lite.tipop = c.getInt(c.getColumnIndexOrThrow("Tipop"))
        lite.textColor = c.getString(c.getColumnIndexOrThrow("TxtColor"))
        lite.thumbnail = c.getString(c.getColumnIndexOrThrow("PreviewUrl"))
        lite.ca = c.getInt(c.getColumnIndexOrThrow("ca"))

        val tipoPortadaIndex: Int = c.getColumnIndexOrThrow("TipoPortada")
        // A NULL TipoPortada is kept as null in lite.tipo rather than being read as text.
        val tipoPortada: String? = if (c.isNull(tipoPortadaIndex)) null else c.getString(tipoPortadaIndex)
        lite.tipo = tipoPortada

        return lite
    }

    private fun buildSeccionesAlertas(c: Cursor): SeccionLite {
        val lite: SeccionLite = SeccionLite()
        lite.id = c.getInt(c.getColumnIndexOrThrow("Id"))
        lite.name = c.getString(c.getColumnIndexOrThrow("Nombre"))
        lite.tipop = c.getInt(c.getColumnIndexOrThrow("Tipop"))
        return lite
    }

    /**
     * Fills only the five tracking and canonical-URL fields; it is paired with the narrow
     * projection of getSeccionInfostats, so every other field keeps its Seccion default.
     */
    private fun buildSectionInfostats(c: Cursor): Seccion {
        val seccion: Seccion = Seccion()
        seccion.nombre = c.getString(c.getColumnIndexOrThrow("Nombre"))
        seccion.infostatsIdfp = c.getString(c.getColumnIndexOrThrow("Is3idfp"))
        seccion.infostatsFechapub = c.getString(c.getColumnIndexOrThrow("Is3FechaPub"))
        seccion.iS3IdMod = c.getString(c.getColumnIndexOrThrow("is3idmod"))
        seccion.urlCanonica = c.getString(c.getColumnIndexOrThrow("urlc"))
        return seccion
    }

    /**
     * Converts a Seccion into column values for saveSeccion and saveSecciones. Is3idfp,
     * Is3FechaPub, urlc and is3idmod are left out when empty, and Timestamp is left out when not
     * positive, so an update by Uid keeps the values already stored there, such as those written
     * by addIS3ValuesSeccion. LogoUrl, estilo and ChecksumIndividual are never written here, while
     * HeaderUrl and Descripcion always are.
     */
    private fun getSectionContent(s: Seccion): ContentValues {
        val values: ContentValues = ContentValues()
        values.put("Id", s.id)
        values.put("TipoPortada", s.tipoPortada)
        values.put("Uid", s.uid)
        values.put("IdCateg", s.idCateg)
        if (!Utilities.isNullorEmpty(s.infostatsIdfp))
            values.put("Is3idfp", s.infostatsIdfp)
        if (!Utilities.isNullorEmpty(s.infostatsFechapub))
            values.put("Is3FechaPub", s.infostatsFechapub)
        values.put("Nombre", s.nombre)
        values.put("UrlFeed", s.feedUrl)
        values.put("GrcIdSubc", s.grcIdSubc)
        values.put("IdOpinion", s.idOpinion)
        // The Boolean is stored as 1 or 0, which buildSection reads back through its == 1 test.
        values.put("Visible", s.visible)
        values.put("Buscador", s.buscador)
        values.put("NombreEI", s.nombreEi)
        values.put("Libre", s.getlibre())
        values.put("Posicion", s.posicion)
        values.put("Checksum", s.checkSum)
        values.put("Media", s.media)
        values.put("TxtColor", s.txtColor)
        values.put("IdGrupo", s.idGrupo)
        if (s.timestamp > 0) {
            values.put("Timestamp", s.timestamp)
        }
        values.put("BkgUrl", s.bkgUrl)
        values.put("Descripcion", s.description)
        values.put("HeaderUrl", s.headerUrl)
        if (!Utilities.isNullorEmpty(s.urlCanonica))
            values.put("urlc", s.urlCanonica)
        if (!Utilities.isNullorEmpty(s.iS3IdMod))
            values.put("is3idmod", s.iS3IdMod)
        values.put("Tipop", s.tipoP)
        values.put("alertas", s.alertas)
        values.put("PreviewUrl", s.previewUrl)
        values.put("ca", s.ca)
        return values
    }

    private fun buildCategoriaSeccion(c: Cursor): CategoriaSeccion {
        val cs: CategoriaSeccion = CategoriaSeccion()
        cs.setIdComp(c.getInt(c.getColumnIndexOrThrow("idCompound")))
        cs.nombre = c.getString(c.getColumnIndexOrThrow("name"))
        cs.setFeedUrl(c.getString(c.getColumnIndexOrThrow("feedUrl")))
        return cs
    }

    /**
     * Orden is written but never read back by buildCategoriaSeccion; it serves only as the sort
     * key of the category queries.
     */
    private fun getCategoriaSeccionContent(cs: CategoriaSeccion): ContentValues {
        val values: ContentValues = ContentValues()
        values.put("idCompound", cs.idComp)
        values.put("name", cs.nombre)
        values.put("feedUrl", cs.getFeedUrl())
        values.put("Orden", cs.getOrden())
        return values
    }

    /**
     * Returns every PrimeTable row for the given news and product pair, in the table's default
     * order. The list is empty when nothing matches or the query fails with IllegalStateException.
     */
    fun getPrime(newsId: Int, productId: Int): List<MediaElement> {
        val primes: MutableList<MediaElement> = ArrayList()
        var c: Cursor? = null
        try {
            c = db.query("PrimeTable", null, "NewsId = ? AND ProductId = ?", arrayOf(newsId.toString(), productId.toString()), null, null, null)
            while (c!!.moveToNext()) {
                primes.add(buildMediaElement(c))
            }
        } catch (ise: IllegalStateException) {
            Log.e(TAG, "getPrime(): " + ise.message)
        } finally {
            if (c != null) {
                c.close();c = null
            }
        }
        return primes
    }

    /**
     * Looks a section up by Id and returns null when no row matches or any exception occurs,
     * unlike the name-based overload, which returns a blank Seccion.
     */
    fun getSeccion(idSeccion: Int): Seccion? {
        var seccion: Seccion? = null
        var c: Cursor? = null
        try {
            c = db.query("Seccion", null, "Id = ?", arrayOf(idSeccion.toString()), null, null, null)
            if (c!!.moveToFirst()) {
                seccion = buildSection(c)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSeccion(int $idSeccion): Ex: ${ex.message}")
        } finally {
            if (null != c) {
                c.close();c = null
            }
        }
        return seccion
    }

    /**
     * A missing row and a failure both yield a new empty Seccion and never null, so the caller
     * cannot tell them apart from the result.
     */
    fun getSeccionInfostats(idSeccion: Int): Seccion {
        var c: Cursor? = null
        var s: Seccion? = null
        try {
            val cols = arrayOf(
                "Nombre",
                "Is3idfp",
                "Is3FechaPub",
                "is3idmod",
                "urlc"
            )
            c = db.query("Seccion", cols, "Id = ?", arrayOf(idSeccion.toString()), null, null, null)

            if (c!!.moveToFirst()) {
                s = buildSectionInfostats(c)
            }
        } catch (ex: Exception) {
            Log.w(TAG, "getSeccionInfostats($idSeccion): Ex: ${ex.message}")
        } finally {
            c?.close()
        }
        return s ?: Seccion()
    }

    /**
     * Matches the name exactly and uses only the first row if several sections share it; with no
     * match the default-constructed Seccion is returned.
     */
    fun getSeccion(nombreSeccion: String): Seccion {
        var seccion: Seccion = Seccion()
        var c: Cursor? = null
        try {
            c = db.query("Seccion", null, "Nombre = ?", arrayOf(nombreSeccion), null, null, null)
            if (c!!.moveToFirst()) {
                seccion = buildSection(c)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSeccion(String nombreSeccion) : Ex: ${ex.message}")
        } finally {
            c?.close()
        }
        return seccion
    }

    fun getSecciones(): MutableList<Seccion> {
        val lst: MutableList<Seccion> = ArrayList()
        var c: Cursor? = null
        try {
            // Every section list in this class sorts by IdGrupo, then Posicion, so groups stay
            // together and positions order sections within a group.
            c = db.query("Seccion", null, null, null, null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                lst.add(buildSection(c))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSecciones(): ${ex.message}")
        } finally {
            c?.close()
        }
        return lst
    }

    /**
     * Sections flagged Buscador = 1 (offered as search filters), in menu order.
     */
    fun getSeccionesBusqueda(): MutableList<Seccion> {
        val secciones: MutableList<Seccion> = ArrayList()
        var c: Cursor? = null
        try {
            // Only rows whose Buscador equals 1 are returned; because the argument is bound as
            // text, the match relies on SQLite's column affinity for the comparison.
            c = db.query("Seccion", null, "Buscador = ?", arrayOf("1"), null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                secciones.add(buildSection(c))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSeccionesBusqueda(): ${ex.message}")
        } finally {
            c?.close()
        }
        return secciones
    }

    /**
     * Maps section Id to stored Checksum, which may be null for a row. The ORDER BY has no effect
     * on the result, because a HashMap does not keep insertion order.
     */
    fun getChecksumSecciones(): HashMap<Int, String> {
        val map: HashMap<Int, String> = HashMap()
        var c: Cursor? = null
        try {
            c = db.query("Seccion", null, null, null, null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                map.put(c.getInt(c.getColumnIndexOrThrow("Id")),
                        c.getString(c.getColumnIndexOrThrow("Checksum")))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSecciones(): ${ex.message}")
        } finally {
            c?.close()
        }
        return map
    }

    fun getSeccionesAlertas(): MutableList<SeccionLite> {
        val seccionesAlertas: MutableList<SeccionLite> = ArrayList()
        var c: Cursor? = null
        try {
            val columns: Array<String> = COLS_SECCION_ALERTA
            // A null selectionArgs entry is never passed here; TRUE is always bound, and the
            // trailing space in the clause is harmless.
            c = db.query("Seccion", columns, "alertas = ? ", arrayOf(TRUE), null, null, null)
            while (c!!.moveToNext()) {
                seccionesAlertas.add(buildSeccionesAlertas(c))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSeccionesAlertas(): ${ex.message}")
        } finally {
            c?.close()
        }
        return seccionesAlertas
    }

    /**
     * Returns the first row with that Id in the short column set, or null when no row exists or
     * the query throws IllegalStateException.
     */
    fun getSeccionLite(idSeccion: Int): SeccionLite? {
        var sl: SeccionLite? = null
        var c: Cursor? = null
        try {
            c = db.query("Seccion", COLS_SECCION_LITE, "Id = ? ", arrayOf(idSeccion.toString()), null, null, null)
            // On a fresh cursor, moveToNext moves to the first row, so it acts here like
            // moveToFirst.
            if (c!!.moveToNext()) {
                sl = buildSeccionLite(c)
            }
        } catch (ise: IllegalStateException) {
            Log.e(TAG, "getSeccionesLite(): ${ise.message}")
        } finally {
            c?.close()
        }
        return sl
    }

    // idCateg = categ type + "." + categ id
    private fun getSeccionesLiteByCateg(idCateg: String): List<SeccionLite> {
        val secciones: MutableList<SeccionLite> = ArrayList()
        // Same column set as COLS_SECCION_LITE; sections are ordered by Posicion only, not by
        // IdGrupo as in the other section lists.
        val columns: Array<String> = arrayOf("Id", "Nombre", "Descripcion", "UrlFeed", "BkgUrl", "HeaderUrl", "Tipop", "urlc", "TxtColor", "PreviewUrl", "ca", "TipoPortada")
        try {
            // use closes the cursor even when the loop throws. An SQLException is logged and the
            // sections already added are still returned.
            db.query("Seccion", columns, "IdCateg = ? ", arrayOf(idCateg), null, null, "Posicion").use { cursor: Cursor ->
                while (cursor.moveToNext()) {
                    secciones.add(buildSeccionLite(cursor))
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, "SQLException getting sections by categ: " + e.message)
        }
        return secciones
    }

    // idCateg = categ type + "." + categ id
    private fun getFirstIdSeccion(idCateg: String): Int {
        var id = 0
        var c: Cursor? = null
        try {
            val columns = arrayOf("Id")
            // Posicion order with limit 1 yields the lowest-positioned section of the category.
            // The result stays 0 when the category has none or the query fails.
            c = db.query("Seccion", columns, "IdCateg = ? ", arrayOf(idCateg), null, null, "Posicion", "1")
            if (c!!.moveToNext()) {
                id = c.getInt(0)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getSeccionesLiteByCateg(String idCateg)")
        } finally {
            c?.close()
        }
        return id
    }

    /**
     * Picks the entry section of a module. idModulo 1 maps to idCompound 1000..1999 and 4 maps to
     * 4000..4999, while every other value, for example 3 or 0, maps to 2000..2999. The first
     * category by Orden in that range decides the result: its own id if it has a feed URL,
     * otherwise the first section of that category. The result is 0 when nothing is found or
     * anything throws.
     */
    fun getFirstIdSeccion(idModulo: Int): Int {
        var id = 0
        var mod = if (idModulo == 1) 1 else 2
        if (idModulo == 4) {
            mod = 4
        }
        // Example: mod 2 gives idIni 2000 and idFin 2999, and BETWEEN includes both bounds.
        val idIni = mod * 1000
        val idFin = (mod + 1) * 1000 - 1
        var c: Cursor? = null
        try {
            c = db.query("CategoriaSeccion", null, "idCompound BETWEEN ? AND ?",
                    arrayOf(idIni.toString(), idFin.toString()), null, null, "Orden", "1")
            if (c!!.moveToNext()) {
                val cs = buildCategoriaSeccion(c)
                id = if (!Utilities.isNullorEmpty(cs.getFeedUrl())) {
                    cs.getId()
                } else {
                    // The IdCateg key is built as type, a dot, then id; a category with type 2 and
                    // id 5 gives "2.5".
                    getFirstIdSeccion(cs.type.toString() + "." + cs.getId())
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message )
            return 0
        } finally {
            c?.close()
        }
        return id
    }

    /**
     * Flattens the categories of categType into one list in Orden order. A category with its own
     * feed URL becomes a single SeccionLite carrying only id, name and feed URL; any other
     * category is replaced by its sections in Posicion order. Example: categType 2 reads
     * idCompound 2000..2999.
     */
    fun getSeccionesLite(categType: Int, removePortada: Boolean, withEI: Boolean): List<SeccionLite> {
        val secciones = mutableListOf<SeccionLite>()
        val range = arrayOfNulls<String>(2)
        val idIni = categType * 1000
        val idFin = (categType + 1) * 1000 - 1
        try {
            range[0] = idIni.toString()
            range[1] = idFin.toString()

            db.query(
                "CategoriaSeccion",
                null,
                "idCompound BETWEEN ? AND ?",
                range,
                null,
                null,
                "Orden"
            ).use { cursor: Cursor ->
                while (cursor.moveToNext()) {
                    val cs = buildCategoriaSeccion(cursor)

                    if (!Utilities.isNullorEmpty(cs.getFeedUrl())) {
                        val sl = SeccionLite()
                        sl.setId(cs.getId())
                        sl.setName(cs.nombre)
                        sl.setFeedUrl(cs.getFeedUrl())
                        secciones.add(sl)
                    } else {
                        secciones.addAll(
                            getSeccionesLiteByCateg(
                                cs.type.toString() + "." + cs.getId()
                            )
                        )
                    }
                }

                // Drops whatever ended up first after expansion: either the first category itself
                // or the first section of the first category. An empty list is left alone.
                if (removePortada && secciones.isNotEmpty()) {
                    secciones.removeAt(0)
                }

                if(!withEI){
                    secciones.removeAll { it.feedUrl?.startsWith("gr://") == true }
                }
            }
        } catch (e: SQLiteException) {
            Log.e(TAG, "SQLE getting seccionesLite" + e.message)
        }
        return secciones
    }


    /**
     * Writes all four columns even when an argument is null, so a null clears the stored value.
     * Returns true when at least one row with that Id changed, and logs the outcome either way.
     */
    fun addIS3ValuesSeccion(idSeccion: Int, is3idmod: String?, is3idfp: String?, is3fechapub: String?, urlCanonica: String?):  Boolean {
        val values = ContentValues().apply {
            put("is3idmod", is3idmod)
            put("Is3idfp", is3idfp)
            put("Is3FechaPub", is3fechapub)
            put("urlc", urlCanonica)
        }

        val updated = db.update("Seccion", values, "Id = ?", arrayOf(idSeccion.toString())) > 0
        if(updated) {
            Log.i(TAG, "downloadSections() addIS3ValuesSeccion " + updated + "::" + idSeccion + " " + is3idmod + " " + is3idfp + " :: urlCanonica : " + urlCanonica)
        }else{
            Log.e(TAG, "downloadSections() ERROR addIS3ValuesSeccion! "+ updated+  "::" +  idSeccion + " " + is3idmod + " " +is3idfp + " :: urlCanonica : "+urlCanonica)
        }
        return updated
    }

    /**
     * Overwrites the header columns of one section. The update count is ignored, so an unknown Id
     * changes nothing and reports nothing.
     */
    fun addHeaderValuesSeccion(idSeccion: Int, header: Header) {
        val cv = ContentValues()
        cv.put("HeaderUrl", header.bkgUrl)
        cv.put("Descripcion", header.description)
        cv.put("LogoUrl", header.logoUrl)
        cv.put("estilo", header.style)
        db.update("Seccion", cv, "Id = ?", arrayOf(idSeccion.toString()))
    }

    /**
     * Replaces the whole CategoriaSeccion table. The delete and all inserts run in one
     * transaction, so after an SQLException the previous rows stay in place. A null or empty list
     * leaves the table untouched and returns false.
     */
    fun saveCategoriasSeccion(categorias: List<CategoriaSeccion>): Boolean {
        if (!Utils.isNullorEmptyList(categorias)) {
            var inserted = false
            db.beginTransaction()
            try {
                db.delete("CategoriaSeccion", null, null)
                for (cs in categorias) {
                    db.insert("CategoriaSeccion", null, getCategoriaSeccionContent(cs))
                }
                db.setTransactionSuccessful()
                inserted = true
            } catch (exc: SQLException) {
                Log.e(TAG, "saveCategoriasSeccion(): " + exc.message)
            } finally {
                db.endTransaction()
            }
            return inserted
        }
        return false
    }

    /**
     * Returns every full section whose IdCateg equals the given key, or an empty list when none
     * match or anything throws.
     */
    fun getListSecciones(idCateg: String): MutableList<Seccion> {
        val secciones: MutableList<Seccion> = ArrayList()
        var c: Cursor? = null
        try {
            c = db.query("Seccion", null, "IdCateg = ?", arrayOf(idCateg), null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                secciones.add(buildSection(c))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getListSecciones: ${ex.message}")
        } finally {
            c?.close()
        }
        return secciones
    }

    // idCateg = categ type + "." + categ id; the section with id idPortada is skipped
    fun getListSeccionesMenu(idCateg: String, idPortada: String): List<Seccion> {
        val secciones: MutableList<Seccion> = ArrayList()
        var c: Cursor? = null
        try {
            c = db.query("Seccion", null, "IdCateg = ?", arrayOf(idCateg), null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                // Id is compared as text, so idPortada must be the plain decimal form of the id:
                // "12" skips Id 12, but "012" skips nothing.
                if (c.getString(c.getColumnIndexOrThrow("Id")) != idPortada) {
                    secciones.add(buildSection(c))
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getListSecciones: ${ex.message}")
        } finally {
            if (c != null) {
                c.close();c = null
            }
        }
        return secciones
    }

    // idCateg = categ type + "." + categ id; the section with id idPortada is skipped
    private fun getListSeccionesLite(idCateg: String, idPortada: String): List<SeccionLite> {
        val secciones: MutableList<SeccionLite> = ArrayList()
        var c: Cursor? = null
        try {
            // The order differs from COLS_SECCION_LITE but the set is the same, and
            // buildSeccionLite reads by name, so order does not matter.
            val columns = arrayOf("Id", "Nombre", "UrlFeed", "Descripcion", "BkgUrl", "HeaderUrl", "Tipop", "urlc", "TxtColor", "PreviewUrl", "ca", "TipoPortada")
            c = db.query("Seccion", columns, "IdCateg = ?", arrayOf(idCateg), null, null, "IdGrupo, Posicion")
            while (c!!.moveToNext()) {
                if (c.getString(c.getColumnIndexOrThrow("Id")) != idPortada) {
                    secciones.add(buildSeccionLite(c))
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getListSeccionesLite(String idCateg, String idPortada):" + ex.message)
        } finally {
            c?.close()
        }
        return secciones
    }

    // type selects the idCompound range type * 1000 .. (type + 1) * 1000 - 1
    fun getListCategoriaSeccion(type: Int, idPortada: Int): List<CategoriaSeccion> {
        val categorias: MutableList<CategoriaSeccion> = ArrayList()
        var c: Cursor? = null
        try {
            c = db.query("CategoriaSeccion", null, "idCompound BETWEEN ? AND ?",
                    arrayOf((type * 1000).toString(), ((type + 1) * 1000 - 1).toString()), null, null, "Orden")
            // The meaning of idPortada depends on type. For type 1 it removes one section from
            // every category's list. For types 2 and 4 it removes the whole category with that id
            // and leaves the section lists unfiltered. Any other type returns an empty list.
            when (type) {
                1 -> {
                    while (c!!.moveToNext()) {
                        val cs = buildCategoriaSeccion(c)
                        categorias.add(cs)
                        // Each category costs one more section query, so n categories make 1 + n
                        // queries against the database.
                        cs.setLstSecciones(getListSeccionesMenu(cs.type.toString() + "." + cs.getId(), idPortada.toString()))
                    }
                }
                2, 4 -> {
                    while (c!!.moveToNext()) {
                        val cs = buildCategoriaSeccion(c)
                        if (idPortada != cs.getId()) {
                            categorias.add(cs)
                            cs.setLstSecciones(getListSecciones(cs.type.toString() + "." + cs.getId()))
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getListCategoriaSeccion(): " + ex.message)
        } finally {
            if (c != null) {
                c.close();c = null
            }
        }
        return categorias
    }

    /**
     * Follows the same category rules as getListCategoriaSeccion(type, idPortada), but attaches
     * SeccionLite lists. Here idPortada filters sections for types 2 and 4 as well as whole
     * categories. An unknown type logs a warning and returns an empty list.
     */
    fun getListCategoriaSeccionLite(type: Int, idPortada: Int): List<CategoriaSeccion> {
        val categorias = mutableListOf<CategoriaSeccion>()

        try {
            db.query(
                "CategoriaSeccion",
                null,
                "idCompound BETWEEN ? AND ?",
                arrayOf((type * 1000).toString(), ((type + 1) * 1000 - 1).toString()),
                null,
                null,
                "Orden"
            ).use { cursor: Cursor ->
                val idPortadaStr = idPortada.toString()
                when (type) {
                    1 -> {
                        while (cursor.moveToNext()) {
                            val cs = buildCategoriaSeccion(cursor)
                            categorias.add(cs)
                            cs.setLstSeccionesLite(
                                getListSeccionesLite(
                                    cs.type.toString() + "." + cs.getId(),
                                    idPortadaStr
                                )
                            )
                        }
                    }
                    2, 4 -> {
                        while (cursor.moveToNext()) {
                            val cs = buildCategoriaSeccion(cursor)
                            if (idPortada != cs.getId()) {
                                categorias.add(cs)
                                cs.setLstSeccionesLite(
                                    getListSeccionesLite(
                                        cs.type.toString() + "." + cs.getId(),
                                        idPortadaStr
                                    )
                                )
                            }
                        }
                    }
                    else -> Log.w(TAG, "Wrong category getting SeccionLite $idPortada")
                }
            }
        } catch (sqle: SQLiteException) {
            Log.e(TAG, "getListCategoriaSeccionLite():" + sqle.message)
        }
        return categorias
    }

    /**
     * Loads every category of the type with all of its full sections attached; nothing is skipped,
     * unlike the overload that takes idPortada.
     */
    fun getListCategoriaSeccion(type: Int): List<CategoriaSeccion> {
        val categorias: MutableList<CategoriaSeccion> = ArrayList()
        var c: Cursor? = null
        try {
            c = db.query("CategoriaSeccion", null, "idCompound BETWEEN ? AND ?",
                    arrayOf((type * 1000).toString(), ((type + 1) * 1000 - 1).toString()), null, null, "Orden")
            while (c!!.moveToNext()) {
                val cs = buildCategoriaSeccion(c)
                categorias.add(cs)
                cs.setLstSecciones(getListSecciones(cs.type.toString() + "." + cs.getId()))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getListCategoriaSeccion(): " + ex.message)
        } finally {
            if (c != null) {
                c.close();c = null
            }
        }
        return categorias
    }

    /**
     * Upserts all sections in one transaction: each one is updated by Uid first and inserted only
     * when no row matched. Once the transaction commits, the result is true whatever the per-row
     * outcomes were. A null or empty list returns false without opening a transaction.
     */
    fun saveSecciones(lstSecciones: List<Seccion>): Boolean {
        var inserted = false
        if (!Utils.isNullorEmptyList(lstSecciones)) {
            try {
                db.beginTransaction()
                for (s in lstSecciones) {
                    val values = getSectionContent(s)
                    val updated = db.update("Seccion", values, "Uid = ?", arrayOf(s.uid.toString())) > 0
                    inserted = updated

                    if (!updated) {
                        // With CONFLICT_REPLACE, an insert that clashes with an existing row on a
                        // unique constraint deletes that row first instead of failing.
                        inserted = db.insertWithOnConflict("Seccion", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0L
                    }
                }
                db.setTransactionSuccessful()
                inserted = true
            } catch (ex: IllegalStateException) {
                Log.e(TAG, "saveSecciones(): Error: " + ex.message)
            } finally {
                db.endTransaction()
            }
        }
        return inserted
    }

    /**
     * Same update-by-Uid-then-insert rule as saveSecciones, but for one row and outside any
     * transaction. Returns true only when a row was updated or inserted.
     */
    fun saveSeccion(seccion: Seccion): Boolean {
        try {
            val values = getSectionContent(seccion)
            var updated = db.update("Seccion", values, "Uid = ?",
                    arrayOf(seccion.uid.toString())) > 0

            if (!updated) {
                updated = db.insertWithOnConflict("Seccion", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0L
            }
            return updated
        } catch (ex: IllegalStateException) {
            Log.w(TAG, "saveSection(): Error: " + ex.message)
        }
        return false

    }

    /**
     * Deletes by Id inside one transaction. An Id with no row is skipped without error, and an
     * empty list still commits and returns true.
     */
    fun deleteSections(secciones: List<Seccion>): Boolean {
        var ret = false
        db.beginTransaction()
        try {
            for (s in secciones) {
                db.delete("Seccion", "Id = ?", arrayOf(s.id.toString()))
            }
            ret = true
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            Log.w(TAG, "Ex removing sections${ex.message}")
        } finally {
            db.endTransaction()
        }
        return ret
    }

    /**
     * Returns the stored Checksum, an empty string when no row has that Id, or null when the
     * column itself is NULL.
     */
    fun getCheckSum(idSeccion: Int): String? {
        var checkSum: String? = ""
        try {
            val cursor: Cursor = db.query("Seccion", arrayOf("Checksum"), "Id = ?", arrayOf(idSeccion.toString()), null, null, null)
            if (cursor.moveToFirst()) {
                checkSum = cursor.getString(0)
            }
            cursor.close()
        } catch (e: Exception) {
            Log.e(TAG, "Error getting section checksum: " + e.message)
            return checkSum
        }

        return checkSum
    }

    /**
     * Follows the same rules as getCheckSum, for the urlc column: empty string for an unknown Id,
     * null for a NULL column.
     */
    fun getUrlCanonica(idSeccion: Int): String? {
        var urlCanonica: String? = ""
        try {
            val cursor: Cursor = db.query("Seccion", arrayOf("urlc"), "Id = ?", arrayOf(idSeccion.toString()), null, null, null)
            if (cursor.moveToFirst()) urlCanonica = cursor.getString(0)
            cursor.close()
        } catch (e: Exception) {
            Log.e(TAG, "Error getting urlCanonica from Section: $idSeccion | ${e.message}")
            return urlCanonica
        }

        return urlCanonica
    }

    /**
     * Logs success only when exactly one row changed. An unknown Id (0 rows) is logged as an
     * error, and the caller gets no result either way.
     */
    fun updateChecksum(idSeccion: Int, checksum: String) {
        val cv = ContentValues()
        cv.put("Checksum", checksum)
        val updated = db.update("Seccion", cv, "Id = ?", arrayOf(idSeccion.toString()))
        if (updated == 1) {
            Log.i(TAG, "updateChecksum(): for idSeccion:" + idSeccion + " checksum:" + checksum)
        } else {
            Log.w(TAG, "updateChecksum(): error")
        }
    }
}
