/*
 * Supplies the bookmark feature's AutoCompletionRepository by taking an
 * ExpertAutoCompletionRepository from the stored provider and passing it through the module's
 * provideAutoCompletionRepository method.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di;

import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertAutoCompletionRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.AutoCompletionRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookmarkModule_ProvideAutoCompletionRepositoryFactory implements Factory<AutoCompletionRepository> {
  private final BookmarkModule module;

  private final Provider<ExpertAutoCompletionRepository> repositoryProvider;

  public BookmarkModule_ProvideAutoCompletionRepositoryFactory(BookmarkModule module,
      Provider<ExpertAutoCompletionRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Keeps no cache: every call asks repositoryProvider again and re-runs the module method, so
   * this class does not itself apply the Singleton scope named in the metadata.
   */
  @Override
  public AutoCompletionRepository get() {
    return provideAutoCompletionRepository(module, repositoryProvider.get());
  }

  public static BookmarkModule_ProvideAutoCompletionRepositoryFactory create(
      BookmarkModule module, Provider<ExpertAutoCompletionRepository> repositoryProvider) {
    return new BookmarkModule_ProvideAutoCompletionRepositoryFactory(module, repositoryProvider);
  }

  /**
   * Takes a ready repository, so callers can skip the provider. checkNotNullFromProvides throws
   * NullPointerException if the module method returns null, so a null binding fails here instead
   * of at a later use.
   */
  public static AutoCompletionRepository provideAutoCompletionRepository(BookmarkModule instance,
      ExpertAutoCompletionRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideAutoCompletionRepository(repository));
  }
}
