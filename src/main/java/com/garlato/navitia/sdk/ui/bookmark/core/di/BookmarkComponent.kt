/*
 * Dagger component over BookmarkModule that declares injection into BookmarkUI and the favourites
 * and auto-completion screens; @Singleton scopes the module's singleton bindings to one component
 * instance.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di

import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionFragment
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [BookmarkModule::class])
interface BookmarkComponent {
    fun inject(bookmarkUI: BookmarkUI)
    fun inject(fragment: FavoriteFragment)
    fun inject(fragment: AutoCompletionFragment)
}
