/*
 * Tells Dagger to supply ConfigRepositoryImpl wherever a ConfigRepository is injected.
 */
package com.tallevel.noticiasplay.config

import dagger.Binds
import dagger.Module

@Module
abstract class ConfigModule {
    @Binds
    abstract fun bindConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository
}
