/*
 * Hands Dagger the TruckViewModel key string through a single shared factory, with a null check on
 * KeyModule.provide's result.
 */
package com.caldeza.services.presentation.piesApp.trucks.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TruckViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TruckViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TruckViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder creates the one instance lazily on first access to create, which is
   * thread-safe through class initialisation.
   */
  private static final class InstanceHolder {
    private static final TruckViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TruckViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
