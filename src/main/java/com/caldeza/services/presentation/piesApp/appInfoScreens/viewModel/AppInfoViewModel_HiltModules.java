/*
 * Registers AppInfoViewModel with Hilt through two nested Dagger modules that share one string
 * key, the class's fully qualified name. BindsModule puts the view model into the
 * ViewModelComponent's view model map under that key. KeyModule adds the same name to the key set
 * installed in the ActivityRetainedComponent.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel;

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

public final class AppInfoViewModel_HiltModules {
  private AppInfoViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel.AppInfoViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AppInfoViewModel vm);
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
      // This value must match the StringKey on binds character for character, so moving or
      // renaming the class means updating both literals.
      return "com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel.AppInfoViewModel";
    }
  }
}
