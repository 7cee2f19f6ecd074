/*
 * Dagger module that binds CommentsRepository to CommentsRepositoryImpl, built from the injected
 * DataBaseManager and the application Context. It has no scope annotation, so each injection
 * builds a new instance.
 */
package com.tallevel.noticiasplay.comentarios

import android.content.Context

import com.tallevel.noticiasplay.comentarios.data.CommentsRepositoryImpl
import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository
import com.tallevel.noticiasplay.database.DataBaseManager

import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@dagger.Module
class Module {
    @Provides
    fun provideCommentsRepository(
        dataBaseManager: DataBaseManager,
        @ApplicationContext context: Context
    ): CommentsRepository {
        return CommentsRepositoryImpl(dataBaseManager, context)
    }
}
