/*
 * Dagger module that provides WebViewClientFactory as a WebViewClientFactoryImpl built from the
 * injected DataBaseManager.
 */
package com.tallevel.noticiasplay.client

import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.noticiasplay.database.DataBaseManager

import dagger.Module
import dagger.Provides

@Module
class CustomWebViewClientModule {

    @Provides
    fun provideCustomWebViewClientFactory(dataBaseManager: DataBaseManager): WebViewClientFactory {
        return WebViewClientFactoryImpl(dataBaseManager)
    }
}
