package com.caldeza.services.presentation.piesApp.forgetPassword;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers ForgetPasswordViewModel with Hilt's view model map under its full class name.
 */
public final class ForgetPasswordViewModel_HiltModules {
  private ForgetPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string in KeyModule, or the view model cannot be looked up.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordViewModel")
    public abstract ViewModel binds(ForgetPasswordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to the set of keys Hilt treats as injectable view models.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordViewModel";
    }
  }
}
