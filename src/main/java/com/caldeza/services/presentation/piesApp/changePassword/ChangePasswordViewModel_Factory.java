/*
 * Creates ChangePasswordViewModel instances for Dagger from injected TahweelaUseCases and
 * GlobalPreferences providers. create keeps the providers for later use. Each get resolves them
 * and forwards the results to newInstance, which wraps the constructor call. newInstance is static
 * and does not use the stored providers, so it can build a view model from values obtained
 * elsewhere.
 */
package com.caldeza.services.presentation.piesApp.changePassword;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public ChangePasswordViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    // The use cases provider is read before the preferences provider, and a fresh
    // ChangePasswordViewModel comes back from every call because this factory keeps no instance.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new ChangePasswordViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static ChangePasswordViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new ChangePasswordViewModel(tahweelaUseCases, globalPreferences);
  }
}
