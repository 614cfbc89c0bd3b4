/*
 * Supplies the journey feature's JourneyRepository from an ExpertJourneyRepository. The provider
 * resolves the concrete repository, and the module's
 * providesJourneyRepository$journey_remoteRelease method returns the value handed to callers.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertJourneyRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.JourneyRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesJourneyRepository$journey_remoteReleaseFactory implements Factory<JourneyRepository> {
  /**
   * Needed by get(); if it is null, every get() call throws when the module method is invoked on
   * it.
   */
  private final JourneyModule module;

  private final Provider<ExpertJourneyRepository> repositoryProvider;

  public JourneyModule_ProvidesJourneyRepository$journey_remoteReleaseFactory(JourneyModule module,
      Provider<ExpertJourneyRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JourneyRepository get() {
    return providesJourneyRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  public static JourneyModule_ProvidesJourneyRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<ExpertJourneyRepository> repositoryProvider) {
    return new JourneyModule_ProvidesJourneyRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  /**
   * Lets callers that already hold an ExpertJourneyRepository get the binding without a provider;
   * a null module result throws NullPointerException.
   */
  public static JourneyRepository providesJourneyRepository$journey_remoteRelease(
      JourneyModule instance, ExpertJourneyRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.providesJourneyRepository$journey_remoteRelease(repository));
  }
}
