package com.tallevel.grdroid.videocache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tallevel.grdroid.log.Log
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Entidad de metadata para el caché de archivos de video.
 *
 * 1. Primary Key
 * - url (String)
 *   - La URL del video. Es la clave primaria ideal porque cada video debe tener una URL única
 *      en tu sistema y permite las operaciones de REPLACE (Upsert).
 *
 * 2. Directivas de Caché
 * - noCache (Boolean)
 *   - Basado en la directiva no-cache, no-store o must-revalidate del encabezado Cache-Control.
 *      Si es true, el video debe ser validado por el servidor antes de cada uso.
 * - maxAgeSeconds (Int)
 *   - El tiempo de vida máximo del caché en segundos, obtenido del valor max-age.
 *      Se calcula en base a la extracción: max-age - age.
 * - downloadTimestampMs (Long)
 *   - La marca de tiempo (Timestamp) en milisegundos de cuándo se guardó o descargó
 *      el video por última vez. Se usa junto con maxAgeSeconds para determinar si el
 *      caché ha expirado.
 *
 * 3. Flujo de Validación Condicional (ETag/Date)
 * - etag (String?)
 *   - El ETag (identificador específico del recurso en el servidor) para validación
 *     condicional rápida usando el encabezado If-None-Match.
 * - date (String?)
 *   - El encabezado Date de la última respuesta. Se usa como alternativa o complemento
 *     para la validación case If-Modified-Since.
 *
 * 4. Control y Gestión Avanzada
 * - updatedAt (String)
 *   - Marca de tiempo general de la última actualización del registro en la base
 *      de datos.
 * - version (Int?)
 *   - Un número de revisión que puedes incrementar cuando el servidor indica que el
 *      archivo ha cambiado, ayudando a sincronizar lógica interna.
*/

@Entity(tableName = "video_cache_metadata")
data class VideoCacheHeadersEntity (
    @PrimaryKey
    val url: String,

    val noCache: Boolean,
    val maxAgeSeconds: Int,
    val downloadTimestampMs: Long,
    val etag: String?,
    val date: String?,

    @ColumnInfo(name = "updatedAt")
    val updatedAt: String = runCatching {
            /**
             * This is evaluated each time the entity is constructed, and copy() keeps the existing
             * value unless another is passed. If formatting throws, the fallback text is stored
             * instead.
             */
            LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME)
        }.getOrNull() ?: "Error al obtener LocalDateTime",

    @ColumnInfo(name = "version")
    val version: Int?
) {
    /**
     * Calcula y retorna true si el contenido en caché asociado a esta metadata ha expirado.
     *
     * 1.Directiva no-cache:
     * Comprueba si la bandera noCache está activa (true). Si lo está, la función retorna true
     * inmediatamente.
     *
     * 2. Validez por Tiempo (max-age):
     * Si noCache es false, calcula cuánto tiempo ha pasado desde que se descargó el elemento
     * (ageInSecs) y lo compara con el tiempo de vida máximo permitido por el servidor (maxAgeSeconds).
     *
     * @return True si el caché ha expirado o si la directiva noCache está activa;
     *         en caso contrario, False.
     */
    fun isExpired(): Boolean {
        // A noCache row always reports expired, whatever its age.
        if (noCache) return true

        // This holds milliseconds despite its name and is divided by 1000 only for the log. If the
        // clock is set back, it goes negative and the entry is not expired.
        val ageInSecs = (System.currentTimeMillis() - downloadTimestampMs)
        // 1000L keeps the product a Long. For example, maxAgeSeconds 60 allows 60000 ms, so 60001
        // ms is expired and exactly 60000 is not. A negative maxAgeSeconds is expired at once.
        val isExpired = ageInSecs > maxAgeSeconds * 1000L

        Log.d("****", "isExpired() de $url. ageInSecs= ${ageInSecs/1000}; maxAgeSconds = $maxAgeSeconds")

        return isExpired
    }
}
