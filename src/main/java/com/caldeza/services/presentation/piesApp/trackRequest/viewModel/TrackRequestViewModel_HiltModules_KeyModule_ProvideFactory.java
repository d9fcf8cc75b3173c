/*
 * Supplies the TrackRequestViewModel key string to Dagger through one shared factory, checking
 * that KeyModule.provide did not return null.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackRequestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrackRequestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrackRequestViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the single instance until create first runs, and JVM class
   * initialisation makes that step thread-safe.
   */
  private static final class InstanceHolder {
    private static final TrackRequestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrackRequestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
