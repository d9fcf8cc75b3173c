/*
 * Registers NotificationViewModel with Hilt's view-model lookup. BindsModule, in the view-model
 * component, maps the fully qualified class name to a ViewModel binding of NotificationViewModel.
 * KeyModule, in the activity-retained component, adds the same name to the key set. The two
 * literals must stay identical, including the viewModel subpackage in the path.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen.viewModel;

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

public final class NotificationViewModel_HiltModules {
  /**
   * Never instantiated; it only holds the nested modules.
   */
  private NotificationViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected NotificationViewModel as a ViewModel map entry under its class-name key.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(NotificationViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Provides only the key string, so the key set is available in the activity-retained scope.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel";
    }
  }
}
