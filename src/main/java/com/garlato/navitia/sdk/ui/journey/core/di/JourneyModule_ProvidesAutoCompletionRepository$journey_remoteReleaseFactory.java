/*
 * Supplies the journey feature's AutoCompletionRepository, a journey domain type distinct from the
 * bookmark type of the same name. It passes an ExpertAutoCompletionRepository from the provider
 * through the module's providesAutoCompletionRepository$journey_remoteRelease method.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertAutoCompletionRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.AutoCompletionRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class JourneyModule_ProvidesAutoCompletionRepository$journey_remoteReleaseFactory implements Factory<AutoCompletionRepository> {
  /**
   * Module object whose method builds the binding; all get() calls on this factory share it.
   */
  private final JourneyModule module;

  private final Provider<ExpertAutoCompletionRepository> repositoryProvider;

  public JourneyModule_ProvidesAutoCompletionRepository$journey_remoteReleaseFactory(
      JourneyModule module, Provider<ExpertAutoCompletionRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AutoCompletionRepository get() {
    return providesAutoCompletionRepository$journey_remoteRelease(module, repositoryProvider.get());
  }

  public static JourneyModule_ProvidesAutoCompletionRepository$journey_remoteReleaseFactory create(
      JourneyModule module, Provider<ExpertAutoCompletionRepository> repositoryProvider) {
    return new JourneyModule_ProvidesAutoCompletionRepository$journey_remoteReleaseFactory(module, repositoryProvider);
  }

  /**
   * Usable without a factory when a repository is already at hand; a null from the module method
   * raises NullPointerException.
   */
  public static AutoCompletionRepository providesAutoCompletionRepository$journey_remoteRelease(
      JourneyModule instance, ExpertAutoCompletionRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.providesAutoCompletionRepository$journey_remoteRelease(repository));
  }
}
