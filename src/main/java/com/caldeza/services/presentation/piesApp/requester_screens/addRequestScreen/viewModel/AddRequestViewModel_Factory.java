/*
 * Creates AddRequestViewModel objects for Dagger from a TahweelaUseCases provider and a
 * GlobalPreferences provider. The static create method stores both providers in a new factory. The
 * get method resolves each provider and passes the results to newInstance, the single place that
 * calls the view model constructor.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddRequestViewModel_Factory implements Factory<AddRequestViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public AddRequestViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public AddRequestViewModel get() {
    // Both providers are queried on every call, and every call yields a fresh view model. Nothing
    // is cached in this factory.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static AddRequestViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new AddRequestViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * Works with values already in hand rather than providers, so it can build the view model
   * without going through get.
   */
  public static AddRequestViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new AddRequestViewModel(tahweelaUseCases, globalPreferences);
  }
}
