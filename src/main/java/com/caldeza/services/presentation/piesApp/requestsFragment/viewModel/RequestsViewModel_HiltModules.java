package com.caldeza.services.presentation.piesApp.requestsFragment.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RequestsViewModel_HiltModules {
  private RequestsViewModel_HiltModules() {
  }

  /**
   * Puts RequestsViewModel into the string-keyed ViewModel map so Hilt can look it up by class
   * name.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match the string in KeyModule exactly, or the view model cannot be found at
     * lookup time.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requestsFragment.viewModel.RequestsViewModel")
    public abstract ViewModel binds(RequestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to the set of known view model keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.requestsFragment.viewModel.RequestsViewModel";
    }
  }
}
