/*
 * Exposes KeyModule.provide as a stateless Factory of the RequestsViewModel key string. create
 * always hands back one shared instance, which is built lazily through a nested holder class.
 * provide runs the module method and checks that its result is non-null before returning it.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RequestsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
