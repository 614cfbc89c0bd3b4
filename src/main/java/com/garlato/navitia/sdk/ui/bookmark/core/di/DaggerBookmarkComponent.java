/*
 * Builds the bookmark dependency graph. Builder takes a BookmarkModule, and the constructor wraps
 * each repository factory in DoubleCheck, which memoises its first result. The inject methods then
 * assemble view models from those shared repositories and store them in the fragments' fields.
 * FavoriteFragment and AutoCompletionFragment therefore see the same favourite repository, while
 * each injection builds fresh use cases and view models; build must come before any inject.
 */
package com.garlato.navitia.sdk.ui.bookmark.core.di;

import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI;
import com.garlato.navitia.sdk.ui.bookmark.data.repository.DatabaseFavoriteRepository;
import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertAutoCompletionRepository;
import com.garlato.navitia.sdk.ui.bookmark.data.repository.ExpertLiveDataRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteAddressUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteJourneyUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoritePoiUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.DeleteFavoriteStationUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchAutoCompletionUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchDeparturesUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteAddressesUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteJourneysUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchFavoriteTransportsUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchPoiAvailabilityUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.SaveFavoriteAddressUseCase;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.AutoCompletionRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.FavoriteRepository;
import com.garlato.navitia.sdk.ui.bookmark.domain.repository.LiveDataRepository;
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionFragment;
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion.AutoCompletionViewModel;
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteFragment;
import com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark.FavoriteViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The component Dagger's compiler makes for BookmarkComponent (written by hand: the build runs no
 * annotation processor). Repositories are singletons of the component; view models are new per
 * injection.
 */
@DaggerGenerated
public final class DaggerBookmarkComponent implements BookmarkComponent {
  /**
   * Memoised: get returns the same repository instance for this component's lifetime.
   */
  private final Provider<AutoCompletionRepository> provideAutoCompletionRepositoryProvider;

  private final Provider<FavoriteRepository> provideFavoriteRepositoryProvider;

  private final Provider<LiveDataRepository> provideLiveDataRepositoryProvider;

  private DaggerBookmarkComponent(BookmarkModule bookmarkModule) {
    // The lambda builds the concrete repository with the application context from provideContext.
    this.provideAutoCompletionRepositoryProvider = DoubleCheck.provider(BookmarkModule_ProvideAutoCompletionRepositoryFactory.create(
        bookmarkModule, () -> new ExpertAutoCompletionRepository(bookmarkModule.provideContext())));
    // DatabaseFavoriteRepository::new stands for a no-argument constructor call, unlike the other
    // two repositories, which take the context.
    this.provideFavoriteRepositoryProvider = DoubleCheck.provider(BookmarkModule_ProvideFavoriteRepositoryFactory.create(
        bookmarkModule, DatabaseFavoriteRepository::new));
    this.provideLiveDataRepositoryProvider = DoubleCheck.provider(BookmarkModule_ProvideLiveDataRepositoryFactory.create(
        bookmarkModule, () -> new ExpertLiveDataRepository(bookmarkModule.provideContext())));
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds nine new use cases over the two shared repositories;
   * FetchFavoriteTransportsUseCase is the only one that needs both.
   */
  private FavoriteViewModel favoriteViewModel() {
    final FavoriteRepository favorites = provideFavoriteRepositoryProvider.get();
    final LiveDataRepository liveData = provideLiveDataRepositoryProvider.get();
    return new FavoriteViewModel(new DeleteFavoriteAddressUseCase(favorites), new DeleteFavoriteJourneyUseCase(favorites),
        new DeleteFavoritePoiUseCase(favorites), new DeleteFavoriteStationUseCase(favorites), new FetchDeparturesUseCase(liveData),
        new FetchFavoriteAddressesUseCase(favorites), new FetchFavoriteJourneysUseCase(favorites),
        new FetchFavoriteTransportsUseCase(favorites, liveData), new FetchPoiAvailabilityUseCase(liveData));
  }

  /**
   * BookmarkUI receives no fields here; the call leaves it unchanged.
   */
  @Override
  public void inject(BookmarkUI bookmarkUI) {
  }

  @Override
  public void inject(FavoriteFragment fragment) {
    // A new FavoriteViewModel per call, so re-injecting a fragment replaces its view model and any
    // LiveData state that model held.
    fragment.favoriteViewModel = favoriteViewModel();
  }

  @Override
  public void inject(AutoCompletionFragment fragment) {
    // The auto-completion screen saves addresses through the same favourite repository the
    // favourites screen reads, as both come from the memoised provider.
    fragment.viewModel = new AutoCompletionViewModel(new FetchAutoCompletionUseCase(provideAutoCompletionRepositoryProvider.get()),
        new SaveFavoriteAddressUseCase(provideFavoriteRepositoryProvider.get()));
  }

  public static final class Builder {
    private BookmarkModule bookmarkModule;

    private Builder() {
    }

    public Builder bookmarkModule(BookmarkModule bookmarkModule) {
      // Rejects null at once with a NullPointerException.
      this.bookmarkModule = Preconditions.checkNotNull(bookmarkModule);
      return this;
    }

    public BookmarkComponent build() {
      // Throws IllegalStateException when bookmarkModule was never set, since every provider is
      // built from the module.
      Preconditions.checkBuilderRequirement(bookmarkModule, BookmarkModule.class);
      return new DaggerBookmarkComponent(bookmarkModule);
    }
  }
}
