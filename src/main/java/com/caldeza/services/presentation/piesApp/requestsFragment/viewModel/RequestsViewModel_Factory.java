/*
 * Builds RequestsViewModel instances for Dagger from two providers, one for TahweelaUseCases and
 * one for GlobalPreferences. On each get it pulls a value from both providers and hands them to
 * newInstance, which calls the view model's constructor. The static create wraps providers in a
 * factory, while newInstance builds a view model directly from values the caller already has.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestsViewModel_Factory implements Factory<RequestsViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public RequestsViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public RequestsViewModel get() {
    // Both providers are read on every call rather than once at construction, and newInstance
    // always uses new, so each get returns a separate view model.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static RequestsViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new RequestsViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * The arguments go to the constructor in this order, use cases first and preferences second, so
   * it must match RequestsViewModel's constructor signature.
   */
  public static RequestsViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new RequestsViewModel(tahweelaUseCases, globalPreferences);
  }
}
