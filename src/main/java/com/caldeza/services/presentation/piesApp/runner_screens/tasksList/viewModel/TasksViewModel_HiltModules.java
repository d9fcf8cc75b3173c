package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TasksViewModel_HiltModules {
  private TasksViewModel_HiltModules() {
  }

  /**
   * Registers TasksViewModel in the ViewModel map under its full class name.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key has to match the KeyModule string exactly, or the view model is not found.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel")
    public abstract ViewModel binds(TasksViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class name to the set of known view model keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel";
    }
  }
}
