package com.caldeza.services.presentation.piesApp.changePassword;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers ChangePasswordViewModel by class name; the map key and the set entry must match
 * exactly.
 */
public final class ChangePasswordViewModel_HiltModules {
  private ChangePasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Map binding keyed by the fully qualified class name of the view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordViewModel")
    public abstract ViewModel binds(ChangePasswordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordViewModel";
    }
  }
}
