/*
 * Declares the app-wide Dagger graph. The five modules supply the database, preferences,
 * repositories and brand look, and the Application is bound once through Factory.create. Objects
 * built outside Dagger (the activity base, several transit view models, a behavior and a view) get
 * their @Inject members filled by the matching inject overload. Other code pulls shared objects
 * out through the accessor methods. Scoped bindings live as long as the component instance, so the
 * graph has to be created once and kept for these calls to share objects.
 */
package group.flowbird.mpp.di

import group.flowbird.transit.di.TransitAccessibilityComponent
import group.flowbird.transit.di.TransitLoginComponent

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.data.SharedPreferences
import group.flowbird.mpp.db.FlowbirdDB
import group.flowbird.mpp.db.PaymentMethodsRepository
import group.flowbird.mpp.repository.BookMarkRepository
import group.flowbird.mpp.repository.VehicleRepository
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.transit.di.TransitRepositoryModule
import group.flowbird.transit.delegate.ThirdPartyPurchaseViewBehavior
import group.flowbird.transit.viewmodel.CreateBasketViewModel
import group.flowbird.transit.viewmodel.MediaHandlerViewModel
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel
import group.flowbird.transit.viewmodel.StationViewModel
import group.flowbird.transit.viewmodel.ThirdPartyCreditCardViewModel
import group.flowbird.transit.viewmodel.TransitQrScannerViewModel
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.fragments.registration.RegistrationViewModel
import group.flowbird.mpp.repository.country.CountryRepository
import javax.inject.Singleton

/**
 * The program's object graph, kept by ApplicationParkeon.rootComponent. DaggerRootComponent
 * implements it over the module factories in this package.
 */
@Singleton
@Component(modules = [DatabaseModule::class, WhooshModule::class, RepositoryModule::class, WhiteBrandingModule::class, TransitRepositoryModule::class])
interface RootComponent {

    fun inject(activity: AbstractActivity)

    fun inject(model: MediaHandlerViewModel)

    fun inject(model: CreateBasketViewModel)

    fun inject(model: PurchaseCategoryViewModel)

    fun inject(model: StationViewModel)

    fun inject(model: ThirdPartyCreditCardViewModel)

    fun inject(behavior: ThirdPartyPurchaseViewBehavior)

    fun inject(model: TransitQrScannerViewModel)

    fun inject(view: group.flowbird.mpp.views.BottomSheetControlsView)

    fun flowbirdRepository(): FlowbirdRepository

    fun flowbirdDB(): FlowbirdDB

    fun sharedPreferences(): SharedPreferences

    fun bookMarkRepository(): BookMarkRepository

    fun vehicleRepository(): VehicleRepository

    fun paymentMethodsRepository(): PaymentMethodsRepository

    fun viewModelFactory(): ViewModelFactory

    fun dynamicUiParamsManager(): DynamicUiParamsManager

    fun credentialsKeeper(): CredentialsKeeper

    fun countryRepository(): CountryRepository

    fun registrationViewModel(): RegistrationViewModel

    fun transitAccessibilityComponent(): TransitAccessibilityComponent.Factory

    fun transitLoginComponent(): TransitLoginComponent.Factory

    @Component.Factory
    interface Factory {
        /**
         * Application is bound as an instance, so providers can take it as a parameter, as
         * DatabaseModule, WhooshModule and WhiteBrandingModule do, and CredentialsKeeper can take
         * it in its constructor.
         */
        fun create(@BindsInstance application: Application): RootComponent
    }
}
