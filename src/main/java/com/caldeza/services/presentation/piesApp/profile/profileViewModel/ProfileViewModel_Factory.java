/*
 * Builds ProfileViewModel instances for Dagger. The factory keeps providers for TahweelaUseCases
 * and GlobalPreferences; get asks each for an instance and passes both to newInstance, which calls
 * the constructor with new. The static create and newInstance methods let wiring code build either
 * the factory or the view model without an existing factory.
 */
package com.caldeza.services.presentation.piesApp.profile.profileViewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * Resolved lazily, inside get, as the first constructor argument.
   */
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  /**
   * Resolved lazily, inside get, as the second constructor argument.
   */
  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public ProfileViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Both providers are queried on every call, so each call produces a separate ProfileViewModel.
    // The argument order follows the constructor's parameter order.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  /**
   * Stores the two providers in a new factory and performs no lookups.
   */
  public static ProfileViewModel_Factory create(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new ProfileViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static ProfileViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new ProfileViewModel(tahweelaUseCases, globalPreferences);
  }
}
