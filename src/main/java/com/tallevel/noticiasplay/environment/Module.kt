/*
 * Dagger module that builds an EnvironmentImpl around the application Context wherever Environment
 * is injected.
 */
package com.tallevel.noticiasplay.environment

import android.content.Context
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@dagger.Module
class Module {

    /**
     * No scope annotation is applied, so each injection gets a new EnvironmentImpl.
     */
    @Provides
    fun provideEnvironment(
        @ApplicationContext context: Context
    ): Environment {
        return EnvironmentImpl(context)
    }
}
