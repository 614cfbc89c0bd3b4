/*
 * Supplies the bookmark graph from the host's Context: the application context, and the concrete
 * expert and database repositories bound to their domain interfaces, one instance each per
 * component.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di

import android.content.Context
import com.garlato.navitia.sdk.ui.bookmark.data.repository.DatabaseFavoriteRepository
import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertAutoCompletionRepository
import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertLiveDataRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.AutoCompletionRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.FavoriteRepository
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.LiveDataRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class BookmarkModule(private val context: Context) {

    @Provides
    fun provideContext(): Context = context.applicationContext

    @Provides
    @Singleton
    fun provideAutoCompletionRepository(repository: ExpertAutoCompletionRepository): AutoCompletionRepository = repository

    @Provides
    @Singleton
    fun provideFavoriteRepository(repository: DatabaseFavoriteRepository): FavoriteRepository = repository

    @Provides
    @Singleton
    fun provideLiveDataRepository(repository: ExpertLiveDataRepository): LiveDataRepository = repository
}
