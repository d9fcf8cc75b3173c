/*
 * Produces ChangeDriverStatuesViewModel instances for Dagger, taking its two dependencies from a
 * TahweelaUseCases provider and a GlobalPreferences provider. create captures the providers in
 * final fields. get resolves both on demand and delegates to newInstance, which performs the
 * constructor call. newInstance is static and ignores the stored providers, so it serves callers
 * that already hold both dependencies.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeDriverStatuesViewModel_Factory implements Factory<ChangeDriverStatuesViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public ChangeDriverStatuesViewModel_Factory(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public ChangeDriverStatuesViewModel get() {
    // The providers are consulted on every call, use cases first, and the factory holds no
    // reference to earlier results, so each call yields a separate ChangeDriverStatuesViewModel.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static ChangeDriverStatuesViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new ChangeDriverStatuesViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static ChangeDriverStatuesViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new ChangeDriverStatuesViewModel(tahweelaUseCases, globalPreferences);
  }
}
