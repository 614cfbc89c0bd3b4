/*
 * Builds the bookmark, vehicle and payment-method repositories over the one FlowbirdDB that
 * DatabaseModule provides, and @Singleton keeps a single instance of each per root component.
 */
package group.flowbird.mpp.di

import dagger.Module
import dagger.Provides
import group.flowbird.mpp.db.FlowbirdDB
import group.flowbird.mpp.db.PaymentMethodsRepository
import group.flowbird.mpp.repository.BookMarkRepository
import group.flowbird.mpp.repository.VehicleRepository
import javax.inject.Singleton

@Module
class RepositoryModule {

    @Provides
    @Singleton
    fun provideBookmarkRepository(db: FlowbirdDB): BookMarkRepository = BookMarkRepository(db)

    @Provides
    @Singleton
    fun provideVehicleRepository(db: FlowbirdDB): VehicleRepository = VehicleRepository(db)

    @Provides
    @Singleton
    fun providePaymentMethodsRepository(db: FlowbirdDB, repository: FlowbirdRepository): PaymentMethodsRepository =
        PaymentMethodsRepository(db, repository)
}
