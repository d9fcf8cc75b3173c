/*
 * Registers TruckViewModel for Hilt's view model lookup. BindsModule puts it into the
 * ViewModelComponent map under its full class name. KeyModule adds that same name to the
 * activity-retained key set.
 */
package com.caldeza.services.presentation.piesApp.trucks.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class TruckViewModel_HiltModules {
  private TruckViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key has to stay identical to the string in KeyModule.provide, because the key set and
     * the map are matched by this name.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(TruckViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel";
    }
  }
}
