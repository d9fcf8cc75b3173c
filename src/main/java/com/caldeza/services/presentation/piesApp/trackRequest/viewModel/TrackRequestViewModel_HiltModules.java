/*
 * Registers TrackRequestViewModel with Hilt's view model lookup in two halves. BindsModule maps
 * the class's full name to the view model inside ViewModelComponent. KeyModule adds the same name
 * to the key set held by ActivityRetainedComponent.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.viewModel;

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

public final class TrackRequestViewModel_HiltModules {
  private TrackRequestViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key and the string KeyModule.provide returns are the same class name. Changing one
     * without the other breaks the pairing between the key set and the map.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.trackRequest.viewModel.TrackRequestViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(TrackRequestViewModel vm);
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
      return "com.caldeza.services.presentation.piesApp.trackRequest.viewModel.TrackRequestViewModel";
    }
  }
}
