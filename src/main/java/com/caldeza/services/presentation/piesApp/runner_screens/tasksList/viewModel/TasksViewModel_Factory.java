/*
 * Builds TasksViewModel instances for Dagger from a TahweelaUseCases provider and a
 * GlobalPreferences provider. On each get it draws one value from both providers and passes them
 * to newInstance, which calls the constructor. The static create wraps providers in a factory,
 * while newInstance builds a view model directly from ready values.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksViewModel_Factory implements Factory<TasksViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public TasksViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public TasksViewModel get() {
    // Both providers are queried on every call, so each get builds a new view model from whatever
    // the providers return at that moment.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static TasksViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new TasksViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  /**
   * The parameter names differ from the fields, but the order still matches the constructor: use
   * cases first, then preferences.
   */
  public static TasksViewModel newInstance(TahweelaUseCases tahwelaUseCases,
      GlobalPreferences globalPreferencesRepo) {
    return new TasksViewModel(tahwelaUseCases, globalPreferencesRepo);
  }
}
