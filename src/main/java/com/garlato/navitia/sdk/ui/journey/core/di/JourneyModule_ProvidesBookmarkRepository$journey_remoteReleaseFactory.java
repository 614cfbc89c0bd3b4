/*
 * Supplies the journey feature's BookmarkRepository, backed by a JourneyBookmarkRepository that
 * the provider yields on each get(). The module's providesBookmarkRepository$journey_remoteRelease
 * method turns it into the interface type.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.JourneyBookmarkRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.BookmarkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesBookmarkRepository$journey_remoteReleaseFactory implements Factory<BookmarkRepository> {
  private final JourneyModule module;

  /**
   * Resolved only inside get(), so constructing this factory does not create a
   * JourneyBookmarkRepository.
   */
  private final Provider<JourneyBookmarkRepository> repositoryProvider;

  public JourneyModule_ProvidesBookmarkRepository$journey_remoteReleaseFactory(JourneyModule module,
      Provider<JourneyBookmarkRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BookmarkRepository get() {
    return providesBookmarkRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  public static JourneyModule_ProvidesBookmarkRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<JourneyBookmarkRepository> repositoryProvider) {
    return new JourneyModule_ProvidesBookmarkRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  /**
   * Accepts the repository directly, bypassing the provider; checkNotNullFromProvides rejects a
   * null result with NullPointerException.
   */
  public static BookmarkRepository providesBookmarkRepository$journey_remoteRelease(
      JourneyModule instance, JourneyBookmarkRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.providesBookmarkRepository$journey_remoteRelease(repository));
  }
}
