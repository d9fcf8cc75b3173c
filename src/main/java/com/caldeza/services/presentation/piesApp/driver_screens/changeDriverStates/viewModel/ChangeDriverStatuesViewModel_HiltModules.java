/*
 * Hooks ChangeDriverStatuesViewModel into Hilt's view model lookup through two nested Dagger
 * modules sharing the class's fully qualified name as key. BindsModule registers the view model in
 * the ViewModelComponent's map under that string. KeyModule adds the identical string to the key
 * set in the ActivityRetainedComponent, so the two modules describe the same entry from two
 * component scopes.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel;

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

public final class ChangeDriverStatuesViewModel_HiltModules {
  private ChangeDriverStatuesViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel.ChangeDriverStatuesViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ChangeDriverStatuesViewModel vm);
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
      // This string must match the StringKey on binds exactly, including the package path, and a
      // package move or rename requires editing both literals.
      return "com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel.ChangeDriverStatuesViewModel";
    }
  }
}
