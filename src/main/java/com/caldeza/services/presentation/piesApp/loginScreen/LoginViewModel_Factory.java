/*
 * Builds LoginViewModel instances for Dagger. It keeps a provider of TahweelaUseCases; get fetches
 * an instance from it and passes it to newInstance, which invokes the constructor.
 */
package com.caldeza.services.presentation.piesApp.loginScreen;

import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Resolved lazily, only when get runs, not when the factory is created.
   */
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  public LoginViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each call asks the provider again and constructs a new LoginViewModel, so no instance is
    // cached here.
    return newInstance(tahweelaUseCasesProvider.get());
  }

  /**
   * Static creation hook used by the wiring code; it just stores the provider.
   */
  public static LoginViewModel_Factory create(Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    return new LoginViewModel_Factory(tahweelaUseCasesProvider);
  }

  /**
   * Direct construction path for callers that already have the use cases object.
   */
  public static LoginViewModel newInstance(TahweelaUseCases tahweelaUseCases) {
    return new LoginViewModel(tahweelaUseCases);
  }
}
