/*
 * Registers ForgetPasswordViewModel with Hilt's view-model lookup in two halves. BindsModule,
 * installed in the view-model component, puts the view model into a map of ViewModel bindings
 * keyed by its fully qualified class name. KeyModule, installed in the activity-retained
 * component, adds that same name to a string key set. The two string literals must stay identical,
 * or the key set and the map would name different view models.
 */
package com.caldeza.services.presentation.piesApp.forgetPassword;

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

public final class ForgetPasswordViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the two modules and is never instantiated.
   */
  private ForgetPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * A binding with no body: it exposes the injected ForgetPasswordViewModel as a ViewModel map
     * entry under the class-name key.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ForgetPasswordViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes just the key string, so the set of known view-model names is available in the
     * activity-retained scope without creating any view model.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordViewModel";
    }
  }
}
