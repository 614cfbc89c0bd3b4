/*
 * Supplies a BookMarkRepository to Dagger by passing a FlowbirdDB from its provider into
 * RepositoryModule.provideBookmarkRepository. Both the instance get() path and the static helpers
 * end in that one module call, so the repository is built in one place.
 */
package group.flowbird.mpp.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.db.FlowbirdDB;
import group.flowbird.mpp.repository.BookMarkRepository;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideBookmarkRepositoryFactory implements Factory<BookMarkRepository> {
  private final RepositoryModule module;

  private final Provider<FlowbirdDB> dbProvider;

  public RepositoryModule_ProvideBookmarkRepositoryFactory(RepositoryModule module,
      Provider<FlowbirdDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public BookMarkRepository get() {
    // The database is fetched from its provider on every get(), and nothing is cached here, so
    // whether the same FlowbirdDB is reused depends on how that provider is scoped.
    return provideBookmarkRepository(module, dbProvider.get());
  }

  public static RepositoryModule_ProvideBookmarkRepositoryFactory create(RepositoryModule module,
      Provider<FlowbirdDB> dbProvider) {
    return new RepositoryModule_ProvideBookmarkRepositoryFactory(module, dbProvider);
  }

  public static BookMarkRepository provideBookmarkRepository(RepositoryModule instance,
      FlowbirdDB db) {
    // If the module method returns null, this throws at once instead of injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkRepository(db));
  }
}
