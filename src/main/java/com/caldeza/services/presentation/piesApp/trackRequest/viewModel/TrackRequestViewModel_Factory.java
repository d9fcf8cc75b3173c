/*
 * Builds TrackRequestViewModel instances for Dagger. It keeps one provider for each constructor
 * dependency and resolves both on each get call. The static create and newInstance helpers let
 * other wiring code build the factory, or the view model, directly.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackRequestViewModel_Factory implements Factory<TrackRequestViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public TrackRequestViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public TrackRequestViewModel get() {
    // Both providers are queried on every call, so each get builds a new view model from whatever
    // use-case and preferences objects the providers hand back at that moment.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static TrackRequestViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new TrackRequestViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static TrackRequestViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new TrackRequestViewModel(tahweelaUseCases, globalPreferences);
  }
}
