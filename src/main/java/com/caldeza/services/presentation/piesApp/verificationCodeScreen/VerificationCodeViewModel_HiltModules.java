/*
 * Registers VerificationCodeViewModel with Hilt's view model lookup. BindsModule binds it into the
 * ViewModelComponent map under its full class name, and KeyModule adds the same name to the key
 * set held by ActivityRetainedComponent.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen;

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

public final class VerificationCodeViewModel_HiltModules {
  private VerificationCodeViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string must match the one returned by KeyModule.provide exactly, because the map entry
     * and the key set entry are tied together only through this class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(VerificationCodeViewModel vm);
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
      return "com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeViewModel";
    }
  }
}
