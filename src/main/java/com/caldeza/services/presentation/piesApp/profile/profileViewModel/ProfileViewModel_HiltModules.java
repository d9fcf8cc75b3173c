/*
 * Registers ProfileViewModel with Hilt's view-model lookup. BindsModule, installed in the
 * view-model component, binds ProfileViewModel as a ViewModel entry keyed by its fully qualified
 * class name. KeyModule, installed in the activity-retained component, adds the same name to the
 * key set. The two literals must name the same class, or the key and the map entry would not
 * match.
 */
package com.caldeza.services.presentation.piesApp.profile.profileViewModel;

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

public final class ProfileViewModel_HiltModules {
  /**
   * Never instantiated; it serves only as a container for the two modules.
   */
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class-name key to the injected ProfileViewModel, typed as ViewModel, without a
     * body.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes just the key string, which makes the name known in the activity-retained scope
     * without building the view model.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel";
    }
  }
}
