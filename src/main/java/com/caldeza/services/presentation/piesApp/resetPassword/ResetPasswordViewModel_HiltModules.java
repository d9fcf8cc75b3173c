/*
 * Registers ResetPasswordViewModel with Hilt's view-model lookup through two nested Dagger
 * modules. BindsModule, installed in ViewModelComponent, maps the injected ResetPasswordViewModel
 * as a ViewModel under its fully qualified class name. KeyModule, installed in
 * ActivityRetainedComponent, contributes the same name to a key set. Both string literals must
 * stay identical, since they name the same view model.
 */
package com.caldeza.services.presentation.piesApp.resetPassword;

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

public final class ResetPasswordViewModel_HiltModules {
  /**
   * The private constructor blocks instances, since this class only groups the nested modules.
   */
  private ResetPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.resetPassword.ResetPasswordViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ResetPasswordViewModel vm);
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
      return "com.caldeza.services.presentation.piesApp.resetPassword.ResetPasswordViewModel";
    }
  }
}
