/*
 * Builds and owns the program's shared objects. The constructor sets up a provider for each one,
 * most wrapped in DoubleCheck so that the first get creates the object and later gets return that
 * same instance; view model providers instead create a new instance on every get. Providers read
 * other providers only inside their lambdas, so objects are created lazily on first use,
 * dependencies first. The inject methods push shared objects into activities, view models, a
 * behavior and a view through their setters, the accessor methods hand them out directly, and
 * viewModelFactory exposes the class-keyed view model map.
 */
package group.flowbird.mpp.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import group.flowbird.mpp.account.AccountRepository;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.data.SharedPreferences;
import group.flowbird.mpp.db.FlowbirdDB;
import group.flowbird.mpp.db.PaymentMethodsRepository;
import group.flowbird.mpp.repository.BookMarkRepository;
import group.flowbird.mpp.repository.VehicleRepository;

import group.flowbird.mpp.fingerprint.CredentialsKeeper;
import group.flowbird.mpp.fragments.registration.RegistrationViewModel;
import group.flowbird.mpp.viewModel.filter.MapFiltersViewModel;
import group.flowbird.mpp.viewModel.parkingmap.ParkingMapViewModel;
import group.flowbird.mpp.viewModel.parkingmap.StatusListViewModel;
import group.flowbird.mpp.repository.country.CountryRepository;
import group.flowbird.mpp.parking.domain.ParkingInteractor;
import group.flowbird.mpp.viewModel.payment_summary.PayForParkingViewModel;
import group.flowbird.mpp.viewModel.account.BillingAddressViewModel;
import group.flowbird.mpp.viewModel.product_order.ParkingEligibilityViewModel;
import group.flowbird.mpp.viewModel.vehicle.AddPickVehicleListViewModel;
import group.flowbird.mpp.viewModel.vehicle.VehicleListViewModel;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser;

import group.flowbird.easytick.sdk.LordenoProxy;
import group.flowbird.transit.di.TransitRepositoryModule;
import group.flowbird.transit.di.TransitUtilModule;
import group.flowbird.transit.media.MediaHandler;
import group.flowbird.transit.di.TransitAccessibilityComponent;
import group.flowbird.transit.di.TransitAccessibilityManager;
import group.flowbird.transit.di.TransitLoginComponent;
import group.flowbird.transit.di.TransitLoginManager;
import group.flowbird.transit.utils.ISharedPreferencesTransit;
import group.flowbird.transit.viewmodel.CreateBasketViewModel;
import group.flowbird.transit.viewmodel.MediaHandlerViewModel;
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel;
import group.flowbird.transit.viewmodel.StationViewModel;
import group.flowbird.transit.viewmodel.ThirdPartyCreditCardViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import lordeno.TicketingOperations;
import lordeno.UI;

/**
 * RootComponent written by hand in the form dagger-compiler gives it (the build runs no annotation
 * processor): the module factories of this package, singletons kept by DoubleCheck.
 */
public final class DaggerRootComponent implements RootComponent {

  /**
   * Returns the Application given to the factory; each provider below that needs a context reads
   * it.
   */
  private final Provider<Application> applicationProvider;

  /**
   * One database helper per component; the bookmark, vehicle and payment method repositories are
   * all built over this same instance.
   */
  private final Provider<FlowbirdDB> flowbirdDBProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * A singleton built from the account and app-state repositories and the credentials keeper.
   * Every view model in the map except MapFiltersViewModel receives this one instance.
   */
  private final Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  private final Provider<BookMarkRepository> bookMarkRepositoryProvider;

  private final Provider<VehicleRepository> vehicleRepositoryProvider;

  private final Provider<PaymentMethodsRepository> paymentMethodsRepositoryProvider;

  /** The view models the screens ask viewModelFactory for, by class; each joined view model adds its entry. */
  private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders = new LinkedHashMap<>();

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<ISharedPreferencesTransit> transitPreferencesProvider;

  /**
   * The ticketing connection shared by the UI object, the media handler and several inject
   * methods; it is created once, from the ticketing proxy provider.
   */
  private final Provider<TicketingOperations> ticketingOperationsProvider;

  /**
   * Built from the ticketing operations, so its first get also creates them if they do not exist
   * yet.
   */
  private final Provider<UI> uiProvider;

  /**
   * Built from transit preferences, the media id generator and the ticketing operations, and
   * handed to view models, a behavior and both transit managers.
   */
  private final Provider<MediaHandler> mediaHandlerProvider;
  private final Provider<CredentialsKeeper> credentialsKeeperProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  /**
   * Assignments follow dependency order: a lambda may only name a final field that is already
   * assigned above it, and the factory create calls read their provider arguments immediately.
   * Moving a line above a provider it uses therefore breaks compilation.
   */
  private DaggerRootComponent(DatabaseModule databaseModule, WhooshModule whooshModule,
      RepositoryModule repositoryModule, WhiteBrandingModule whiteBrandingModule, TransitRepositoryModule transitModule, TransitUtilModule transitUtilModule,
      Application application) {
    this.applicationProvider = InstanceFactory.create(application);
    // Nothing is opened until the first get; after that, the same helper is returned.
    this.flowbirdDBProvider = DoubleCheck.provider(() -> databaseModule.provideFlowbirdDB(applicationProvider.get()));
    this.sharedPreferencesProvider = DoubleCheck.provider(WhooshModule_ProvideSharedPreferencesFactory.create(whooshModule, applicationProvider));
    // Kept local because the account and app-state repositories are reached only through the main
    // repository built below, so each exists once per component.
    Provider<AccountRepository> accountRepositoryProvider = DoubleCheck.provider(AccountRepository::new);
    Provider<AppStateRepository> appStateRepositoryProvider = DoubleCheck.provider(AppStateRepository::new);
    this.credentialsKeeperProvider = DoubleCheck.provider(() -> new CredentialsKeeper(applicationProvider.get()));
    // Shares the credentials keeper singleton, so credentialsKeeper() and the registration view
    // model see the same instance that this repository holds.
    this.flowbirdRepositoryProvider = DoubleCheck.provider(() -> new FlowbirdRepository(accountRepositoryProvider.get(), appStateRepositoryProvider.get(), credentialsKeeperProvider.get()));
    this.bookMarkRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideBookmarkRepositoryFactory.create(repositoryModule, flowbirdDBProvider));
    this.vehicleRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideVehicleRepositoryFactory.create(repositoryModule, flowbirdDBProvider));
    // For example, the first paymentMethodsRepository() call creates the database helper and the
    // main repository if needed, then the payment methods repository; a later bookMarkRepository()
    // reuses that same helper.
    this.paymentMethodsRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidePaymentMethodsRepositoryFactory.create(repositoryModule, flowbirdDBProvider, flowbirdRepositoryProvider));
    this.dynamicUiParamsManagerProvider = DoubleCheck.provider(() -> whiteBrandingModule.provideDynamicUiParamsManager(applicationProvider.get(), new UiParamsParser()));
    // The first get of the country repository also creates the main repository and the UI params
    // manager if they do not exist yet.
    this.countryRepositoryProvider = DoubleCheck.provider(() -> new CountryRepository(flowbirdRepositoryProvider.get(), dynamicUiParamsManagerProvider.get()));
    // Map entries are plain lambdas without DoubleCheck, so each get builds a new view model. Two
    // gets of this entry give two objects that share the same repository, vehicle repository,
    // credentials keeper, country repository and UI params manager.
    viewModelProviders.put(RegistrationViewModel.class, () -> new RegistrationViewModel(flowbirdRepositoryProvider.get(),
        vehicleRepositoryProvider.get(), credentialsKeeperProvider.get(), countryRepositoryProvider.get(), dynamicUiParamsManagerProvider.get()));
    viewModelProviders.put(ParkingMapViewModel.class, () -> new ParkingMapViewModel(flowbirdRepositoryProvider.get()));
    viewModelProviders.put(MapFiltersViewModel.class, MapFiltersViewModel::new);
    viewModelProviders.put(group.flowbird.mpp.viewModel.directDebit.AddDirectDebitViewModel.class, () -> new group.flowbird.mpp.viewModel.directDebit.AddDirectDebitViewModel(
        flowbirdRepositoryProvider.get(), countryRepositoryProvider.get()));
    viewModelProviders.put(StatusListViewModel.class, () -> new StatusListViewModel(flowbirdRepositoryProvider.get()));
    // A new ParkingInteractor is made for each PayForParkingViewModel, while the other four
    // arguments are component singletons.
    viewModelProviders.put(PayForParkingViewModel.class, () -> new PayForParkingViewModel(flowbirdRepositoryProvider.get(),
        dynamicUiParamsManagerProvider.get(), paymentMethodsRepositoryProvider.get(), countryRepositoryProvider.get(),
        new ParkingInteractor(flowbirdRepositoryProvider.get())));
    viewModelProviders.put(BillingAddressViewModel.class, () -> new BillingAddressViewModel(flowbirdRepositoryProvider.get()));
    viewModelProviders.put(ParkingEligibilityViewModel.class, () -> new ParkingEligibilityViewModel(flowbirdRepositoryProvider.get()));
    viewModelProviders.put(VehicleListViewModel.class, () -> new VehicleListViewModel(flowbirdRepositoryProvider.get(), vehicleRepositoryProvider.get()));
    viewModelProviders.put(AddPickVehicleListViewModel.class, () -> new AddPickVehicleListViewModel(flowbirdRepositoryProvider.get(), vehicleRepositoryProvider.get()));
    // The transit providers are assigned after the view model map, which works because none of the
    // map's lambdas read them.
    this.transitPreferencesProvider = DoubleCheck.provider(() -> transitUtilModule.provideSharedPreferencesTransit(applicationProvider.get()));
    // Kept local because only the ticketing connection uses this proxy.
    Provider<LordenoProxy> lordenoProxyProvider = DoubleCheck.provider(() -> transitModule.provideLordenoProxyForGenerate(applicationProvider.get()));
    this.ticketingOperationsProvider = DoubleCheck.provider(() -> transitModule.provideTicketingSdkConnection(applicationProvider.get(), lordenoProxyProvider.get()));
    this.uiProvider = DoubleCheck.provider(() -> transitUtilModule.provideUI(ticketingOperationsProvider.get()));
    Provider<group.flowbird.transit.media.GenerateMediaId> generateMediaIdProvider = DoubleCheck.provider(() -> transitModule.provideGenerateMediaId(applicationProvider.get()));
    // The first get creates, in this order, the transit preferences, the media id generator, the
    // ticketing proxy and the ticketing connection, and then the handler; a later uiProvider.get()
    // reuses that same connection.
    this.mediaHandlerProvider = DoubleCheck.provider(() -> transitModule.provideMediaHandler(applicationProvider.get(), transitPreferencesProvider.get(), generateMediaIdProvider.get(), ticketingOperationsProvider.get()));
  }

  /**
   * Each call to the returned factory builds a separate component with fresh modules, so
   * singletons are per component, not per process.
   */
  public static RootComponent.Factory factory() {
    return application -> new DaggerRootComponent(new DatabaseModule(), new WhooshModule(), new RepositoryModule(), new WhiteBrandingModule(),
        new TransitRepositoryModule(), new TransitUtilModule(), application);
  }

  @Override
  public void inject(AbstractActivity activity) {
    // Activities receive only the main repository.
    activity.setFlowbirdRepository(flowbirdRepositoryProvider.get());
  }

  @Override
  public void inject(MediaHandlerViewModel model) {
    model.setMediaHandler(mediaHandlerProvider.get());
  }

  @Override
  public void inject(CreateBasketViewModel model) {
    // The cast selects the MediaHandlerViewModel overload; without it, the call would resolve to
    // this same method and recurse without end.
    inject((MediaHandlerViewModel) model);
    model.setProxy(uiProvider.get());
    model.setOperations(ticketingOperationsProvider.get());
    model.setTransitPreferences(transitPreferencesProvider.get());
    model.setFlowbirdRepository(flowbirdRepositoryProvider.get());
  }

  @Override
  public void inject(PurchaseCategoryViewModel model) {
    // Runs the whole CreateBasketViewModel chain first, so a purchase category view model gets six
    // setter calls: media handler, proxy, operations, transit preferences, repository, and then
    // setPreferences with the same preferences instance again.
    inject((CreateBasketViewModel) model);
    model.setPreferences(transitPreferencesProvider.get());
  }

  @Override
  public void inject(StationViewModel model) {
    // Unlike the basket view models, the station view model receives only the UI object and no
    // media handler.
    model.setProxy(uiProvider.get());
  }

  @Override
  public void inject(ThirdPartyCreditCardViewModel model) {
    inject((MediaHandlerViewModel) model);
    model.setProxy(uiProvider.get());
  }

  @Override
  public void inject(group.flowbird.transit.delegate.ThirdPartyPurchaseViewBehavior behavior) {
    behavior.setMediaHandler(mediaHandlerProvider.get());
    // Here the proxy setter receives the ticketing operations, not the UI object that the view
    // models' setProxy receives.
    behavior.setProxy(ticketingOperationsProvider.get());
  }

  @Override
  public void inject(group.flowbird.transit.viewmodel.TransitQrScannerViewModel model) {
    model.setOperations(ticketingOperationsProvider.get());
  }

  @Override
  public void inject(group.flowbird.mpp.views.BottomSheetControlsView view) {
    view.setUiParamsManager(dynamicUiParamsManagerProvider.get());
  }

  @Override
  public FlowbirdRepository flowbirdRepository() {
    return flowbirdRepositoryProvider.get();
  }

  @Override
  public FlowbirdDB flowbirdDB() {
    return flowbirdDBProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public BookMarkRepository bookMarkRepository() {
    return bookMarkRepositoryProvider.get();
  }

  @Override
  public VehicleRepository vehicleRepository() {
    return vehicleRepositoryProvider.get();
  }

  @Override
  public PaymentMethodsRepository paymentMethodsRepository() {
    return paymentMethodsRepositoryProvider.get();
  }

  @Override
  public ViewModelFactory viewModelFactory() {
    // Each call wraps the same provider map in a new factory, so view models from different
    // factories still share the component's singletons.
    return new ViewModelFactory(viewModelProviders);
  }

  @Override
  public DynamicUiParamsManager dynamicUiParamsManager() {
    return dynamicUiParamsManagerProvider.get();
  }

  @Override
  public CredentialsKeeper credentialsKeeper() {
    return credentialsKeeperProvider.get();
  }

  @Override
  public CountryRepository countryRepository() {
    return countryRepositoryProvider.get();
  }

  @Override
  public RegistrationViewModel registrationViewModel() {
    // Built outside the map but with the same arguments as its map entry; each call gives a new
    // view model.
    return new RegistrationViewModel(flowbirdRepositoryProvider.get(), vehicleRepositoryProvider.get(),
        credentialsKeeperProvider.get(), countryRepositoryProvider.get(), dynamicUiParamsManagerProvider.get());
  }

  @Override
  public TransitAccessibilityComponent.Factory transitAccessibilityComponent() {
    // Two nested lambdas: the factory returns a component whose method builds a new accessibility
    // manager on each call, reading the UI params at that moment rather than when the component
    // was created.
    return () -> () -> new TransitAccessibilityManager(dynamicUiParamsManagerProvider.get().retrieveUiParams(),
        mediaHandlerProvider.get(), ticketingOperationsProvider.get());
  }

  @Override
  public TransitLoginComponent.Factory transitLoginComponent() {
    // Each login manager built here receives the shared media handler singleton.
    return (fragment, operatorId) -> () -> new TransitLoginManager(mediaHandlerProvider.get());
  }
}
