/*
 * Registers MainViewModel with Hilt's view-model lookup. BindsModule, installed in the view-model
 * component, binds MainViewModel as a ViewModel map entry keyed by its fully qualified name.
 * KeyModule, installed in the activity-retained component, adds that name to the key set. Renaming
 * or moving the class means changing both literals together.
 */
package com.caldeza.services.presentation.piesApp.mainScreen;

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

public final class MainViewModel_HiltModules {
  /**
   * Never instantiated; it only groups the nested modules.
   */
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the injected MainViewModel as a ViewModel under the class-name key, with no body of
     * its own.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.mainScreen.MainViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the key alone, making the name available in the activity-retained scope without
     * creating the view model.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.mainScreen.MainViewModel";
    }
  }
}
