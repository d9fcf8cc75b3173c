/*
 * Hooks PriceOwnerViewModel into Hilt with a pair of modules. BindsModule, in ViewModelComponent,
 * enters the view model into the map under its fully qualified class name. KeyModule, in
 * ActivityRetainedComponent, adds the same name to the key set. All three classes have private
 * constructors, so none of them is ever instantiated.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner;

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

public final class PriceOwnerViewModel_HiltModules {
  private PriceOwnerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(PriceOwnerViewModel vm);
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
      return "com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel";
    }
  }
}
