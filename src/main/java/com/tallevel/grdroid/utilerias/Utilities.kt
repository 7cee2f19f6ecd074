/*
 * Collects app-wide helpers: two extension functions for time text and hashing, plus a Utilities
 * class whose companion holds static helpers. These cover image loading, URL building and parsing,
 * text cleanup, lenient number parsing, toasts, preferences and subscriber data. Images flow from
 * loadImage or loadUrlImageToDisk through getTransformedURL, which wraps the image address in a
 * transformer address read once from GRPreferences, and then into a Coil request whose
 * transformations come from the ImageView tag. The transformer address and the screen-derived
 * small and big sizes live in companion fields that are filled on first use and never refreshed.
 * Many helpers catch exceptions, log them and return a fallback such as an empty string or a
 * default value.
 */
package com.tallevel.grdroid.utilerias

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import coil.transform.CircleCropTransformation
import coil.transform.Transformation
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.storage.AppStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Splits a count of seconds into minutes and seconds. 125 gives "2:05", or "02:05" with
 * paddingZero. Minutes are not wrapped into hours, so 3725 gives "62:05".
 */
fun Int.formatTimeInSeconds(paddingZero: Boolean = false): String {
    val minutes = this / 60
    val seconds = this % 60
    return String.format(Locale.getDefault(), if (paddingZero) "%02d:%02d" else "%d:%02d", minutes, seconds)
}

/**
 * Digests the bytes and writes each byte as two lowercase hex digits, so SHA-256 always gives 64
 * characters. An unknown algorithm name makes getInstance throw.
 */
fun ByteArray.hash(algorithm: String = "SHA-256"): String {
    return MessageDigest
        .getInstance(algorithm)
        .also { it.update(this) }
        .digest()
        .joinToString("") { "%02x".format(it) }
}

/**
 * The constructor is private, so instances can only be created inside this class. The companion
 * members are the static entry points.
 */
class Utilities private constructor() {

    /**
     * Stores the purchase body under "bodyPost" in the private "SWG_PURCHASE" preferences. commit
     * writes synchronously, so a read right after sees the value.
     */
    fun savePurchasePreferences(context: Context, bodyPost: String?) {
        val preferences =
            context.getSharedPreferences("SWG_PURCHASE", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("bodyPost", bodyPost)
        editor.commit()
    }

    /**
     * Returns the stored purchase body, or an empty string when nothing was saved.
     */
    fun getPurchasetoPreferences(context: Context): String? {
        val preferences =
            context.getSharedPreferences("SWG_PURCHASE", Context.MODE_PRIVATE)
        return preferences.getString("bodyPost", EMPTY)
    }

    enum class SIZE { SMALL, BIG }

    companion object {
        private const val TAG: String = "Utilities"
        /**
         * The TOAST_* values are accepted by showCustomToast for position. LENGTH_SHORT and
         * LENGTH_LONG equal Toast's own duration constants, so they are passed to Toast unchanged.
         */
        const val BASE64: String = "base64"
        const val UTF_8: String = "UTF-8"
        const val MIME_HTML: String = "text/html"
        private const val EMPTY = ""
        const val USERAGENT_REFORMA: String = "greforma/iphonenoticias"
        /**
         * Sizes and the transformer address are filled lazily by getBig, getSmall and
         * getTransformedURL and kept for the life of the process.
         */
        private var bigSize: Int? = null
        private var smallSize: Int? = null
        private var transformerUrl: String? = null
        private const val STR_ZERO = "0"
        val LOCALE_MX = Locale("es", "MX")
        const val ONE_SECOND: Int = 1
        const val WAIT_DEFAULT: Int = 500
        const val TOAST_TOP: Int = 0
        const val TOAST_CENTER: Int = 1
        const val TOAST_BOTTOM: Int = 2

        const val LENGTH_SHORT: Int = 0
        const val LENGTH_LONG: Int = 1

        /**
         * Blank or whitespace-only strings are returned unchanged. Otherwise only the first
         * character is upper-cased, accents included, so "ábc" gives "Ábc".
         */
        @JvmStatic
        fun asUpperCaseFirstChar(s: String): String {
            if (isNullorEmpty(s)) return s

            // con acentos UCF
            return s[0].uppercaseChar()
                .toString() + (if (s.length > 1) s.substring(1) else "")
        }

        /**
         * Resolves the external storage path from the view's context and delegates with circle
         * cropping off unless the tag asks for it.
         */
        @JvmStatic
        fun loadImage(
            iv: ImageView?,
            urlImage: String?,
            it: String?,
            w: Int,
            h: Int,
            fitCenterCrop: Boolean
        ) {
            val path: String = AppStorage.getExternalStoragePath(iv?.context)
            loadImage(iv, urlImage, path, it, w, h, fitCenterCrop, false)
        }

        @JvmStatic
        fun loadImage(
            iv: ImageView?,
            urlImage: String?,
            it: String?,
            w: Int,
            h: Int,
            fitCenterCrop: Boolean,
            circleImage: Boolean
        ) {
            val path: String = AppStorage.getExternalStoragePath(iv?.context)
            loadImage(iv, urlImage, path, it, w, h, fitCenterCrop, circleImage)
        }

        // Carga imagen
        private fun loadImage(
            iv: ImageView?,
            urlImage: String?,
            path: String,
            it: String?,
            w: Int,
            h: Int,
            fitCenterCrop: Boolean,
            circleImage: Boolean
        ) {
            // A null view or a blank address logs and returns without touching the view.
            if (iv == null || isNullorEmpty(urlImage)) {
                Log.e(TAG, "loadImage() imageview null or empty url img")
                return
            }

            // The view tag acts as a flag string: containing "circleImage" adds a circle crop and
            // containing "blur" adds a blur, on top of the circleImage argument.
            val t = if (iv.tag != null) iv.tag.toString() else EMPTY
            val c = !isNullorEmpty(t) && t.contains("circleImage")
            val b = !isNullorEmpty(t) && t.contains("blur")

            val imgUrl = getTransformedURL(iv.context, urlImage, it, w, h)

            val loader = Coil.imageLoader(iv.context)
            val builder = ImageRequest.Builder(iv.context).data(imgUrl).target(iv)

            val list = ArrayList<Transformation>()

            if (c || circleImage)
                list.add(CircleCropTransformation())

            if (b)
                list.add(BlurTransformation(iv.context))

            builder.transformations(list)

            // enqueue is asynchronous, so the scale type below is set before the image arrives.
            loader.enqueue(builder.build())

            if (fitCenterCrop)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
        }


        //Descarga imagen de URL
        //guarda el bitmap en disco
        fun loadUrlImageToDisk(
            iv: ImageView?,
            urlImage: String?,
            it: String?,
            w: Int,
            h: Int,
            fitCenterCrop: Boolean,
            circleImage: Boolean
        ) {
            // Like loadImage, but it keeps each downloaded result on disk and shows the disk copy
            // on later calls.
            if (iv == null || isNullorEmpty(urlImage)) {
                Log.e(TAG, "loadUrlImageToDisk() imageview null or empty url img")
                return
            }

            val t = if (iv.tag != null) iv.tag.toString() else EMPTY
            val c = !isNullorEmpty(t) && t.contains("circleImage")
            val b = !isNullorEmpty(t) && t.contains("blur")

            // The cache name is the MD5 of the address plus "-b" for blur, "-c" for circle and
            // "_wxh", for example an MD5 followed by "-c_200x100". The storage path is
            // concatenated with no separator, so it has to end with one.
            val imgName = md5(urlImage!!) + (if (b) "-b" else "") + (if (c) "-c" else EMPTY) +
                    "_" + w + "x" + h
            val externalStoragePath: String = AppStorage.getExternalStoragePath(iv.context)
            val fp = File(externalStoragePath + imgName)
            // Cache hit: the file is loaded with only the circle crop, because the saved bitmap is
            // the already-transformed Coil result, so any blur is already in it.
            if (fp.exists()) {
                val loader = Coil.imageLoader(iv.context)
                val builder = ImageRequest.Builder(iv.context).data(fp).target(iv)

                val list = ArrayList<Transformation>()

                if (c || circleImage)
                    list.add(CircleCropTransformation())

                builder.transformations(list)

                loader.enqueue(builder.build())

                if (fitCenterCrop)
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                return
            } else {
                // Clears any previous image first, so a reused view does not show stale content
                // while the download runs.
                iv.setImageDrawable(null)
                val imgUrl = getTransformedURL(iv.context, urlImage, it, w, h)

                val loader = Coil.imageLoader(iv.context)
                val builder = ImageRequest.Builder(iv.context).data(imgUrl).target(iv)

                val list = ArrayList<Transformation>()

                if (c || circleImage)
                    list.add(CircleCropTransformation())

                if (b)
                    list.add(BlurTransformation(iv.context))

                builder.transformations(list)

                //Target al guardar en disco el bitmap
                val target = object : Target {
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onError(error: Drawable?) {}
                    // Runs on success instead of the ImageView target. It shows the bitmap with
                    // the load_image animation, then writes a JPEG at quality 60 on the IO
                    // dispatcher.
                    override fun onSuccess(result: Drawable) {
                        val bmp = result.toBitmap()
                        if (fitCenterCrop)
                            iv.scaleType = ImageView.ScaleType.CENTER_CROP
                        iv.setImageBitmap(bmp)
                        iv.startAnimation(
                            AnimationUtils.loadAnimation(
                                iv.context,
                                R.anim.load_image
                            )
                        )
                        CoroutineScope(Dispatchers.IO).launch {
                            //Guardar bitmap de recurso futuro
                            val fOut = File(externalStoragePath + imgName)

                            try {
                                FileOutputStream(fOut).use { out ->
                                val buffer = ByteArrayOutputStream()
                                bmp?.compress(Bitmap.CompressFormat.JPEG, 60, buffer)
                                val buff = buffer.toByteArray()
                                buffer.close()
                                out.write(buff, 0, buff.size)
                                out.flush()
                                }
                            } catch (ioe: IOException) {
                                // A failed write deletes the partial file, so later calls do not
                                // treat a truncated file as a cache hit.
                                fOut.delete()
                                Log.e(
                                    TAG,
                                    "loadUrlImageToDisk() IOE loading image " + ioe.message
                                )
                            }
                        }
                    }
                }

                // Replaces the ImageView target set on the builder above, so only this custom
                // target receives the result.
                builder.target(target)

                loader.enqueue(builder.build())
            }
        }

        @JvmStatic
        fun isNumeric(number: String?): Boolean {
            try {
                if (number != null) {
                    number.toDouble()
                    return true
                }
                return false
            } catch (nfe: NumberFormatException) {
                Log.w(TAG, "isNumeric() NFException value: " + number)
                return false
            }
        }

        // Retorna valor MD5 para el texto recibido
        @JvmStatic
        fun md5(s: String): String {
            try {
                // Create MD5 Hash
                val digest = MessageDigest.getInstance("MD5")
                digest.update(s.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuilder()
                for (aMessageDigest in messageDigest) {
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    var i = h.length
                    while (i < 2) {
                        hexString.append(STR_ZERO)
                        ++i
                    }
                    hexString.append(h)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                Log.e(TAG, "md5() NoSuchAlgorithmException: " + e.message)
            } catch (e: Exception) {
                Log.e(TAG, "md5() Exception: " + e.message)
            }
            return EMPTY
        }

        /**
         * Last eight digits of the current time in milliseconds, for example 1234567890123 gives
         * "67890123". Two calls in the same millisecond return the same value.
         */
        fun getRandom(): String {
            val ms: String = System.currentTimeMillis().toString()
            return ms.substring(ms.length - 8, ms.length)
        }

        /**
         * Half the shorter screen side, for example 540 on a 1080x2200 screen. It is computed on
         * first call and reused after rotation.
         */
        private fun getSmall(context: Context): Int {
            if (smallSize == null) {
                smallSize = min(Screen.getWidth(context), Screen.getHeight(context)) / 2
            }
            return smallSize!!
        }

        /**
         * Longer screen side, for example 2200 on a 1080x2200 screen, cached like getSmall.
         */
        private fun getBig(context: Context): Int {
            if (bigSize == null)
                bigSize = max(Screen.getWidth(context), Screen.getHeight(context))

            return bigSize!!
        }

        fun getTransformedURL(
            context: Context,
            transformerUrl: String?,
            imgURL: String,
            size: SIZE?,
            height: Int,
            extraParams: String
        ): String {

            // BIG usa el lado mayor de la pantalla; en otro caso la mitad del lado menor
            val width = if (size == SIZE.BIG) getBig(context) else getSmall(context)
            return getTransformedURL(context, transformerUrl, imgURL, width, height, extraParams)
        }

        /**
         * With a null or empty transformer address the image address is returned as is. Otherwise
         * it builds transformer?img=address, adding &maxheight and &maxwidth only when positive.
         * extraParams is appended raw, so it must start with "&". For example, width 540 and
         * height 0 gives T?img=I&maxwidth=540.
         */
        private fun getTransformedURL(
            context: Context,
            transformerUrl: String?,
            imgURL: String,
            width: Int,
            height: Int,
            extraParams: String
        ): String {
            val sb = StringBuilder()
            if (transformerUrl != null) {
                sb.delete(0, sb.length)
                if (!TextUtils.isEmpty(transformerUrl)) {
                    sb.append(transformerUrl)
                    sb.append("?img=")
                    sb.append(imgURL)
                    sb.append(if (height > 0) "&maxheight=$height" else "")
                    sb.append(if (width > 0) "&maxwidth=$width" else "")

                    if (!TextUtils.isEmpty(extraParams))
                        sb.append(extraParams)
                } else {
                    sb.append(imgURL)
                }
            } else {
                sb.append(imgURL)
            }
            return sb.toString()
        }

        /**
         * The transformer address is read from GRPreferences on the first call with a context and
         * then reused. With a null context it stays null and is looked up again on the next call.
         */
        @JvmStatic
        fun getTransformedURL(context: Context?, imgURL: String?, it: String?, ancho: Int, alto: Int): String {

            if (transformerUrl == null)
                transformerUrl = if (context != null) GRPreferences.getTransformerUrl(context) else null

            val sb =  StringBuilder()
            sb.delete(0, sb.length)

            if (!isNullorEmpty(transformerUrl) && !isNullorEmpty(imgURL)){
                val u = imgURL!!.lowercase(Locale.ROOT)
                // Addresses that already contain "/imagetransformer" (case-insensitive) are
                // returned unchanged, so an address is never wrapped twice.
                if (!u.contains("/imagetransformer")) {
                    sb.append(transformerUrl)
                    sb.append("?img=")
                    sb.append(imgURL)
                    sb.append(if (alto > 0) "&maxheight=$alto" else "")
                    sb.append(if (ancho > 0) "&maxwidth=$ancho" else "")
                    // it equal to "3" requests a blurred image from the transformer with &blur=1.
                    if ("3".equals(it, ignoreCase = true)) {
                        sb.append("&blur=1");
                    }

                }
                else {
                    sb.append(imgURL)
                }

            }
            else {
                sb.append(imgURL)
            }

            return sb.toString()
        }

        /**
         * Null text gives null. On API 24+ legacy mode is used, matching how the older overload
         * separates blocks.
         */
        @JvmOverloads
        @JvmStatic
        fun fromHtml(text:String?, getter: Html.ImageGetter? = null, handler: Html.TagHandler? = null): Spanned? {
            if (text != null) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, getter, handler)
                else
                    Html.fromHtml(text, getter, handler)
            } else {
                return null
            }
        }

        /**
         * Only ACTION_DOWN counts, so one Enter or Search press triggers once, not again on key
         * up.
         */
        @JvmStatic
        fun detectEnterOrSearch(event: KeyEvent?): Boolean {
            return event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    (event.keyCode === KeyEvent.KEYCODE_ENTER || event.keyCode === KeyEvent.KEYCODE_SEARCH)
        }

        /**
         * Splits to at its last "/" into a folder, which is created if missing, and a file name.
         * It then copies in 1444-byte chunks. If to has no "/", substring throws and the catch
         * returns false.
         */
        @JvmStatic
        fun copyFile(from: String?, to: String): Boolean {
            try {

                val targetPath = to.substring(0, to.lastIndexOf("/"))
                val fileDir = File(targetPath)
                fileDir.mkdirs()
                val fileName = to.substring(to.lastIndexOf("/") + 1)
                val source = File(from)
                val destination = File(fileDir, fileName)
                if (source.exists()) {
                    FileInputStream(source).use { fi ->
                    FileOutputStream(destination).use { fo: OutputStream ->
                    val buffer = ByteArray(1444)

                    var len = fi.read(buffer)
                    while (len != -1) {
                        fo.write(buffer, 0, len)
                        len = fi.read(buffer)
                    }
                    }
                    }
                    return true
                }
            } catch (e: Exception) {
                Log.e(TAG, "Ex copying file " + e.message)
                return false
            }
            return true
        }

        /**
         * Whitespace-only strings count as empty.
         */
        @JvmStatic
        fun isNullorEmpty(str: String?): Boolean {
            return str == null || str.trim().length == 0
        }

        @JvmStatic
        fun isNullorEmptyList(lst: List<*>?): Boolean {
            return lst == null || lst.isEmpty()
        }

        /**
         * Missing formats default to "yyyy-MM-dd hh:mm:ss" in and day, Spanish month name and year
         * out, both in the es-MX locale. A parse failure, including a null date, returns the input
         * when retOrigValueOnError is true and an empty string otherwise.
         */
        @JvmOverloads
        @JvmStatic
        fun dateFormatter(
            inputFormat: String?,
            outputFormat: String?,
            inputDate: String?,
            retOrigValueOnError:Boolean = true
        ): String? {
            val inFormat = if (isNullorEmpty(inputFormat)) "yyyy-MM-dd hh:mm:ss" else inputFormat
            val outFormat =
                if (isNullorEmpty(outputFormat)) "d 'de' MMMM 'del' yyyy" else outputFormat
            try {
                val sdf = SimpleDateFormat(inFormat!!, LOCALE_MX)
                return SimpleDateFormat(outFormat!!, LOCALE_MX)
                    .format(sdf.parse(inputDate))
            } catch (ex: Exception) {
                Log.e(TAG, "dateFormatter() " + ex.message)
            }
            return if (retOrigValueOnError) inputDate else EMPTY
        }

        /**
         * The scheme is reloaded before the check, so the answer reflects the stored scheme at
         * call time. A null context throws.
         */
        @JvmStatic
        fun isModuloLibre(context: Context?, modulo: String): Boolean {
            Cierre.recuperarEsquema(context!!)

            return (CierreApp.esquema.contains(modulo))
        }

        /**
         * Collects digits and skips single separators between them, stopping at the first "." or
         * at the second non-digit in a row. "$1,234.56" gives 1234; "12 ab 3" gives 12. Unused
         * slots of num hold NUL characters, which Double parsing trims. Input with no digits
         * throws NumberFormatException.
         */
        @JvmStatic
        fun parseToInt(strNumber: String): Int {
            val num = CharArray(strNumber.length)
            val sNumber = strNumber.toCharArray()
            var index = 0
            var margin = 0
            var ok = false
            for (i in 0..<strNumber.length) {
                val c = sNumber[i]
                if (c in '0'..'9') {
                    num[index++] = c
                    margin = 0
                    ok = true
                } else {
                    if (c == '.' || (ok && margin++ >= 1)) {
                        break
                    }
                }
            }

            return String(num).toDouble().toInt()
        }

        /**
         * Null package names and packages the PackageManager cannot find give false.
         */
        @JvmStatic
        fun isPackageInstalled(packagename: String?, context: Context): Boolean {
            if (packagename != null) {
                try {
                    context.packageManager.getPackageInfo(
                        packagename,
                        PackageManager.GET_ACTIVITIES
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.i(TAG, "NNFE validating package " + e.message)
                    return false
                }
                return true
            }
            return false
        }

        /**
         * A null permission counts as not granted.
         */
        @JvmStatic
        fun checkPermission(context: Context, permission: String?): Boolean {
            return (permission != null && context.checkCallingOrSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Returns the parsed value, or the given fallback when the text is null or not a valid
         * number, for example "12a". The Long and Double versions below behave the same way.
         */
        @JvmStatic
        fun coarseInt(numero: String?, coarsedInt: Int): Int {
            return if (numero != null) {
                try {
                    numero.toInt()
                } catch (ex: NumberFormatException) {
                    Log.w(TAG, "coarseInt() NumberFormatException coarsing int from: $numero")
                    coarsedInt
                }
            } else {
                coarsedInt
            }
        }

        @JvmStatic
        fun coarseLong(numero: String?, coarsedLong: Long): Long {
            return if (numero != null) {
                try {
                    numero.toLong()
                } catch (ex: NumberFormatException) {
                    Log.w(TAG, "coarseLong() NumberFormatException coarsing Long from: $numero")
                    coarsedLong
                }
            } else {
                coarsedLong
            }
        }

        @JvmStatic
        fun coarseDouble(numero: String?, coarsedDouble: Double): Double {
            return if (numero != null) {
                try {
                    numero.toDouble()
                } catch (ex: NumberFormatException) {
                    Log.w(TAG, "coarseDouble() NFE coarsing double")
                    coarsedDouble
                }
            } else {
                coarsedDouble
            }
        }

        /**
         * Appends the web-view parameters from CierreApp. When the url already has a query, every
         * "?" in them becomes "&". For example, "x?y=2" with "?a=1" gives "x?y=2&a=1".
         */
        @JvmStatic
        fun addUrlParams(ctx: Context, url: String): String {
            val postParams = CierreApp.getWebViewParams(ctx, true)

            return url + (if (url.contains("?"))
                postParams.replace("?", "&")
            else
                postParams)

        }

        /**
         * Remueve las etiquetas de enlace y de imagen del html.
         * @param html texto html del que se eliminarán enlaces e imágenes.
         */
        @JvmStatic
        fun removeHTML(html: String?): String {

            // Removes opening and closing anchor tags but keeps the link text, and removes img
            // tags written in lower or upper case. Each pattern is non-greedy, so it ends at the
            // first ">". Null gives an empty string.
            return html?.replace("\\<a.*?\\>".toRegex(), "")?.replace("\\</a.*?\\>".toRegex(), "")
                ?.replace("\\<img.*?\\>".toRegex(), "")
                ?.replace("\\<IMG.*?\\>".toRegex(), "")
                ?: ""
        }

        /**
         * Top of the window's visible display frame, taken as the status bar height; a null
         * activity gives 0.
         */
        @JvmStatic
        fun getStatusBarHeight(activity: Activity?): Int {
            if (activity != null) {
                val rectangle = Rect()
                val window = activity.window
                window.decorView.getWindowVisibleDisplayFrame(rectangle)
                return rectangle.top
            } else return 0
        }

        @JvmStatic
        fun getQueryString(url: String?, tag: String?): String? {
            Log.d(TAG, "getQueryString($tag) url: $url | get $tag")
            if (isNullorEmpty(url)) return EMPTY

            val paramVal: String?
            try {
                val decodedURL = URLDecoder.decode(url, UTF_8)
                val uri =
                    if (decodedURL.contains("https://"))
                        Uri.parse(decodedURL)
                    else
                        Uri.parse("https://$decodedURL")
                paramVal = uri.getQueryParameter(tag)
            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "getQueryString() " + e.message)
                return EMPTY
            } catch (ex: Exception) {
                Log.e(TAG, "getQueryString() " + ex.message)
                return EMPTY
            }

            return paramVal
        }

        /**
         * Obtiene el valor del parámetro indicado; si es una URL https, le agrega el resto de
         * parámetros de la consulta.
         */
        fun getParamsFromQueryString(url: String?, parameter: String?): String? {
            Log.d(TAG, "getParamsFromQueryString($parameter) url: $url")
            if (isNullorEmpty(url)) return EMPTY

            var paramVal: String? = EMPTY
            try {
                val uri = Uri.parse(url)
                var queryParam = uri.getQueryParameter(parameter)

                // When the value is itself an https URL, its own "&" parameters were split off as
                // siblings. They are appended back, so a value ending in "?a=1" with sibling b=2
                // becomes "...?a=1&b=2". A missing parameter throws on !! and the method returns
                // an empty string.
                if (queryParam!!.startsWith("https://")) {
                    for (param in uri.queryParameterNames) {
                        if (param != parameter) {
                            queryParam += "&" + param + "=" + uri.getQueryParameter(param)
                        }
                        Log.i(
                            TAG,
                            "parameter => $param | value: ${uri.getQueryParameter(param)}"
                        )
                    }
                }
                Log.i(TAG, "getParamsFromQueryString(${parameter}): ${parameter}")
                paramVal = queryParam

            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "getParamsFromQueryString() " + e.message)
            } catch (ex: Exception) {
                Log.e(TAG, "getParamsFromQueryString() " + ex.message)
            }

            return paramVal
        }

        /**
         * Normaliza el string cambiando mayusculas a minusculas y sin acentos
         */
        fun normalizeString(input: String?): String {
            if (input.isNullOrEmpty()) return ""
            return input.replace(Regex("\\s+"), "").lowercase()
                .run { Normalizer.normalize(this, Normalizer.Form.NFD) }
                .replace("\\p{M}".toRegex(), "")

        }

        /**
         * Muestra un Toast personalizado en la posición indicada; a partir de API 30 muestra un Toast estándar
         * @param msg Mensaje a mostrar
         * @param duration LENGTH_SHORT o LENGTH_LONG
         * @param position TOAST_TOP, TOAST_CENTER o TOAST_BOTTOM
         */
        @JvmStatic
        fun showCustomToast(msg: String?, duration: Int = LENGTH_SHORT, position: Int = TOAST_CENTER, ctx: Context) {
            try {
                if (!isNullorEmpty(msg)) {
                    // On API 30+ a standard Toast is shown and position is ignored. Below that, a
                    // custom layout is placed top, center or bottom, and any other value means
                    // bottom. A blank message shows nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Toast.makeText(ctx, msg, duration).show()
                        return
                    }

                    val mInflater = LayoutInflater.from(ctx)
                    val v: View = mInflater.inflate(R.layout.lyt_custom_toast, null)

                    val tv = v.findViewById<TextView>(R.id.textToShow)
                    tv.text = msg
                    val custom_toast = Toast(ctx.applicationContext)
                    when (position) {
                        TOAST_TOP -> custom_toast.setGravity(
                            Gravity.TOP,
                            0, 0
                        )

                        TOAST_CENTER -> custom_toast.setGravity(
                            Gravity.CENTER_VERTICAL,
                            0, 0
                        )

                        TOAST_BOTTOM -> custom_toast.setGravity(
                            Gravity.BOTTOM,
                            0, 0
                        )

                        else -> custom_toast.setGravity(
                            Gravity.BOTTOM,
                            0, 0
                        )
                    }

                    custom_toast.setDuration(duration)
                    custom_toast.setView(v)
                    custom_toast.show()
                }

            } catch (e: IllegalStateException) {
                Log.e(TAG, "IllegalStateException showCustomToast(), " + e.message)
            } catch (e: Exception) {
                Log.e(TAG, "Exception showCustomToast(), " + e.message)
            }
        }

        /**
         * recibe una cadena y la conviente a formato capitalize (de titulo)
         * @return String Cadena recibida en modo Capitalize
         */
        @JvmStatic
        fun capitalize(text: String?): String {
            val string = text?.trim() ?: ""
            val words = string.split(" ")
            val listString = StringBuilder()

            for (word in words) {
                if (word.length > 1) {
                    val result = word.substring(0, 1).uppercase(LOCALE_MX)
                        .plus(word.substring(1).lowercase(LOCALE_MX))
                    listString.append(result)
                } else {
                    listString.append(word)
                }
                listString.append(" ")
            }
            return listString.toString().trim()
        }

        @JvmStatic
        fun isActivityAlive(act: Activity?): Boolean {
            return (act != null && !act.isFinishing && !act.isDestroyed)
        }

        /**
         * URLEncoder uses form encoding, so spaces become "+". If UTF-8 is reported unsupported,
         * the input is returned unchanged.
         */
        @JvmStatic
        fun encodeUTF8(str: String?): String? {
            return try {
                URLEncoder.encode(str, UTF_8)
            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "encode()" + e.message)
                str
            }
        }

        /**
         * Upper-cases the stored user and, when it contains "+", returns the third "+"-separated
         * part; "A+B+C" gives "C". With fewer parts, or on any other failure, it returns an empty
         * string.
         */
        @JvmStatic
        fun getReffpUser(ctx: Context?): String {
            try {
                if (ctx != null) {
                    val usuario =
                        Cierre.getCredentials(ctx).usuarioInfostats?.uppercase(Locale.ROOT)
                    if (usuario?.contains("+") == true) {
                        val tempUser =
                            Cierre.getCredentials(ctx).usuarioInfostats?.uppercase(Locale.ROOT)
                        val result = if (tempUser != null)
                            tempUser.split("+").toTypedArray()
                        else
                            null

                        return result?.get(2) ?: EMPTY
                    }
                }
            } catch (ex: Exception) {
                Log.e(TAG, "CXense no se pudo obtener usuario, getReffpUser() " + ex.message)
            }
            return EMPTY
        }

        // return true if now elapsed, else false
        fun timeElapsed(context: Context?, key: String?, timeToElapse: Int): Boolean {
            val nowTime = GRPreferences.getLongValue(context!!, key)
            return if ((System.currentTimeMillis() - nowTime) / 1000.0 > timeToElapse) {
                GRPreferences.setLongValue(context, key, System.currentTimeMillis())
                true
            } else
                false
        }

        /**
         * These four ad settings are keyed by the subscriber profile, and a null profile is
         * treated as an empty key. The getters assert that the stored value is not null.
         */
        @JvmStatic
        fun getAdsConfTodosByProfile(ctx: Context): String {
            var ownPerfil = Cierre.getCredentials(ctx).perfilSuscriptor
            if (ownPerfil == null) ownPerfil = EMPTY
            Log.i(TAG, "GRPreferences.getAdsConfTodosByProfile(ctx, perfilSuscriptor) " +
                    GRPreferences.getConfig_ANUNCIOS_DESACTIVADOS(ctx, ownPerfil))
            return GRPreferences.getConfig_ANUNCIOS_DESACTIVADOS(ctx, ownPerfil)!!
        }

        @JvmStatic
        fun getAdsConfArranqueByProfile(ctx: Context): String {
            var ownPerfil = Cierre.getCredentials(ctx).perfilSuscriptor
            if (ownPerfil == null) ownPerfil = EMPTY
            Log.i(TAG, "GRPreferences.getAdsConfArranqueByProfile(ctx, perfilSuscriptor) " +
                    GRPreferences.getConfig_ANUNCIOS_ARRANQUE(ctx, ownPerfil))
            return GRPreferences.getConfig_ANUNCIOS_ARRANQUE(ctx, ownPerfil)!!
        }

        @JvmStatic
        fun setAdsConfTodosByProfile(ctx: Context, value: String) {
            var ownPerfil = Cierre.getCredentials(ctx).perfilSuscriptor
            if (ownPerfil == null) ownPerfil = EMPTY
            Log.i(TAG, "GRPreferences.setAdsConfTodosByProfile(ctx, perfilSuscriptor : $ownPerfil" +
                    " , value: $value ) ")
            GRPreferences.setConfig_ANUNCIOS_DESACTIVADOS(ctx, ownPerfil, value)
        }

        @JvmStatic
        fun setAdsConfArranqueByProfile(ctx: Context, value: String) {
            var ownPerfil = Cierre.getCredentials(ctx).perfilSuscriptor
            if (ownPerfil == null) ownPerfil = EMPTY
            Log.i(TAG, "GRPreferences.setAdsConfArranqueByProfile(ctx, perfilSuscriptor : $ownPerfil" +
                    " , value: $value ) ")
            GRPreferences.setConfig_ANUNCIOS_ARRANQUE(ctx, ownPerfil, value)
        }

        @JvmStatic
        fun eliminaIdCuenta(idSuscriptor: String): String {
            /*
        * id de cuenta de suscriptores con formato 1234_5678: se elimina la parte
        * de identificador de cuenta para regresar el id de suscriptor
        * */

            return try {
                if (idSuscriptor.contains("_"))
                    idSuscriptor.split("_")[0]
                else idSuscriptor
            } catch (e: Exception) {
                Log.e(TAG, "eliminaIdCuenta() " + e.message)
                idSuscriptor
            }
        }

        fun getEmails(s: String): ArrayList<String> {
            val p = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+")
            val e = ArrayList<String>()

            if (s.isEmpty()) return e

            val m = p.matcher(s)
            while (m.find()) {
                e.add(m.group())
            }

            return e
        }

        /**
         * A fire-and-forget GET on the IO dispatcher. Hit URLs that are empty or not https are
         * skipped. The user agent is sent when available, and urlParams is only logged.
         */
        fun logHttpRequest(context: Context, urlHit: String, extraParams: String, urlParams: ContentValues) {
            //Le pegas al server hit para statics
            CoroutineScope(Dispatchers.IO).launch {
                if (urlHit.isEmpty() || !urlHit.startsWith("https://")) return@launch

                try {
                    val headers = ContentValues()
                    if (!isNullorEmpty(InfoGR.getUserAgent(context)))
                        headers.put("User-Agent", InfoGR.getUserAgent(context))

                    Log.d(
                        TAG,  "* logHttpRequest() Hitting execHttpGet() urlHit: $urlHit | " +
                                "extraParams: $extraParams | urlParams: $urlParams"
                    )
                    SimpleRequest.get(urlHit + extraParams, headers)
                } catch (ex: Exception) {
                    Log.e(TAG, "* logHttpRequest() execHttpGet() ex Hitting : " + ex.message)
                }
            }
        }

        /**
         * Collects remainders of repeated division by 2 and reverses them, so 6 gives "110". Zero
         * and negative numbers give an empty string.
         */
        fun decimalToBinary(nDecimal: Int): String {
            var decimal = nDecimal
            var binary = ArrayList<Int>()
            while (decimal > 0) {
                binary.add(decimal % 2)
                decimal /= 2
            }

            binary = ArrayList(binary.reversed())

            return binary.joinToString("")
        }
    }
}
