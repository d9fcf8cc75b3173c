/*
 * Supplies the key string from KeyModule.provide as a Dagger factory with one shared instance.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RequestDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM initializes InstanceHolder only on first access, so every call returns the same
    // object.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide would throw here. The current return is a string literal, so
    // it does not.
    return Preconditions.checkNotNullFromProvides(RequestDetailsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RequestDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
