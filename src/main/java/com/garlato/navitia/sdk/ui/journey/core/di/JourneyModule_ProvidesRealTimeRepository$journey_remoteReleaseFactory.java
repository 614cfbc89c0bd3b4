/*
 * Supplies the journey feature's RealTimeRepository. It resolves an ExpertRealTimeRepository from
 * the stored provider and, after a null check, returns what the module's
 * providesRealTimeRepository$journey_remoteRelease method makes of it.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertRealTimeRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.RealTimeRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesRealTimeRepository$journey_remoteReleaseFactory implements Factory<RealTimeRepository> {
  private final JourneyModule module;

  /**
   * Resolved only on demand inside get(), never in the constructor.
   */
  private final Provider<ExpertRealTimeRepository> repositoryProvider;

  public JourneyModule_ProvidesRealTimeRepository$journey_remoteReleaseFactory(
      JourneyModule module, Provider<ExpertRealTimeRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RealTimeRepository get() {
    return providesRealTimeRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  /**
   * Returns a new factory each time rather than reusing one.
   */
  public static JourneyModule_ProvidesRealTimeRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<ExpertRealTimeRepository> repositoryProvider) {
    return new JourneyModule_ProvidesRealTimeRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  public static RealTimeRepository providesRealTimeRepository$journey_remoteRelease(
      JourneyModule instance, ExpertRealTimeRepository repository) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesRealTimeRepository$journey_remoteRelease(repository));
  }
}
