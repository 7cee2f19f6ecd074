package com.tallevel.noticiasplay.widget.domain

import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

/**
 * An interface to represent the data access methods from the Configuration screen.
 */
interface WidgetConfigurationRepository {
    /**
     * Emits the sections for the configuration screen, each emission wrapped in a Resource.
     */
    fun getSections(): Flow<Resource<List<Seccion>>>

}
