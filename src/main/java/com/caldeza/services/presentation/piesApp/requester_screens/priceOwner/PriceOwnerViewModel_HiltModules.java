package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holder for the two modules that register PriceOwnerViewModel; the private constructor keeps it
 * from being instantiated.
 */
public final class PriceOwnerViewModel_HiltModules {
  private PriceOwnerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel")
    public abstract ViewModel binds(PriceOwnerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel";
    }
  }
}
