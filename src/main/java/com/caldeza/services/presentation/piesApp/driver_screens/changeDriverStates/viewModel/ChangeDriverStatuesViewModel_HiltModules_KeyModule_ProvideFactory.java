/*
 * Dagger factory that wraps KeyModule.provide as a Factory<String> and hands out one shared
 * instance through a lazily initialized holder class.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChangeDriverStatuesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChangeDriverStatuesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides makes a null return from the module method throw immediately
    // instead of entering the key set.
    return Preconditions.checkNotNullFromProvides(ChangeDriverStatuesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder class only on first access, so the single instance is
     * created the first time create is called.
     */
    private static final ChangeDriverStatuesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangeDriverStatuesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
