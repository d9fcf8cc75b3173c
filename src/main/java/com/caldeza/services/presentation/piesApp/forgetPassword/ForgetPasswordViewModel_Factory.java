/*
 * Builds ForgetPasswordViewModel instances for Dagger. The factory stores a provider of
 * TahweelaUseCases, and get asks that provider for an instance and hands it to newInstance, which
 * calls the view model's constructor directly.
 */
package com.caldeza.services.presentation.piesApp.forgetPassword;

import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetPasswordViewModel_Factory implements Factory<ForgetPasswordViewModel> {
  /**
   * Held rather than resolved at construction, so the dependency is looked up only when a view
   * model is actually requested.
   */
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  public ForgetPasswordViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
  }

  @Override
  public ForgetPasswordViewModel get() {
    // The provider is queried on every call and newInstance always uses new, so each get returns a
    // separate view model.
    return newInstance(tahweelaUseCasesProvider.get());
  }

  /**
   * Static entry point Dagger's wiring uses to obtain a factory; it only wraps the provider and
   * does no lookup yet.
   */
  public static ForgetPasswordViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    return new ForgetPasswordViewModel_Factory(tahweelaUseCasesProvider);
  }

  /**
   * Lets callers that already hold a TahweelaUseCases build the view model without going through a
   * provider.
   */
  public static ForgetPasswordViewModel newInstance(TahweelaUseCases tahweelaUseCases) {
    return new ForgetPasswordViewModel(tahweelaUseCases);
  }
}
