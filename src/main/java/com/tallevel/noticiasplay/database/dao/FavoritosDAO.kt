/*
 * Stores favorite articles in SQLite and rebuilds them from it. Each favorite is one row in
 * Favoritos, plus side rows in PrimeTable, IncludeRsTable and FavoritosFotos keyed by the article
 * id. addArticle writes the main row first and then the side rows. The favoritos getter reads
 * every Favoritos row and rebuilds each by its tipo, pulling includes and gallery photos back from
 * the side tables. removeArticle and removeAll clear the main table and the side tables. The class
 * opens no transaction, so a failure part way leaves the earlier writes in place.
 */
package com.tallevel.noticiasplay.database.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Holds no state besides db, and nothing here opens or closes that database.
 */
class FavoritosDAO(private val db: SQLiteDatabase) {
	companion object {
		const val TAG = "FavoritosDAO"
		/**
		 * Matches the -1 row id that SQLiteDatabase.insert returns on failure; addArticle compares
		 * against it as a Long.
		 */
		private const val ERROR = -1
	}

	/**
	 * Matches on id alone, not idProducto, so an article with the same id under another product
	 * counts as already saved. The result is true when the cursor yields at least one row.
	 */
	fun isFavorito(articulo: ArticuloBase): Boolean =
		db.query("Favoritos", arrayOf("id"), "id = ? ", arrayOf(articulo.id.toString()), null, null, null).run {
			var result = false
			if (moveToNext()) {
				result = true
			}
			close()
			result
		}
	/**
	 * Runs a fresh query on every access, with no ORDER BY. A row whose tipo createArticle cannot
	 * map (returns null) is silently dropped from the list.
	 */
	val favoritos: List<ArticuloBase>
		get() {
			val lstFavoritos = mutableListOf<ArticuloBase>()
			db.query("Favoritos", null, null, null, null, null, null).apply {
				while (moveToNext()) {
					buildArticulo(this)?.let {lstFavoritos.add(it) }
				}
				close()
			}
			return lstFavoritos
		}

	/**
	 * Returns true only when the Favoritos insert succeeds. It returns false when the id is
	 * already a favorite, when saveToFav() refuses, or when the insert fails. The side tables are
	 * written whenever saveToFav() passed, whatever the main insert returned.
	 */
	fun addArticle(article: ArticuloBase, checkPrime: Boolean): Boolean {
		var added = false
		if(!isFavorito(article)) {
			if(article.saveToFav()) {
				added = db.insert("Favoritos", null, getValues(
					article
				)) != ERROR.toLong()

				// Prime elements are stored only when checkPrime is set. Null entries in an
				// Articulo's list are filtered out first, while an ArticuloOpinion's list is
				// passed as is.
				if (checkPrime && article is Articulo) {
					// VALIDAR AQUI TAMBIEN LOS KITS DE PRIME
					savePrime((article.prime ?: emptyList()).filterNotNull(), article.id, article.idProducto)
				}
				if (checkPrime && article is ArticuloOpinion) {
					// VALIDAR AQUI TAMBIEN LOS KITS DE PRIME
					savePrime(article.prime ?: emptyList(), article.id, article.idProducto)
				}

				// Includes are stored regardless of checkPrime.
				if (article is Articulo) {
					article.lstIncludeRS?.let { saveIncludeRs(it, article.id, article.idProducto) }
				}
				if (article is ArticuloOpinion) {
					article.lstIncludeRS?.let { saveIncludeRs(it, article.id, article.idProducto) }
				}
				// Each photo's array index becomes its Position, which getPhotos later sorts by.
				// The Boolean from savePhotos is ignored here.
				if(article is Galeria)
					savePhotos(article.fotos, article.id, article.idProducto)
			}
		}

		return added
	}

	/**
	 * getPrimeContent runs inside the try, so a failed cast for a mismatched mediaType is logged
	 * and reported as false rather than thrown. A row id of 0 also counts as failure because of
	 * the > 0 test.
	 */
	private fun savePrimeElement(me: MediaElement, idNews: Int, idProduct: Int): Boolean {
		var row: Long = 0
		try {
			row =
				db.insert("PrimeTable", null, getPrimeContent(me, idNews, idProduct))
		} catch (e: Exception) {
			Log.e(TAG, "savePrimeElement(): " + e.message)
			return false
		}
		return row > 0
	}

	/**
	 * An empty list does nothing. Failures are counted but not retried; for example, 3 elements
	 * with 2 saved produce a single warning.
	 */
	private fun savePrime(lstMediaElement: List<MediaElement>, idNews: Int, idProduct: Int) {
		if (!Utils.isNullorEmptyList(lstMediaElement)) {
			var savedElements = 0
			for (me in lstMediaElement) {
				if (savePrimeElement(me, idNews, idProduct))
					savedElements++
			}
			if (savedElements < lstMediaElement.size)
				Log.w(TAG, "savePrime(): Not all elements were saved")
		}
	}

	/**
	 * Deletes by NewsId only, so prime rows for that id under any ProductId are removed.
	 */
	private fun removePrime(idNews: Int) {
		try {
			db.delete("PrimeTable", "NewsId = ?", arrayOf(idNews.toString()))
		}catch (e: Exception) {
			android.util.Log.e(TAG, "Error borrando prime de favorito. $e")
		}
	}

	/**
	 * Only mediaType 8 (cast to Foto) and 2 (cast to VideoLight) add columns beyond the three
	 * common ones; any other type stores just MediaType, NewsId and ProductId. The program columns
	 * are added only when grVideo is non-null.
	 */
	private fun getPrimeContent(me: MediaElement, idNews: Int, idProduct: Int): ContentValues {
		val values = ContentValues()
		values.put("MediaType", me.mediaType)
		values.put("NewsId", idNews)
		values.put("ProductId", idProduct)
		// 8: foto, 2: video
		if (me.mediaType == 8){
			val foto = me as Foto
			values.put("ImagenUrl", foto.imageUrl)
			values.put("Pie", foto.getPie())
			values.put("SharePath", foto.tipowss)
		} else if (me.mediaType == 2) {
			val video = me as VideoLight
			values.put("Is3idfp", video.infostatsIdfp)
			values.put("Is3fechapub", video.infostatsFechapub)
			values.put("Id", video.idVideo)
			values.put("ImagenUrl", video.imageUrl)
			values.put("Titulo", video.titulo)
			values.put("Categoria", video.categoria)
			values.put("Resumen", video.resumen)
			values.put("VideoUrl", video.videoUrl)
			values.put("ProviderIdVideo", video.providerIdVideo)
			values.put("DiscoverUrl", video.discoverUrl)
			values.put("TipoVideo", video.tipoVideo)
			values.put("SharePath", video.sharePath)
			video.grVideo?.apply {
				values.put("idCatPrograma", idCategoriaPrograma)
				values.put("idPrograma", idPrograma)
				values.put("feedUrl", feedUrl)
			}
		}
		return values
	}

	/**
	 * Returns only the number of Favoritos rows deleted. The first two deletes are not wrapped in
	 * try, so an exception there propagates before the helpers run, whereas the helpers log and
	 * continue. All deletes match on the id alone.
	 */
	fun removeArticle(id: Int): Int {
		// Eliminar el articulo de la tabla articulos.
		val rows = db.delete(
			"Favoritos",
			"id = ? ",
			arrayOf(id.toString())
		)

		// Eliminar las fotos del articulo si las tiene.
		db.delete("FavoritosFotos", "IdArticulo = ? ", arrayOf(id.toString()))

		// Eliminar includes, prime y fotos de galeria tambien
		removeIncludes(id)
		removePrime(id)
		removeGalleryPhotos(id)

		return rows
	}

	private fun removeIncludes(idNews: Int) {
		try {
			db.delete("IncludeRsTable", "NewsId = ?", arrayOf(idNews.toString()))
		}catch (e: Exception) {
			android.util.Log.e(TAG, e.toString())
		}
	}

	private fun removeGalleryPhotos(id: Int) {
		try {
			db.delete("FavoritosFotos", "IdArticulo = ?", arrayOf(id.toString()))
		}catch (e: Exception) {
			android.util.Log.e(TAG, "Error borrando fotos de galeria en favoritos")
		}
	}

	/**
	 * With CONFLICT_REPLACE, a row that clashes with a unique constraint of the table replaces the
	 * stored row instead of failing. A -1 result only logs a warning, and the loop continues with
	 * the next include.
	 */
	private fun saveIncludeRs(lstIncludeRs: List<IncludeRS>, idNews: Int, idProduct: Int) {
		var `val`: ContentValues
		for (include in lstIncludeRs) {
			`val` = ContentValues()
			`val`.put("NewsId", idNews)
			`val`.put("ProductId", idProduct)
			`val`.put("ItemIndex", include.index)
			`val`.put("Html", include.html)
			`val`.put("Dominio", include.dominio)
			val row =
				db.insertWithOnConflict("IncludeRsTable", null, `val`, SQLiteDatabase.CONFLICT_REPLACE)
			if (row == -1L) Log.w(
				NoticiasDAO.TAG,
				"saveIncludeRs() : not saved for newsId: $idNews"
			)
		}
	}

	/**
	 * Returns the Favoritos count only. The side tables are emptied entirely, including any rows
	 * not tied to a current favorite.
	 */
	fun removeAll(): Int {
		// Eliminar los articulos de la tabla favoritos.
		val rows = db.delete("Favoritos", null, null)

		// Eliminar las fotos de los articulos.
		db.delete("FavoritosFotos", null, null);

		// Eliminar includes y prime de los articulos.
		db.delete("IncludeRsTable", null, null)
		db.delete("PrimeTable", null, null)

		return rows
	}

	/**
	 * getColumnIndexOrThrow throws when a column is absent, so the Favoritos schema must contain
	 * every column read for the row's type. tituloDetalle is not stored and is rebuilt from
	 * titulo.
	 */
	@SuppressLint("Range")
	private fun buildArticulo(c: Cursor): ArticuloBase? {
		// Crear el articulo usando el tipo.
		val articulo = ArticuloBase.createArticle(c.getInt(c.getColumnIndexOrThrow("tipo"))) ?: return null
		articulo.id = c.getInt(c.getColumnIndexOrThrow("id"))
		articulo.idProducto = c.getInt(c.getColumnIndexOrThrow("idProducto"))
		articulo.imagenUrl = c.getString(c.getColumnIndexOrThrow("imagenUrl"))
		articulo.libre = c.getInt(c.getColumnIndexOrThrow("isLibre"))
		articulo.titulo = c.getString(c.getColumnIndexOrThrow("titulo"))
		articulo.resumen = c.getString(c.getColumnIndexOrThrow("resumen"))
		articulo.categoria = c.getString(c.getColumnIndexOrThrow("categoria"))
		articulo.fechaPub = c.getString(c.getColumnIndexOrThrow("fecha"))
		articulo.infostatsIdfp = c.getString(c.getColumnIndexOrThrow("is3idfp"))
		articulo.infostatsFechapub = c.getString(c.getColumnIndexOrThrow("is3fechapub"))
		articulo.tipowss = c.getString(c.getColumnIndexOrThrow("sharePath"))
		articulo.totalFotogalerias = c.getInt(c.getColumnIndexOrThrow("totalFotogalerias"))
		articulo.totalVideos = c.getInt(c.getColumnIndexOrThrow("totalVideos"))
		articulo.tituloDetalle = articulo.titulo

		//Propiedades especificas a cada tipo de articulo.
		if (articulo is Articulo) {
			articulo.idPlaza = c.getInt(c.getColumnIndexOrThrow("idPlaza"))
			articulo.tipoElemento = c.getInt(c.getColumnIndexOrThrow("tipoElemento"))
			articulo.autor = c.getString(c.getColumnIndexOrThrow("autor"))
			articulo.ciudad = c.getString(c.getColumnIndexOrThrow("ciudad"))
			articulo.texto = c.getString(c.getColumnIndexOrThrow("texto"))
			articulo.fechaHora = c.getString(c.getColumnIndexOrThrow("fechaHora"))
			articulo.lstIncludeRS = getLstIncludeRs(articulo.id, articulo.idProducto)
		} else if (articulo is ArticuloVideo) {
			articulo.videoUrl = c.getString(c.getColumnIndexOrThrow("videoUrl"))
			articulo.discoverUrl = c.getString(c.getColumnIndexOrThrow("discoverUrl"))
			articulo.providerIdVideo = c.getString(c.getColumnIndexOrThrow("providerIdVideo"))
			articulo.tipoVideo = c.getInt(c.getColumnIndexOrThrow("tipoVideo"))
			val grVideo = GrVideo()
			// A null or empty idPrograma becomes 0; any other value must parse as an Int or toInt
			// throws. Only idPrograma is restored into the new GrVideo.
			grVideo.idPrograma = if(Utilities.isNullorEmpty(c.getString(c.getColumnIndexOrThrow("idPrograma"))))
				0
			else
				c.getString(c.getColumnIndexOrThrow("idPrograma")).toInt()
			articulo.grVideo = grVideo
		} else if(articulo is Galeria) {
			// Photos come back in the Position order they were saved with.
			articulo.fotos = getPhotos(articulo.id, articulo.idProducto)
		} else if(articulo is ArticuloWeb) {
			articulo.clickUrl = c.getString(c.getColumnIndexOrThrow("sourceURL"))
		} else if(articulo is ArticuloOpinion) {
			articulo.idPlaza = c.getInt(c.getColumnIndexOrThrow("idPlaza"))
			articulo.tipoElemento = c.getInt(c.getColumnIndexOrThrow("tipoElemento"))
			articulo.autor = c.getString(c.getColumnIndexOrThrow("autor"))
			articulo.ciudad = c.getString(c.getColumnIndexOrThrow("ciudad"))
			articulo.texto = c.getString(c.getColumnIndexOrThrow("texto"))
			articulo.fechaHora = c.getString(c.getColumnIndexOrThrow("fechaHora"))
			articulo.lstIncludeRS = getLstIncludeRs(articulo.id, articulo.idProducto)
		}

		return articulo
	}

	/**
	 * Returns null rather than an empty list when there are no includes. If an
	 * IllegalStateException is raised, the includes read so far are kept and returned.
	 */
	private fun getLstIncludeRs(idNews: Int, idProduct: Int): List<IncludeRS>? {
		val lstIncludeRS: MutableList<IncludeRS> = ArrayList()
		var cursor: Cursor? = null
		try {
			cursor = db.query(
				"IncludeRsTable",
				arrayOf("ItemIndex", "Html", "Dominio"),
				"NewsId = ? AND ProductId = ?",
				arrayOf(idNews.toString(), idProduct.toString()),
				null,
				null,
				null
			)
			while (cursor.moveToNext()) {
				val include = IncludeRS()
				include.index = cursor.getInt(cursor.getColumnIndexOrThrow("ItemIndex"))
				include.html = cursor.getString(cursor.getColumnIndexOrThrow("Html"))
				if (cursor.getColumnIndex("Dominio") > -1)
					include.dominio =
						cursor.getString(cursor.getColumnIndexOrThrow("Dominio"))
				lstIncludeRS.add(include)
			}
		} catch (e: IllegalStateException) {
			Log.e(
				TAG,
				"getLstIncludeRs(): " + e.message
			)
		} finally {
			cursor?.close()
		}
		return if (lstIncludeRS.isEmpty()) null else lstIncludeRS
	}

	/**
	 * The common columns are put first so that the type branches below can override them, since
	 * ContentValues.put replaces an earlier value for the same key. Galeria adds no columns here;
	 * its photos go to FavoritosFotos.
	 */
	private fun getValues(articulo: ArticuloBase): ContentValues {
		val cv = ContentValues()
		cv.put("id", articulo.id)
		cv.put("tipo", articulo.tipo)
		cv.put("isLibre", articulo.libre)
		cv.put("titulo", articulo.titulo)
		cv.put("resumen", articulo.resumen)
		cv.put("categoria", articulo.categoria)
		cv.put("idProducto", articulo.idProducto)
		cv.put("fecha", articulo.fechaPub)
		cv.put("fechaHora", articulo.fechaHora)
		cv.put("imagenUrl", articulo.imagenUrl)
		cv.put("is3idfp", articulo.infostatsIdfp)
		cv.put("is3fechapub", articulo.infostatsFechapub)
		cv.put("sharePath", articulo.tipowss)

		//Putear propiedades especificas de cada tipo de articulo
		if (articulo is Articulo) {
			cv.put("tipoElemento", articulo.tipoElemento)
			cv.put("idPlaza", articulo.idPlaza)
			cv.put("autor", articulo.autor)
			cv.put("ciudad", articulo.ciudad)
			cv.put("texto", articulo.texto)
		} else if (articulo is ArticuloVideo) {
			cv.put("videoUrl", articulo.videoUrl)
			cv.put("discoverUrl", articulo.discoverUrl)
			cv.put("providerIdVideo", articulo.providerIdVideo)
			cv.put("tipoVideo", articulo.tipoVideo)
			val video = articulo.grVideo
			if(video != null) {
				cv.put("idPrograma", video.idPrograma)
				cv.put("idCategoriaPrograma", video.idCategoriaPrograma)
				cv.put("feedUrl", video.feedUrl)
			}
		} else if (articulo is ArticuloWeb)
			cv.put("sourceURL", articulo.clickUrl)
		else if(articulo is ArticuloOpinion) { // datos plaza
			cv.put("tipoElemento", articulo.tipoElemento)
			cv.put("idPlaza", articulo.idPlaza)
			cv.put("autor", articulo.autor)
			cv.put("ciudad", articulo.ciudad)
			cv.put("texto", articulo.texto)
		}else if (articulo is ArticuloRel) {
			val rel = articulo
			// For ArticuloRel, idProducto and fechaHora are replaced by the wrapped article's
			// values, and the opinion case also replaces tipo and imagenUrl. If the wrapped
			// article is null or of another type, only the common columns are stored.
			if (rel.articulo is Articulo) {
				cv.put("tipoElemento", (articulo.articulo as Articulo).tipoElemento)
				cv.put("idPlaza", (articulo.articulo as Articulo).idPlaza)
				cv.put("ciudad", (articulo.articulo as Articulo).ciudad)
				cv.put("texto", (articulo.articulo as Articulo).texto)
				cv.put("autor", rel.articulo!!.autor)
				cv.put("idProducto", rel.articulo!!.idProducto)
				cv.put("fechaHora", rel.articulo!!.fechaHora)
			} else if(articulo.articulo is ArticuloOpinion) {
				cv.put("tipoElemento", (articulo.articulo as ArticuloOpinion).tipoElemento)
				cv.put("idPlaza", (articulo.articulo as ArticuloOpinion).idPlaza)
				cv.put("ciudad", (articulo.articulo as ArticuloOpinion).ciudad)
				cv.put("texto", (articulo.articulo as ArticuloOpinion).texto)
				cv.put("tipo", (articulo.articulo as ArticuloOpinion).tipo)
				cv.put("autor", rel.articulo!!.autor)
				cv.put("imagenUrl", rel.articulo!!.imagenUrl)
				cv.put("idProducto", rel.articulo!!.idProducto)
				cv.put("fechaHora", rel.articulo!!.fechaHora)
			}
		}

		return cv
	}

	/**
	 * Reads exactly the four columns that getPhotos selects; any other projection would make
	 * getColumnIndexOrThrow throw.
	 */
	@SuppressLint("Range")
	private fun buildPhoto(c: Cursor): Foto {
		val foto = Foto()
		foto.imageUrl = c.getString(c.getColumnIndexOrThrow("UrlImage"))
		foto.tipowss = c.getString(c.getColumnIndexOrThrow("sharePath"))
		foto.setPie(c.getString(c.getColumnIndexOrThrow("Pie")))
		foto.it = c.getString(c.getColumnIndexOrThrow("it"))
		return foto
	}

	/**
	 * position is the photo's index in the gallery array and is the sort key used when reading
	 * back.
	 */
	private fun getPhotoValues( f: Foto, idArticulo: Int, idProducto: Int, position: Int): ContentValues {
		val values = ContentValues()
		values.put("IdArticulo", idArticulo)
		values.put("IdProducto", idProducto)
		values.put("UrlImage", f.imageUrl)
		values.put("sharePath", f.tipowss)
		values.put("Pie", f.getPie())
		values.put("it", f.it)
		values.put("Position", position)

		return values
	}

	/**
	 * For example, photos saved at positions 0, 1 and 2 return in that order. No matching rows
	 * gives an empty array, not null.
	 */
	private fun getPhotos(idArticulo: Int, idProducto: Int): Array<Foto> {
		val whereClause = "IdArticulo = ? AND IdProducto = ?"
		val whereArgs = arrayOf(idArticulo.toString(),idProducto.toString())
		val selectedColumns = arrayOf("UrlImage", "Pie", "sharePath", "it")
		val lista = mutableListOf<Foto>()

		val cursor = db.query("FavoritosFotos", selectedColumns, whereClause, whereArgs, null, null, "Position")
		if(cursor.count > 0) {
			while (cursor.moveToNext()) {
				lista.add(buildPhoto(cursor))
			}
		}
		cursor.close()

		return lista.toTypedArray<Foto>()
	}

	/**
	 * Returns true only if every insert returned a row id of 0 or more. For example, 5 photos with
	 * one failure returns false, but the other four rows stay stored. An empty array returns true.
	 */
	private fun savePhotos(f: Array<Foto>, idArticulo: Int, idProducto: Int): Boolean {
		var fotosSaved = 0;
		for( i in f.indices) {
			if(db.insert("FavoritosFotos", null, getPhotoValues(f[i], idArticulo, idProducto, i)) > -1)
				fotosSaved++
		}

		return fotosSaved == f.size
	}
}
