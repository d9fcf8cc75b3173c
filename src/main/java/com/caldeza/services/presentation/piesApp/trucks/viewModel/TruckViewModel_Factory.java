/*
 * Creates TruckViewModel objects for Dagger from two providers, one for the use cases and one for
 * the global preferences. The static create builds the factory, and newInstance calls the view
 * model constructor with already resolved arguments.
 */
package com.caldeza.services.presentation.piesApp.trucks.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TruckViewModel_Factory implements Factory<TruckViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public TruckViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public TruckViewModel get() {
    // Nothing is cached here. Each get resolves both providers again and returns a fresh
    // TruckViewModel, and any reuse comes from the providers themselves.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static TruckViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new TruckViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static TruckViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new TruckViewModel(tahweelaUseCases, globalPreferences);
  }
}
