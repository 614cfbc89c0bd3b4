/*
 * Binds each repository interface of the journey domain to one concrete class: autocompletion,
 * journeys, real time and schedules to the Expert classes, bookmarks to JourneyBookmarkRepository
 * and history to DatabaseHistoryRepository. Dagger builds each concrete argument through its
 * @Inject constructor, drawing on the Context this module provides, and hands it back typed as the
 * interface. Because the module takes a Context in its constructor, an instance of it has to be
 * given to the component builder.
 */
package com.garlato.navitia.sdk.ui.journey.core.di;

import android.content.Context;

import com.garlato.navitia.sdk.ui.journey.data.repository.DatabaseHistoryRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertAutoCompletionRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertJourneyRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertRealTimeRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.ExpertScheduleRepository;
import com.garlato.navitia.sdk.ui.journey.data.repository.JourneyBookmarkRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.AutoCompletionRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.BookmarkRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.HistoryRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.JourneyRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.RealTimeRepository;
import com.garlato.navitia.sdk.ui.journey.domain.repository.ScheduleRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the journey repositories. Written in Java: its factories call the module's internal
 * provider names as Kotlin mangles them for the journey_remoteRelease module.
 */
@Module
public final class JourneyModule {
  private final Context context;

  public JourneyModule(Context context) {
    // Keeps the application context rather than the one passed in. The repositories are
    // singletons, and an Activity context held by them would keep that Activity reachable for as
    // long as the component lives.
    this.context = context.getApplicationContext();
  }

  /**
   * Unscoped, but it returns the same stored application context on every call, and that is the
   * Context the repositories receive.
   */
  @Provides
  public Context providesContext$journey_remoteRelease() {
    return context;
  }

  @Provides
  @Singleton
  public AutoCompletionRepository providesAutoCompletionRepository$journey_remoteRelease(ExpertAutoCompletionRepository repository) {
    return repository;
  }

  @Provides
  @Singleton
  public BookmarkRepository providesBookmarkRepository$journey_remoteRelease(JourneyBookmarkRepository repository) {
    return repository;
  }

  @Provides
  @Singleton
  public HistoryRepository providesHistoryRepository$journey_remoteRelease(DatabaseHistoryRepository repository) {
    return repository;
  }

  @Provides
  @Singleton
  public JourneyRepository providesJourneyRepository$journey_remoteRelease(ExpertJourneyRepository repository) {
    return repository;
  }

  @Provides
  @Singleton
  public RealTimeRepository providesRealTimeRepository$journey_remoteRelease(ExpertRealTimeRepository repository) {
    return repository;
  }

  @Provides
  @Singleton
  public ScheduleRepository providesScheduleRepository$journey_remoteRelease(ExpertScheduleRepository repository) {
    return repository;
  }
}
