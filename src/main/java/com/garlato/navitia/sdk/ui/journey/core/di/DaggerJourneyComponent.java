/*
 * Assembles the journey screens' objects. The constructor wraps each repository in a DoubleCheck
 * provider that builds it lazily on its first get. The inject methods then create use cases around
 * those repositories and hand the resulting view model to the fragment. JourneyUI.init builds the
 * component through Builder, with a JourneyModule that supplies the context. Because only the
 * repositories are cached, two fragments injected from one component share repository state but no
 * use case or view model.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import com.garlato.navitia.sdk.ui.journey.data.repository.DatabaseHistoryRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertAutoCompletionRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertJourneyRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertRealTimeRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertScheduleRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.JourneyBookmarkRepository;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.CancelRealTimeAvailabilityUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteFavoriteJourneyUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteFavoritePlaceUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.DeleteHistoryUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchAutoCompletionUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchIsJourneyBookmarkedUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchJourneysUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchRealTimeAvailabilityUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchRoadmapUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchSavedJourneysUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.FetchStopSchedulesUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.SaveFavoriteAddressUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.interactor.SaveFavoriteJourneyUseCase;
import com.garlato.navitia.sdk.ui.journey.domain.repository.AutoCompletionRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.BookmarkRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.HistoryRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.JourneyRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.RealTimeRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.ScheduleRepository;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysViewModel;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.OccupancyBottomSheetFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapFragment;
import com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap.RoadmapViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The component Dagger's compiler makes for JourneyComponent (written by hand: the build runs no
 * annotation processor). Repositories are singletons of the component; view models are new per
 * injection.
 */
@DaggerGenerated
public final class DaggerJourneyComponent implements JourneyComponent {
  /**
   * Cached providers: get() runs the factory on the first call only and returns that same
   * repository afterwards, using DoubleCheck's locking across threads.
   */
  private final Provider<AutoCompletionRepository> autoCompletionRepository;

  private final Provider<BookmarkRepository> bookmarkRepository;

  private final Provider<HistoryRepository> historyRepository;

  private final Provider<JourneyRepository> journeyRepository;

  private final Provider<RealTimeRepository> realTimeRepository;

  private final Provider<ScheduleRepository> scheduleRepository;

  private DaggerJourneyComponent(JourneyModule module) {
    // Each factory receives the module and a lambda that builds the concrete repository. The
    // context is read from the module when the lambda runs, not when this constructor runs.
    this.autoCompletionRepository = DoubleCheck.provider(JourneyModule_ProvidesAutoCompletionRepository$journey_remoteReleaseFactory.create(
        module, () -> new ExpertAutoCompletionRepository(module.providesContext$journey_remoteRelease())));
    this.bookmarkRepository = DoubleCheck.provider(JourneyModule_ProvidesBookmarkRepository$journey_remoteReleaseFactory.create(
        module, () -> new JourneyBookmarkRepository(module.providesContext$journey_remoteRelease())));
    // The history repository is built without a context, unlike the others.
    this.historyRepository = DoubleCheck.provider(JourneyModule_ProvidesHistoryRepository$journey_remoteReleaseFactory.create(
        module, DatabaseHistoryRepository::new));
    this.journeyRepository = DoubleCheck.provider(JourneyModule_ProvidesJourneyRepository$journey_remoteReleaseFactory.create(
        module, () -> new ExpertJourneyRepository(module.providesContext$journey_remoteRelease())));
    this.realTimeRepository = DoubleCheck.provider(JourneyModule_ProvidesRealTimeRepository$journey_remoteReleaseFactory.create(
        module, () -> new ExpertRealTimeRepository(module.providesContext$journey_remoteRelease())));
    this.scheduleRepository = DoubleCheck.provider(JourneyModule_ProvidesScheduleRepository$journey_remoteReleaseFactory.create(
        module, () -> new ExpertScheduleRepository(module.providesContext$journey_remoteRelease())));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(JourneysFragment fragment) {
    // bookmarkRepository.get() is called for several use cases but returns the same instance each
    // time, so all of them act on one repository object.
    fragment.journeysViewModel = new JourneysViewModel(
        new FetchAutoCompletionUseCase(autoCompletionRepository.get(), bookmarkRepository.get()),
        new FetchJourneysUseCase(journeyRepository.get(), historyRepository.get()),
        new FetchSavedJourneysUseCase(bookmarkRepository.get(), historyRepository.get()),
        new FetchRoadmapUseCase(journeyRepository.get(), bookmarkRepository.get()),
        new FetchStopSchedulesUseCase(scheduleRepository.get()),
        new DeleteFavoriteJourneyUseCase(bookmarkRepository.get()),
        new DeleteHistoryUseCase(historyRepository.get()),
        new SaveFavoriteAddressUseCase(bookmarkRepository.get()),
        new DeleteFavoritePlaceUseCase(bookmarkRepository.get()));
  }

  @Override
  public void inject(RoadmapFragment fragment) {
    // Gets its own use case objects, but shares repository instances with JourneysFragment's view
    // model when both are injected from one component.
    fragment.roadmapViewModel = new RoadmapViewModel(
        new CancelRealTimeAvailabilityUseCase(realTimeRepository.get()),
        new DeleteFavoriteJourneyUseCase(bookmarkRepository.get()),
        new FetchIsJourneyBookmarkedUseCase(bookmarkRepository.get()),
        new FetchRealTimeAvailabilityUseCase(realTimeRepository.get()),
        new FetchRoadmapUseCase(journeyRepository.get(), bookmarkRepository.get()),
        new FetchStopSchedulesUseCase(scheduleRepository.get()),
        new SaveFavoriteJourneyUseCase(bookmarkRepository.get()));
  }

  @Override
  public void inject(OccupancyBottomSheetFragment fragment) {
  }

  public static final class Builder {
    private JourneyModule journeyModule;

    private Builder() {
    }

    public Builder journeyModule(JourneyModule journeyModule) {
      // A null module throws here rather than at build time.
      this.journeyModule = Preconditions.checkNotNull(journeyModule);
      return this;
    }

    public JourneyComponent build() {
      // Throws if journeyModule was never set, since every repository factory needs it.
      Preconditions.checkBuilderRequirement(journeyModule, JourneyModule.class);
      return new DaggerJourneyComponent(journeyModule);
    }
  }
}
