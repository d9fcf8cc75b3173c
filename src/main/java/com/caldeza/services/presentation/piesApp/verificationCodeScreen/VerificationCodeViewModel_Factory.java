/*
 * Produces VerificationCodeViewModel instances for Dagger from a single use-case provider. The
 * static create and newInstance helpers build the factory or the view model directly.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen;

import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationCodeViewModel_Factory implements Factory<VerificationCodeViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  public VerificationCodeViewModel_Factory(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
  }

  @Override
  public VerificationCodeViewModel get() {
    // The provider is resolved on every get call, so every request gets its own view model.
    return newInstance(tahweelaUseCasesProvider.get());
  }

  public static VerificationCodeViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider) {
    return new VerificationCodeViewModel_Factory(tahweelaUseCasesProvider);
  }

  public static VerificationCodeViewModel newInstance(TahweelaUseCases tahweelaUseCases) {
    return new VerificationCodeViewModel(tahweelaUseCases);
  }
}
