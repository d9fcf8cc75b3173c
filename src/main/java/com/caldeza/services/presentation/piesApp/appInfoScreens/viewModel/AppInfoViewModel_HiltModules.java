package com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Pairs a map binding and a key set entry; both must use the same class-name string or the view
 * model cannot be looked up.
 */
public final class AppInfoViewModel_HiltModules {
  private AppInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the ViewModel map under its fully qualified class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel.AppInfoViewModel")
    public abstract ViewModel binds(AppInfoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel.AppInfoViewModel";
    }
  }
}
