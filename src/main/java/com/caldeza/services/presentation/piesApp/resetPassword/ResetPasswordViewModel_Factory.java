/*
 * Builds ResetPasswordViewModel instances from a single TahweelaUseCases provider. get reads the
 * provider on every call and delegates to newInstance. create wraps a provider in a factory, while
 * newInstance builds a view model directly from a value the caller already has.
 */
package com.caldeza.services.presentation.piesApp.resetPassword;

import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  public ResetPasswordViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
  }

  @Override
  public ResetPasswordViewModel get() {
    // Because newInstance always calls new, each call returns a separate view model.
    return newInstance(tahweelaUseCasesProvider.get());
  }

  public static ResetPasswordViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    return new ResetPasswordViewModel_Factory(tahweelaUseCasesProvider);
  }

  public static ResetPasswordViewModel newInstance(TahweelaUseCases tahweelaUseCases) {
    return new ResetPasswordViewModel(tahweelaUseCases);
  }
}
