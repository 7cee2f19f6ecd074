/*
 * Hilt entry point giving code outside constructor injection access to the singleton
 * WidgetRepository.
 */
package com.tallevel.noticiasplay.widget

import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetsEntryPoint {
    fun getRepository(): WidgetRepository
}
