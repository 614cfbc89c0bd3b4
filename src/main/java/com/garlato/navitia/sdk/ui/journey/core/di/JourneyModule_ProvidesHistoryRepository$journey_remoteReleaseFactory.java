/*
 * Supplies the journey feature's HistoryRepository. get() takes a DatabaseHistoryRepository from
 * the provider, passes it to the module's providesHistoryRepository$journey_remoteRelease method,
 * and returns that method's result once it is known not to be null.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.DatabaseHistoryRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.HistoryRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesHistoryRepository$journey_remoteReleaseFactory implements Factory<HistoryRepository> {
  private final JourneyModule module;

  /**
   * Kept as a Provider rather than an instance, so the repository is fetched on each get() call.
   */
  private final Provider<DatabaseHistoryRepository> repositoryProvider;

  public JourneyModule_ProvidesHistoryRepository$journey_remoteReleaseFactory(
      JourneyModule module, Provider<DatabaseHistoryRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HistoryRepository get() {
    return providesHistoryRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  /**
   * Equivalent to the public constructor; neither checks its arguments for null.
   */
  public static JourneyModule_ProvidesHistoryRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<DatabaseHistoryRepository> repositoryProvider) {
    return new JourneyModule_ProvidesHistoryRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  public static HistoryRepository providesHistoryRepository$journey_remoteRelease(
      JourneyModule instance, DatabaseHistoryRepository repository) {
    // A null from the module method throws NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.providesHistoryRepository$journey_remoteRelease(repository));
  }
}
