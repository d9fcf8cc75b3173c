/*
 * Builds RequestDetailsViewModel instances for Dagger from two providers, one for TahweelaUseCases
 * and one for GlobalPreferences. The static create method wraps the providers in a factory. Its
 * get method pulls a value from each provider and hands both to newInstance, which calls the
 * constructor directly.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestDetailsViewModel_Factory implements Factory<RequestDetailsViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public RequestDetailsViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public RequestDetailsViewModel get() {
    // Each call asks both providers again and returns a new view model, so the factory holds no
    // view model between calls.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static RequestDetailsViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new RequestDetailsViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * Takes ready values instead of providers and passes them in the same order to the constructor,
   * skipping the provider lookups.
   */
  public static RequestDetailsViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new RequestDetailsViewModel(tahweelaUseCases, globalPreferences);
  }
}
