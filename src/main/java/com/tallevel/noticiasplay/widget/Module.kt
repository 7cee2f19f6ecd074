/*
 * Dagger module that supplies the widget repository. It builds a WidgetRepositoryImpl from the
 * application context, the injected portada JSON and disk sources, the data manager from Utils,
 * and the section widget DAO of the Room database.
 */
package com.tallevel.noticiasplay.widget

import android.content.Context

import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.data.WidgetRepositoryImpl
import com.tallevel.noticiasplay.widget.domain.WidgetRepository

import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@dagger.Module
class Module  {
    @Provides
    @Singleton
    fun provideWidgetConfigurationRepository(
        @ApplicationContext context: Context,
        portadaJsonSource: PortadaJsonSource,
        portadaDiskDataSource :PortadaDiskDataSource
    ): WidgetRepository {
        return WidgetRepositoryImpl(context,
            Utils.getDataManager(context), portadaJsonSource, portadaDiskDataSource,
            RoomDB.getDatabase(context).sectionWidgetDao())
    }
}
