/*
 * Builds MainViewModel instances for Dagger from two dependencies. The factory holds one provider
 * for TahweelaUseCases and one for GlobalPreferences; get resolves both and passes them to
 * newInstance, which calls the two-argument constructor.
 */
package com.caldeza.services.presentation.piesApp.mainScreen;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * First constructor argument; resolved only inside get.
   */
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  /**
   * Second constructor argument; also resolved on each get call.
   */
  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public MainViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public MainViewModel get() {
    // Both providers are queried on every call and a new MainViewModel is built each time. The
    // argument order, use cases then preferences, must follow the constructor's parameter order.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  /**
   * Static creation hook; it stores both providers and performs no lookups.
   */
  public static MainViewModel_Factory create(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new MainViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies, passed in the same order
   * as the constructor.
   */
  public static MainViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new MainViewModel(tahweelaUseCases, globalPreferences);
  }
}
