/*
 * Supplies the bookmark feature's LiveDataRepository. The stored provider yields an
 * ExpertLiveDataRepository, the module's provideLiveDataRepository turns it into the interface
 * type, and a null check guards the result.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di;

import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertLiveDataRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.LiveDataRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookmarkModule_ProvideLiveDataRepositoryFactory implements Factory<LiveDataRepository> {
  private final BookmarkModule module;

  private final Provider<ExpertLiveDataRepository> repositoryProvider;

  public BookmarkModule_ProvideLiveDataRepositoryFactory(BookmarkModule module,
      Provider<ExpertLiveDataRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveDataRepository get() {
    return provideLiveDataRepository(module, repositoryProvider.get());
  }

  /**
   * Static shorthand for the constructor that returns a new factory on each call.
   */
  public static BookmarkModule_ProvideLiveDataRepositoryFactory create(BookmarkModule module,
      Provider<ExpertLiveDataRepository> repositoryProvider) {
    return new BookmarkModule_ProvideLiveDataRepositoryFactory(module, repositoryProvider);
  }

  public static LiveDataRepository provideLiveDataRepository(BookmarkModule instance,
      ExpertLiveDataRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideLiveDataRepository(repository));
  }
}
