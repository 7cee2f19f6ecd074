/*
 * Reads and writes the name/value rows of the Config table and turns groups of rows that share a
 * name prefix into app objects. Writes either replace all non-persistent rows in bulk or
 * insert-or-update one named row with a persist flag. Each list getter queries rows whose name
 * starts with a prefix, ordered by nodegroup then name, and hands the cursor to a builder. The
 * builder sets one field per row and adds the object when it meets a closing key, so the sort
 * order of the names decides which rows end up in which object. Most failures are caught and
 * logged, and the getters then return whatever was collected, an empty list or an empty string.
 */
package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ItemMenuDerecho
import com.tallevel.noticiasplay.objects.MensajeInicio
import com.tallevel.noticiasplay.objects.RedSocial
import com.tallevel.noticiasplay.objects.Tutorial
import com.tallevel.noticiasplay.utilities.Config

/**
 * db may be null: most methods test it, and getCXSitesId and getMensajes use db!! inside a try
 * that catches Exception, so a null db gives an empty result.
 */
class ConfigsDAO(private val db: SQLiteDatabase?) : DAO() {

    fun saveConfigs(container: List<ContentValues>?): Boolean {
        // A null or empty list returns false before the delete, so the stored rows stay as they
        // are.
        if (db != null && container != null && container.size > 0) {
            try {
                // Removes only rows stored with persist 0 (see getConfigCV), so values saved
                // through saveConfig with persist true survive a bulk refresh.
                db.delete("Config", "persist" + EQUALS_QM, arrayOf("0"))
                val cSize = container.size
                for (i in 0 until cSize) {
                    db.insert("Config", null, container[i])
                } // for
                // db.insert reports a failed row by returning -1, not by throwing, so true only
                // means no exception occurred.
                return true
            } catch (e: Exception) {
                Log.e(TAG, "saveAdConfigs() " + e.message)
            }
        }
        return false
    }

    fun saveConfig(name: String?, value: String, persist: Boolean): Boolean {
        if (db != null && db.isOpen && !Utilities.isNullorEmpty(name)) {
            try {
                // The cursor is used only for its count, to choose between update and insert.
                val cur = db.query("Config", arrayOf("name"), "name" + " = ? ", arrayOf<String?>(name), null, null, null)
                // Inside the transaction the update or insert is committed only if
                // setTransactionSuccessful is reached; otherwise endTransaction in the finally
                // block rolls it back.
                db.beginTransaction()
                if (cur.count > 0) {
                    db.update("Config", getConfigCV(name, value, persist), "name" + " = ? ", arrayOf(name))
                } else {
                    db.insert("Config", null, getConfigCV(name, value, persist))
                } // if/else
                cur.close()
                db.setTransactionSuccessful()
                return true
            } catch (e: Exception) {
                Log.e(TAG, "saveConfig() Exception saving config " + e.message)
            } finally {
                db.endTransaction()
            }
        }
        return false
    }

    /**
     * persist is stored as 1 or 0 so that saveConfigs can delete exactly the 0 rows; nodegroup is
     * always 0 for values saved this way.
     */
    private fun getConfigCV(name: String?, value: String, persist: Boolean): ContentValues {
        val cv = ContentValues()
        cv.put("name", name)
        cv.put("value", value)
        cv.put("persist", (if (persist) 1 else 0))
        cv.put("nodegroup", 0)
        return cv
    }

    fun getConfig(parameter: String): String? {
        // Starts as an empty string, so callers get the same result whether db is null, the
        // parameter is empty or no row matches.
        var value: String? = ""
        if (db != null && !Utilities.isNullorEmpty(parameter)) {
            try {
                // A prefix match: with parameter "url", both "url" and "url_2" match, and ordering
                // by name makes "url" the first row, whose value is returned.
                val cur = db.query("Config", arrayOf("value"), "name" + LIKE_QM, arrayOf<String>(parameter + WC), null, null, "name")
                if (cur.moveToNext()) {
                    value = cur.getString(0)
                }
                cur.close()
            } catch (e: SQLiteException) {
                Log.e(TAG, "getConfig() Exception retrieving config " + e.message)
            }
        }
        return value
    }

    /**
     * Obtener el identificador CX asociado a la plaza indicada
     * @param siteIndex identificador de la plaza
     * @return identificador CX de la plaza, vacio si no se encuentra
     */
    fun getCXSitesId(siteIndex: String): String? {
        // Set once a plain id row carries siteIndex; the next idcx row then supplies the answer.
        var isPreferred = false
        var siteId: String? = ""
        try {
            // Ordering by nodegroup and name puts a site's id row just before its idcx row,
            // because a name such as p_1_id sorts before p_1_idcx.
            val query = db!!.query("Config", null, "name" + PRM_LIKE, arrayOf<String?>(Config.CX_SITES_ID + WC),
                    null, null, "nodegroup" + COMMA + "name")
            while (query.moveToNext()) {
                val currName = query.getString(query.getColumnIndexOrThrow("name"))
                val currVal = query.getString(query.getColumnIndexOrThrow("value"))
                // "idcx" tambien contiene "id", por eso se revisa primero
                if (currName.contains("idcx")) {
                    Log.i(TAG, " getCXSitesId() idcx: $currVal")

                    // Example: rows p_1_id=5, p_1_idcx=abc, p_2_id=7, p_2_idcx=xyz with siteIndex
                    // "5" mark the site at p_1_id and return abc at p_1_idcx; with siteIndex "9"
                    // no row matches and the result stays empty.
                    if (isPreferred) {
                        siteId = currVal
                        break
                    }
                } else if (currName.contains("id")) {
                    Log.i(TAG, " getCXSitesId() plazaid: $currVal")

                    if (currVal == siteIndex) {
                        isPreferred = true
                    }
                }
            }
            query.close()
        } catch (e: Exception) {
            Log.e(TAG, "Exception retrieving getCXSitesId(): " + e.message)
        }
        return siteId
    }

    val menuDerecho: List<ItemMenuDerecho?>?
        get() {
            val list = ArrayList<ItemMenuDerecho>()
            if (db != null) {
                try {
                    val cur = db.query("Config", null, "name" + PRM_LIKE, arrayOf<String>("elemento" + WC),
                            null, null, "nodegroup" + COMMA + "name")
                    try {
                        // Closing in finally releases the cursor even when a value fails to parse
                        // inside the builder.
                        buildMenuDerecho(cur, list)
                    } finally {
                        cur.close()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getmenuDerecho() Exception retrieving config " + e.message)
                }
            }
            // Runs after a caught failure as well, so items built before the failing row are still
            // placed and returned.
            return orderRightMenu(list)
        }

    /**
     * Construir objeto Item Menu Derecho con todas las propiedades configuradas desde un CS "Menu Derecho"
     * @param rs cursor con la informacion del menu derecho configurada desde la administracion
     * @param items lista donde se agregaran los elementos del menu derecho
     */
    private fun buildMenuDerecho(rs: Cursor, items: MutableList<ItemMenuDerecho>) {
        // Rows fill this item until its tipo row, which adds it and starts a fresh one, so every
        // item's other keys must sort before its tipo key.
        var item = ItemMenuDerecho()
        while (rs.moveToNext()) {
            val currName = rs.getString(rs.getColumnIndexOrThrow("name"))
            val currValue = rs.getString(rs.getColumnIndexOrThrow("value"))

            // Either the bare name equal to Config.VAL_ELEMENTO or any name containing text sets
            // the title.
            if (Config.VAL_ELEMENTO.equals(currName, ignoreCase = true) || currName.contains(RME_TEXT)) {
                item.titulo = currValue
            } else if (currName.contains(RME_TYPE)) {
                // toInt throws NumberFormatException on a non-numeric value; the getter catches it
                // and keeps only the items finished so far.
                item.tipo = currValue.toInt()

                items.add(item)
                item = ItemMenuDerecho()
            } else if (currName.contains(RME_CONTENT)) {
                item.contenido = currValue
            } else if (currName.contains(RME_ID_ICON)) {
                // This test must come before the icon test, because every name containing idicon
                // also contains icon.
                item.idIcon = currValue.toInt()
            } else if (currName.contains(RME_URL_ICON)) {
                item.urlIcono = currValue
            } else if (currName.contains(RME_POS)) {
                item.posicion = currValue.toInt()
            } else if (currName.contains("libre")) {
                // The item is marked free only when the value reads as 1.
                item.libre = Utilities.coarseInt(currValue, 0) == 1
            } else if (currName.contains(RME_EXP_OPEN_BY_DEF)) {
                // The item stays expanded only when the value is exactly "1" (OPEN); contains is
                // case-sensitive, so the key must use the capital D of expDef.
                item.expOpenByDef = OPEN == currValue
            } else if (currName.contains(RME_EXP_MODULE_ID)) {
                item.expModuleId = currValue
            }
        } // while
    }

    /**
     * Asignar a cada elemento del menu derecho la posicion que le corresponde de acuerdo a la configuracion desde Admin
     * @param lstMenu lista de Items que componen el menu derecho desordenada
     * @return lista ordenada de items que componen el menu derecho
     */
    private fun orderRightMenu(lstMenu: MutableList<ItemMenuDerecho>): MutableList<ItemMenuDerecho> {
        // Builds placeholders so that any index below the item count can be assigned directly.
        val order = getListMenuDerecho(lstMenu.size)
        val mSize = lstMenu.size

        for (i in 0 until mSize) {
            // Positions must lie from 0 to size minus 1. Example: A at 2, B at 0 and C at 5 give
            // [B, empty, A]: C is dropped and slot 1 keeps a blank item. When two items share a
            // position, the later one wins.
            if (lstMenu[i].posicion < lstMenu.size) {
                order[lstMenu[i].posicion] = lstMenu[i]
            }
        }

        return order
    }

    /**
     * Crear lista con N cantidad de item del menu derecho vacios
     * @return lista con N cantidad de elementos del menu derecho, con la informacion vacia
     */
    private fun getListMenuDerecho(numItems: Int): MutableList<ItemMenuDerecho> {
        val lista = ArrayList<ItemMenuDerecho>()
        for (x in 0 until numItems) {
            lista.add(ItemMenuDerecho())
        }
        return lista
    }

    val tutorial: List<Tutorial?>?
        get() {
            val list = ArrayList<Tutorial?>()
            if (db != null) {
                try {
                    val cur = db.query("Config", null, "name" + PRM_LIKE, arrayOf<String?>("mensaje" + WC),
                            null, null, "nodegroup" + COMMA + "name")
                    // The tutorial entry is closed by its titulo row, so its text and id rows must
                    // sort before it.
                    buildTutorial(cur, list)
                    cur.close()
                } catch (e: Exception) {
                    Log.e(TAG, "gettutorial() Exception retrieving config " + e.message)
                }
            }
            return list
        }

    private fun buildTutorial(rs: Cursor, tutorial: MutableList<Tutorial?>?) {
        var tuto = Tutorial()
        while (rs.moveToNext()) {
            val currName = rs.getString(rs.getColumnIndexOrThrow("name"))
            val currValue = rs.getString(rs.getColumnIndexOrThrow("value"))

            // The bare name equal to Config.VAL_MENSAJE, or any name containing text, sets the
            // text.
            if (Config.VAL_MENSAJE.equals(currName, ignoreCase = true) || currName.contains(RME_TEXT)) {
                tuto.setTexto(currValue)
            } else if (currName.contains("id")) {
                // Checked before titulo, so any name containing id sets the id even if it also
                // holds another key.
                tuto.setId(currValue.toInt())
            } else if (currName.contains("titulo")) {
                tuto.setTitulo(currValue)
                tutorial!!.add(tuto)
                tuto = Tutorial()
            }
        }
    }

    val redesSociales: List<RedSocial?>?
        get() {
            val list = ArrayList<RedSocial?>()
            if (db != null) {
                try {
                    val cur = db.query("Config", null, "name" + PRM_LIKE, arrayOf<String>("red" + WC),
                            null, null, "nodegroup" + COMMA + "name")

                    // Each network is closed by its url row, so its other keys must sort before
                    // url or they move to the next network.
                    buildRedesSociales(cur, list)
                    cur.close()
                } catch (e: Exception) {
                    Log.e(TAG, "getredesSociales() Exception retrieving config " + e.message)
                }
            }
            return list
        }

    private fun buildRedesSociales(rs: Cursor, redesSociales: MutableList<RedSocial?>?) {
        var red = RedSocial()
        while (rs.moveToNext()) {
            val currName = rs.getString(rs.getColumnIndexOrThrow("name"))
            val currValue = rs.getString(rs.getColumnIndexOrThrow("value"))

            // The bare name equal to Config.VAL_RED gives the network name, and so does a name
            // containing text further down.
            if (Config.VAL_RED.equals(currName, ignoreCase = true)) {
                red.setNombre(currValue)
            } else if (currName.contains(RME_ID_ICON)) {
                // Tested ahead of iconografia, which does not contain idicon, so the two keys do
                // not collide.
                red.setIdIcon(currValue.toInt())
            } else if (currName.contains("inapp")) {
                red.setInApp(currValue.toInt())
            } else if (currName.contains("package")) {
                red.setPackageApp(currValue)
            } else if (currName.contains("url")) {
                red.setUrl(currValue)
                redesSociales!!.add(red)
                red = RedSocial()
            } else if (currName.contains(RME_TEXT)) {
                red.setNombre(currValue)
            } else if (currName.contains("iconografia")) {
                red.setIconografia(currValue)
            } else if (currName.contains("andpkg")) {
                red.setAndpkg(currValue)
            }
        }
    }

    val plecasAplicacion: List<PlecaCineguia?>?
        get() {
            val list = ArrayList<PlecaCineguia?>()
            if (db != null) {
                try {
                    val cur = db.query("Config", null, "name" + PRM_LIKE, arrayOf<String>("plecas" + WC),
                            null, null, "nodegroup" + COMMA + "name")
                    buildPlecasCineguia(cur, list)
                    cur.close()
                } catch (e: Exception) {
                    Log.e(TAG, "Exception retrieving config " + e.message)
                }
            }
            return list
        }

    private fun buildPlecasCineguia(rs: Cursor, plecasCineguia: MutableList<PlecaCineguia?>?) {
        var plecap = PlecaCineguia()
        while (rs.moveToNext()) {
            val currName = rs.getString(rs.getColumnIndexOrThrow("name"))
            val currValue = rs.getString(rs.getColumnIndexOrThrow("value"))

            if (Config.VAL_PLECAS.equals(currName, ignoreCase = true)) {
                // The bare name equal to Config.VAL_PLECAS is only a group header and adds no
                // field.
                continue
            } else if (currName.contains("id")) {
                plecap.setId(currValue.toInt())
            } else if (currName.contains("pack")) {
                plecap.setPack(currValue)
            } else if (currName.contains("url")) {
                // The url row adds the entry, so its id and pack rows must sort before it.
                plecap.setUrl(currValue)
                plecasCineguia!!.add(plecap)
                plecap = PlecaCineguia()
            }
        }
    }

    /**
     * Photo-store subsections from the fototienda_sub_<i><key> rows: the id row sets the id, the
     * name row (nombre/name/text) sets the name and closes the entry, so it must sort after the id.
     */
    val fototiendaSubs: List<SeccionLite>
        get() {
            val list = ArrayList<SeccionLite>()
            if (db != null) {
                try {
                    // In LIKE the underscore is itself a one-character wildcard, so this matches
                    // the VAL_OPCIONESFOTOTIENDA prefix followed by at least one more character of
                    // any kind.
                    val cur = db.query("Config", arrayOf("name", "value"), "name" + PRM_LIKE,
                            arrayOf(Config.VAL_OPCIONESFOTOTIENDA + "_%"), null, null, "nodegroup" + COMMA + "name")
                    var sub = SeccionLite()
                    while (cur.moveToNext()) {
                        // Removes the prefix and the separator, then the leading digits of the
                        // index: a name ending in _12id becomes id and one ending in _12nombre
                        // becomes nombre. A separator after the digits would stay and fail the
                        // exact id test.
                        val currName = cur.getString(0).substringAfter(Config.VAL_OPCIONESFOTOTIENDA + "_").dropWhile { it.isDigit() }
                        val currValue = cur.getString(1)
                        // Exact equality here, while the name keys use contains, so a key such as
                        // idname falls to the name branch.
                        if (currName == "id") {
                            sub.id = Utilities.coarseInt(currValue, 0)
                        } else if (currName.contains("nom") || currName.contains("name") || currName.contains(RME_TEXT)) {
                            sub.name = currValue
                            list.add(sub)
                            sub = SeccionLite()
                        }
                    }
                    cur.close()
                } catch (e: Exception) {
                    Log.e(TAG, "getFototiendaSubs() Exception retrieving config " + e.message)
                }
            }
            return list
        }

    fun getMensajes(): List<MensajeInicio?>? {
        val mMensajes = ArrayList<MensajeInicio?>()
        try {
            val query = db!!.query("Config", arrayOf<String?>("name", "value"),
                    "name" + PRM_LIKE, arrayOf<String?>(Config.VAL_ALERTAS + WC), null, null,
                    "nodegroup" + COMMA + "name")

            // The cursor carries only name and value, which are the only columns buildMensajes
            // reads.
            buildMensajes(mMensajes, query)
            query.close()
        } catch (e: Exception) {
            Log.e(TAG, "getmensajes() Exception retrieving config " + e.message)
        }
        return mMensajes
    }

    /**
     * Construir lista de mensajes con informacion asociada a cada uno (url para redirigir, fecha para mostrar/nomostrar)
     * @param mensajes lista de mensajes a la que se agregara cada nuevo mensaje
     * @param rs cursor con informacion de configuraciones de mensajes
     */
    private fun buildMensajes(mensajes: MutableList<MensajeInicio?>?, rs: Cursor) {
        // A new message object is created only on a num row, so each message's num key must sort
        // first among its rows.
        var mensaje = MensajeInicio()

        while (rs.moveToNext()) {
            val currName = rs.getString(rs.getColumnIndexOrThrow("name"))
            val currValue = rs.getString(rs.getColumnIndexOrThrow("value"))

            // A row named exactly version holds the message text and adds the current message to
            // the list.
            if (TAG_VERSION.equals(currName, ignoreCase = true)) {
                mensaje.setMensaje(currValue)
                mensajes!!.add(mensaje)
            } else if (currName.contains("num")) {
                mensaje = MensajeInicio()
                mensaje.setVersion(currValue)
            } else if (currName.contains("url")) {
                // A url row also adds the current message, so a message with both a version row
                // and a url row is added twice.
                mensaje.setUrl(currValue)
                mensajes!!.add(mensaje)
            } else {
                // Any other key, such as tipo, dias, update, os or text, only sets a field on the
                // current message.
                mensaje = setMessageValue(mensaje, currName, currValue)
            }
        }
    }

    /**
     * Asignar propiedades a cada mensaje
     * @param msg mensaje a asignar propiedades
     * @param name nombre de la propiedad del mensaje
     * @param value valor de la propiedad del mensaje
     * @return mensaje con la propiedad asignada
     */
    private fun setMessageValue(msg: MensajeInicio, name: String, value: String?): MensajeInicio {
        // Uses the index of the first MSG_TAGS entry found in the name: x_dias gives 3 and
        // setDias. A name containing both tipo and text gives 1, because tipo comes first. No
        // match gives -1, which changes nothing.
        when (findTag(MSG_TAGS, name)) {
            TAG_MSG_NUM -> msg.setVersion(value)
            TAG_MSG_TIPO -> msg.setTipo(value)
            TAG_MSG_DIAS -> msg.setDias(value)
            TAG_MSG_UPDATE -> msg.setMustUpdate(value)
            // The operating system value is stored as an int through Utilities.coarseInt, with 0
            // as the fallback argument.
            TAG_MSG_OS -> msg.setOs(Utilities.coarseInt(value, 0))
            TAG_MSG_TEXT -> msg.setMensaje(value)
        }
        return msg
    }

    /**
     * Obtener el indice del nombre de tag encontrado
     * @param tagGroup grupo de nombres de tags
     * @param tag nombre del tag a buscar
     * @return indice del tag encontrado, en caso de no encontrar el nombre regresa valor negativo
     */
    private fun findTag(tagGroup: Array<String>?, tag: String): Int {
        var i = 0
        val length = tagGroup!!.size
        while (i < length) {
            // A substring match, not an equality test, so the array order decides ties.
            if (tag.contains(tagGroup[i])) {
                return i
            }
            i++
        }
        return -1
    }

    companion object {
        private const val TAG = "ConfigsDAO"

        /**
         * These values are indexes into MSG_TAGS. Index 2 (url) has no constant because
         * buildMensajes handles url rows itself.
         */
        private const val TAG_MSG_NUM = 0
        private const val TAG_MSG_TIPO = 1
        private const val TAG_MSG_DIAS = 3
        private const val TAG_MSG_UPDATE = 4
        private const val TAG_MSG_OS = 5
        private const val TAG_MSG_TEXT = 6

        private const val OPEN = "1" // Indica que el elemento expandible se dejara abierto

        // propiedades de menu derecho
        private const val TAG_VERSION = "version"

        private const val RME_POS = "pos"

        /**
         * The two icon keys overlap (idicon contains icon), which is why buildMenuDerecho tests
         * idicon first.
         */
        private const val RME_ID_ICON = "idicon"
        private const val RME_URL_ICON = "icon"

        private const val RME_TYPE = "tipo"
        private const val RME_TEXT = "text"
        private const val RME_CONTENT = "contenido"

        private const val RME_EXP_OPEN_BY_DEF = "expDef" // Indica si se debera dejar expandido el elemento del menu derecho
        private const val RME_EXP_MODULE_ID = "idexp" // Identificador que se asociara a el elemento expandible en el menu derecho

        // mensajes tags
        private val MSG_TAGS = arrayOf("num", "tipo", "url", "dias", "update", "os", "text")

        /**
         * Appended to a prefix to form LIKE patterns that match any rest of the name.
         */
        private const val WC = "%"
    }
}
