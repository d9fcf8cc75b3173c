/*
 * Makes ChangePasswordViewModel available to Hilt's view model lookup through two nested Dagger
 * modules keyed by the class's fully qualified name. BindsModule maps that name to the view model
 * inside the ViewModelComponent. KeyModule contributes the same name to the key set in the
 * ActivityRetainedComponent.
 */
package com.caldeza.services.presentation.piesApp.changePassword;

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

public final class ChangePasswordViewModel_HiltModules {
  private ChangePasswordViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ChangePasswordViewModel vm);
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
      // This literal has to stay identical to the StringKey on binds, and both go stale if the
      // class is moved or renamed.
      return "com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordViewModel";
    }
  }
}
