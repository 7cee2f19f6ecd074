package com.tallevel.noticiasplay.lo_mas_visto.data.repository

import android.content.Context
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoModel
import com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository
import com.tallevel.noticiasplay.utilities.Utils

internal class LoMasVistoRepositoryImpl(
    private val loMasVistoApiService: LoMasVistoApiService,
    ctx: Context
) : LoMasVistoRepository {
    /**
     * Read once at construction, so the endpoints below stay fixed for this instance.
     */
    private val sections: List<SeccionLite> = Utils.getDataManager(ctx).getSeccionesLite(1, true, false)?.filterNotNull() ?: emptyList()

    /**
     * Both endpoints start with the default feed URL and are replaced in init when a section
     * matches.
     */
    private var endpointLMV: String = ctx.getString(R.string.url_lo_mas_visto)

    private var endpointLU: String = ctx.getString(R.string.url_lo_ultimo)

    init {
        // Sections are matched by id or by name; a missing feed URL falls back to the default feed
        for (s in sections) {
            // If several sections match, the last one in the list sets the endpoint.
            if (s.id == 9999 || s.name == "Lo Más Visto") {
                endpointLMV = s.feedUrl ?: ctx.getString(R.string.url_lo_mas_visto)
            }
            if (s.id == 8999 || s.name == "Lo Último") {
                endpointLU = s.feedUrl ?: ctx.getString(R.string.url_lo_ultimo)
            }
        }
    }

    override suspend fun getLoMasVistoNotes(): LoMasVistoModel {
        return loMasVistoApiService.getLoMasVistoNotes(endpointLMV)
    }

    override suspend fun getLoUltimoNotes(): LoMasVistoModel {
        return loMasVistoApiService.getLoUltimoNotes(endpointLU)
    }

    /**
     * Uses the caller's URL as given, with no section lookup.
     */
    override suspend fun getNotes(feedUrl: String): LoMasVistoModel {
        return loMasVistoApiService.getNotes(feedUrl)
    }
}
