/*
 * Builds NotificationViewModel instances for Dagger. It holds providers for TahweelaUseCases and
 * GlobalPreferences, resolves both in get, and passes them to newInstance, which calls the
 * constructor. No instance is kept, so every get yields a new view model.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationViewModel_Factory implements Factory<NotificationViewModel> {
  /**
   * Provider for the first constructor argument, consulted only when get runs.
   */
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  /**
   * Provider for the second constructor argument, also consulted on every get.
   */
  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public NotificationViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public NotificationViewModel get() {
    // Resolves the use cases first and the preferences second. That order matches the
    // constructor's parameters, so it must change with them.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  /**
   * Static creation hook that simply wraps the two providers in a new factory.
   */
  public static NotificationViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new NotificationViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * Constructs the view model directly when both dependencies are already at hand.
   */
  public static NotificationViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new NotificationViewModel(tahweelaUseCases, globalPreferences);
  }
}
