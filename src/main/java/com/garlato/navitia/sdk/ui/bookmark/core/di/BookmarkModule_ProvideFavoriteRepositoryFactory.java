/*
 * Supplies the bookmark feature's FavoriteRepository by resolving a DatabaseFavoriteRepository
 * from the provider and returning whatever the module's provideFavoriteRepository method makes of
 * it.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di;

import com.garlato.navitia.sdk.ui.bookmark.data.repository.DatabaseFavoriteRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.FavoriteRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookmarkModule_ProvideFavoriteRepositoryFactory implements Factory<FavoriteRepository> {
  private final BookmarkModule module;

  /**
   * The repository is requested only when get() runs, not when this factory is constructed.
   */
  private final Provider<DatabaseFavoriteRepository> repositoryProvider;

  public BookmarkModule_ProvideFavoriteRepositoryFactory(BookmarkModule module,
      Provider<DatabaseFavoriteRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FavoriteRepository get() {
    return provideFavoriteRepository(module, repositoryProvider.get());
  }

  /**
   * Does the same as the constructor; both fields are stored as given, with no null check here.
   */
  public static BookmarkModule_ProvideFavoriteRepositoryFactory create(BookmarkModule module,
      Provider<DatabaseFavoriteRepository> repositoryProvider) {
    return new BookmarkModule_ProvideFavoriteRepositoryFactory(module, repositoryProvider);
  }

  public static FavoriteRepository provideFavoriteRepository(BookmarkModule instance,
      DatabaseFavoriteRepository repository) {
    // A null result from the module method raises NullPointerException through
    // checkNotNullFromProvides rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoriteRepository(repository));
  }
}
