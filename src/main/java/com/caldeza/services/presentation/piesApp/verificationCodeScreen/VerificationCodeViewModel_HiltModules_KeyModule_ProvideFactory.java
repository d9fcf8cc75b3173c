/*
 * Gives Dagger the VerificationCodeViewModel key string through one shared factory, rejecting a
 * null from KeyModule.provide.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VerificationCodeViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class postpones creating the sole instance until create is first called, relying on
   * JVM class initialisation to keep this thread-safe.
   */
  private static final class InstanceHolder {
    private static final VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VerificationCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
