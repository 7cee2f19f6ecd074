/*
 * Stores each Glance widget's WidgetState as a JSON file through DataStore. getDataStore builds a
 * store for a fileKey, and getLocation turns that key into a file path. DataSerializer converts
 * between the state and UTF-8 JSON bytes. When a read fails with a SerializationException, the
 * serializer raises CorruptionException, and the ReplaceFileCorruptionHandler then replaces the
 * file's contents with the default state.
 */
package com.tallevel.noticiasplay.widget.domain

import android.content.Context
import androidx.datastore.dataStoreFile
import androidx.datastore.core.DataStore
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.glance.state.GlanceStateDefinition
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

object WidgetStateDefinition : GlanceStateDefinition<WidgetState> {

    const val FILE_PREFIX = "news_widget_state_"

    override suspend fun getDataStore(
        context: Context,
        fileKey: String
    ): DataStore<WidgetState> = DataStoreFactory.create(
        serializer = DataSerializer,
        corruptionHandler = ReplaceFileCorruptionHandler { DataSerializer.defaultValue },
        produceFile = { getLocation(context, fileKey) }
    )


    override fun getLocation(
        context: Context,
        fileKey: String
    ): File {
        // Keys are lowercased, so "Widget_7" and "widget_7" both map to the same file,
        // news_widget_state_widget_7, in the app's datastore directory.
        return context.dataStoreFile("$FILE_PREFIX${fileKey.lowercase()}")
    }

    object DataSerializer : Serializer<WidgetState> {

        /**
         * Used both when the file is empty or missing and as the value written back after
         * corruption.
         */
        override val defaultValue: WidgetState
            get() = WidgetState.defaultValue()

        /**
         * Reads the whole stream as UTF-8 JSON; malformed content is reported as corruption.
         */
        override suspend fun readFrom(input: InputStream): WidgetState {
            return try {
                Json.decodeFromString(
                    WidgetState.serializer(),
                    input.readBytes().decodeToString()
                )
            } catch (e: SerializationException) {
                // Only the CorruptionException wrapper lets the handler in getDataStore recover;
                // other errors, such as an IOException from readBytes, pass through unchanged.
                throw CorruptionException("Cannot read widget state.", e)
            }
        }

        override suspend fun writeTo(t: WidgetState, output: OutputStream) {
            // The stream is closed once the single write completes.
            output.use {
                it.write(
                    Json.encodeToString(
                        WidgetState.serializer(),
                        t
                    ).encodeToByteArray()
                )
            }
        }
    }

}
