/*
 * Constructs AppInfoViewModel instances for Dagger from a TahweelaUseCases provider and a
 * GlobalPreferences provider. create stores the two providers. get resolves them in that order and
 * hands the values to newInstance, which calls the view model constructor. newInstance is static,
 * so callers that already hold both dependencies can build a view model without any providers.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoViewModel_Factory implements Factory<AppInfoViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public AppInfoViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public AppInfoViewModel get() {
    // Nothing is cached here, so every call queries both providers again and returns a new
    // AppInfoViewModel.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static AppInfoViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new AppInfoViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static AppInfoViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new AppInfoViewModel(tahweelaUseCases, globalPreferences);
  }
}
