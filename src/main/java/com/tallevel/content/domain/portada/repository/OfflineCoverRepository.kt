package com.tallevel.content.domain.portada.repository

import com.tallevel.content.domain.models.FlexStyle

import kotlinx.coroutines.flow.Flow

/**
 * Repository that provides insert and retrieve of [FlexStyle]
 */
interface OfflineCoverRepository {
    /**
     * Retrieve all flex styles from the given data source.
     */
    fun getAllFlexStylesStream(): Flow<List<FlexStyle>>

    /**
     * Retrieve a FlexStyle from the given data source that matches with the [id].
     */
    suspend fun getFlexStyleById(id: Int): FlexStyle?

    /**
     * Insert flex style in the data source
     */
    suspend fun insertFlexStyle(style: FlexStyle)

}
