/*
 * Builds TahweelaUseCases objects for Dagger from two injected providers, one for
 * TahweelaDataRepository and one for GlobalPreferences. The static create method stores the
 * providers. get resolves them and passes the values to newInstance, which is the only place the
 * TahweelaUseCases constructor is called.
 */
package com.caldeza.services.domain.useCases;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.data.repositories.TahweelaDataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TahweelaUseCases_Factory implements Factory<TahweelaUseCases> {
  private final Provider<TahweelaDataRepository> tahweelaDataRepositoryProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public TahweelaUseCases_Factory(Provider<TahweelaDataRepository> tahweelaDataRepositoryProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaDataRepositoryProvider = tahweelaDataRepositoryProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public TahweelaUseCases get() {
    // Both providers are queried on every call, the repository first and then the preferences, so
    // each get returns a new TahweelaUseCases. Whether the two dependencies are shared between
    // calls depends on the providers, not on this factory.
    return newInstance(tahweelaDataRepositoryProvider.get(), globalPreferencesProvider.get());
  }

  public static TahweelaUseCases_Factory create(
      Provider<TahweelaDataRepository> tahweelaDataRepositoryProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new TahweelaUseCases_Factory(tahweelaDataRepositoryProvider, globalPreferencesProvider);
  }

  public static TahweelaUseCases newInstance(TahweelaDataRepository tahweelaDataRepository,
      GlobalPreferences globalPreferences) {
    return new TahweelaUseCases(tahweelaDataRepository, globalPreferences);
  }
}
