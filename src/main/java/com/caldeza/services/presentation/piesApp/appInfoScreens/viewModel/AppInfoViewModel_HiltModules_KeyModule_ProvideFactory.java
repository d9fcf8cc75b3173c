/*
 * Dagger factory that exposes KeyModule.provide as a Factory<String>, with one shared instance
 * held in a lazily initialized holder class.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AppInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so a null key fails as
    // soon as it is requested.
    return Preconditions.checkNotNullFromProvides(AppInfoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AppInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
