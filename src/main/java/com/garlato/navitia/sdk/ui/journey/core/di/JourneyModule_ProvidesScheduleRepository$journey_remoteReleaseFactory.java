/*
 * Supplies the journey feature's ScheduleRepository. The provider yields an
 * ExpertScheduleRepository, the module's providesScheduleRepository$journey_remoteRelease method
 * receives it, and the result is returned once checked for null.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertScheduleRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.ScheduleRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesScheduleRepository$journey_remoteReleaseFactory implements Factory<ScheduleRepository> {
  /**
   * Every call uses this same module instance, so any state it holds is shared across all results
   * of this factory.
   */
  private final JourneyModule module;

  private final Provider<ExpertScheduleRepository> repositoryProvider;

  public JourneyModule_ProvidesScheduleRepository$journey_remoteReleaseFactory(JourneyModule module,
      Provider<ExpertScheduleRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ScheduleRepository get() {
    return providesScheduleRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  public static JourneyModule_ProvidesScheduleRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<ExpertScheduleRepository> repositoryProvider) {
    return new JourneyModule_ProvidesScheduleRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  /**
   * Static form of the binding that takes the repository directly; a null from the module surfaces
   * as NullPointerException rather than a null return.
   */
  public static ScheduleRepository providesScheduleRepository$journey_remoteRelease(
      JourneyModule instance, ExpertScheduleRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.providesScheduleRepository$journey_remoteRelease(repository));
  }
}
