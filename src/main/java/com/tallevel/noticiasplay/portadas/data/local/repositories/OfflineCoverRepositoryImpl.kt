/*
 * Bridges the style DAO and the domain repository interface, using the mappers in both directions:
 * domain styles become entities before insertion, and entities become domain styles on every read.
 */
package com.tallevel.noticiasplay.portadas.data.local.repositories

import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.content.domain.portada.repository.OfflineCoverRepository
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao
import com.tallevel.noticiasplay.portadas.data.mapper.toFlexStyle
import com.tallevel.noticiasplay.portadas.data.mapper.toFlexStyleEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class OfflineCoverRepositoryImpl(
    private val dao: FlexStyleDao
) : OfflineCoverRepository {

    override suspend fun insertFlexStyle(style: FlexStyle) {
        dao.insertFlexStyle(style.toFlexStyleEntity())
    }

    override fun getAllFlexStylesStream(): Flow<List<FlexStyle>> {
        // Each list the DAO flow emits is converted element by element, so the stream keeps the
        // DAO's order and emits again whenever the DAO does.
        return dao.getAllFlexStyles().map { entities -> entities.map { it.toFlexStyle() } }
    }

    override suspend fun getFlexStyleById(id: Int): FlexStyle =
        dao.getFlexStyleById(id).toFlexStyle()
}
