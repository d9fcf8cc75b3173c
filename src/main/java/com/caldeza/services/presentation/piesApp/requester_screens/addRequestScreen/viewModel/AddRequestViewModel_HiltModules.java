package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holder for the two modules that register AddRequestViewModel; the private constructor keeps it
 * from being instantiated.
 */
public final class AddRequestViewModel_HiltModules {
  private AddRequestViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel.AddRequestViewModel")
    public abstract ViewModel binds(AddRequestViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel.AddRequestViewModel";
    }
  }
}
