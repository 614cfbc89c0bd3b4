/*
 * Supplies a VehicleRepository to Dagger by passing a FlowbirdDB from its provider into
 * RepositoryModule.provideVehicleRepository. get(), create() and the static helper all end in that
 * one module call.
 */
package group.flowbird.mpp.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.db.FlowbirdDB;
import group.flowbird.mpp.repository.VehicleRepository;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideVehicleRepositoryFactory implements Factory<VehicleRepository> {
  private final RepositoryModule module;

  private final Provider<FlowbirdDB> dbProvider;

  public RepositoryModule_ProvideVehicleRepositoryFactory(RepositoryModule module,
      Provider<FlowbirdDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VehicleRepository get() {
    // A FlowbirdDB is requested on every call and nothing is cached here, so whether the same
    // repository is reused is decided by how the binding is scoped.
    return provideVehicleRepository(module, dbProvider.get());
  }

  public static RepositoryModule_ProvideVehicleRepositoryFactory create(RepositoryModule module,
      Provider<FlowbirdDB> dbProvider) {
    return new RepositoryModule_ProvideVehicleRepositoryFactory(module, dbProvider);
  }

  public static VehicleRepository provideVehicleRepository(RepositoryModule instance,
      FlowbirdDB db) {
    // A null result from the module method is rejected with an exception instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleRepository(db));
  }
}
