/*
 * Supplies a PaymentMethodsRepository to Dagger from
 * RepositoryModule.providePaymentMethodsRepository, which needs two inputs: a FlowbirdDB and a
 * FlowbirdRepository. get() pulls both from their providers on every call, passes them in that
 * order, and checks the result for null before handing it out.
 */
package group.flowbird.mpp.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.db.FlowbirdDB;
import group.flowbird.mpp.db.PaymentMethodsRepository;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvidePaymentMethodsRepositoryFactory implements Factory<PaymentMethodsRepository> {
  private final RepositoryModule module;

  private final Provider<FlowbirdDB> dbProvider;

  /**
   * FlowbirdRepository is not imported, so it must be a type in this same package.
   */
  private final Provider<FlowbirdRepository> repositoryProvider;

  public RepositoryModule_ProvidePaymentMethodsRepositoryFactory(RepositoryModule module,
      Provider<FlowbirdDB> dbProvider, Provider<FlowbirdRepository> repositoryProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PaymentMethodsRepository get() {
    // The database goes first and the repository second, in the same order as the module method's
    // parameters.
    return providePaymentMethodsRepository(module, dbProvider.get(), repositoryProvider.get());
  }

  public static RepositoryModule_ProvidePaymentMethodsRepositoryFactory create(
      RepositoryModule module, Provider<FlowbirdDB> dbProvider,
      Provider<FlowbirdRepository> repositoryProvider) {
    return new RepositoryModule_ProvidePaymentMethodsRepositoryFactory(module, dbProvider, repositoryProvider);
  }

  public static PaymentMethodsRepository providePaymentMethodsRepository(RepositoryModule instance,
      FlowbirdDB db, FlowbirdRepository repository) {
    // checkNotNullFromProvides turns a null from the module method into an exception, so a missing
    // repository fails here rather than later at the point of use.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentMethodsRepository(db, repository));
  }
}
