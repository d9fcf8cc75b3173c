package com.caldeza.services.presentation.piesApp.requestDetails.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holder for the two modules that register RequestDetailsViewModel; the private constructor keeps
 * it from being instantiated.
 */
public final class RequestDetailsViewModel_HiltModules {
  private RequestDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel")
    public abstract ViewModel binds(RequestDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel";
    }
  }
}
