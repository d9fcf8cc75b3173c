package com.caldeza.services.presentation.piesApp.trucks.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TruckViewModel_HiltModules {
  private TruckViewModel_HiltModules() {
  }

  /**
   * Registers TruckViewModel in the ViewModel map under its class name.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must equal the KeyModule string or lookup by class name fails.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel")
    public abstract ViewModel binds(TruckViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the matching class-name key to the set of ViewModel keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel";
    }
  }
}
