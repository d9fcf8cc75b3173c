package com.caldeza.services.presentation.piesApp.notificationScreen.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NotificationViewModel_HiltModules {
  private NotificationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key is the full class name including the viewModel subpackage and must match KeyModule
     * exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel")
    public abstract ViewModel binds(NotificationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class name to Hilt's set of view model keys; moving the class means updating both
     * strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel";
    }
  }
}
