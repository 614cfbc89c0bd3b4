/*
 * Supplies the app's own SharedPreferences type from group.flowbird.mpp.data, not Android's
 * interface, by passing the Application to WhooshModule.provideSharedPreferences. get() fetches
 * the Application on every call and null-checks what the module returns.
 */
package group.flowbird.mpp.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.data.SharedPreferences;

import javax.inject.Provider;

@DaggerGenerated
public final class WhooshModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final WhooshModule module;

  /**
   * The Application is the only input, so the preferences object can depend only on the
   * application context and the module.
   */
  private final Provider<Application> applicationProvider;

  public WhooshModule_ProvideSharedPreferencesFactory(WhooshModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Nothing is cached here: each get() asks the module again.
    return provideSharedPreferences(module, applicationProvider.get());
  }

  public static WhooshModule_ProvideSharedPreferencesFactory create(WhooshModule module,
      Provider<Application> applicationProvider) {
    return new WhooshModule_ProvideSharedPreferencesFactory(module, applicationProvider);
  }

  public static SharedPreferences provideSharedPreferences(WhooshModule instance,
      Application application) {
    // A null from the module method causes an exception here rather than an injected null.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(application));
  }
}
