/*
 * Registers RequestDetailsViewModel with Hilt in two parts. BindsModule puts the view model into
 * the ViewModelComponent's map, keyed by its fully qualified class name. KeyModule adds that same
 * name to a string set held in the ActivityRetainedComponent. The private constructors stop the
 * holder and both modules from being instantiated.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.viewModel;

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

public final class RequestDetailsViewModel_HiltModules {
  private RequestDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(RequestDetailsViewModel vm);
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
      return "com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel";
    }
  }
}
