/*
 * Dagger module that builds the main repository and the image transformer URL builder, both from
 * the shared DataBaseManager. Neither provider has a scope annotation, so Dagger calls it again
 * for each injection and the transformer settings are re-read from the database each time.
 */
package com.tallevel.noticiasplay.main

import android.content.Context
import com.tallevel.content.data.image_transformer.ImageTransformerBuilderImpl
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.main.domain.MainRepository
import com.tallevel.noticiasplay.main.repository.MainRepositoryImpl
import com.tallevel.noticiasplay.utilities.Config
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
class MainModule {
    @Provides
    fun provideMainRepository(
        @ApplicationContext context: Context,
        dataBaseManager: DataBaseManager,
    ): MainRepository {
        // The repository gets the application context, that context's files directory and its
        // dataStore.
        return MainRepositoryImpl(
            context,
            context.filesDir,
            dataBaseManager,
            context.dataStore
        )
    }
    @Provides
    fun provideImageTransformerUrlBuilder(
        dataBaseManager: DataBaseManager
    ): ImageTransformerBuilder {
        // Normalization is on only when the stored value is exactly "1". A tolerance that does not
        // parse as a float, such as "abc", falls back to 1.0f, while "0.8" gives 0.8f.
        return ImageTransformerBuilderImpl(
            dataBaseManager.getConfig(Config.URL_TRANSFORMER),
            dataBaseManager.getConfig(Config.TRANSFORMER_ENABLE_NORMALIZATION) == "1",
            dataBaseManager.getConfig(Config.TRANSFORMER_NORMALIZATION_TOLERANCE).toFloatOrNull() ?: 1.0f
        )
    }
}
