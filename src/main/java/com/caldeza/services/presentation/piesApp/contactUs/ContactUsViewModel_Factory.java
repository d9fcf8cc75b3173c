/*
 * Dagger factory for ContactUsViewModel that depends on a TahweelaUseCases provider and a
 * GlobalPreferences provider. create stores both providers. get pulls one value from each and
 * passes them to newInstance, the single place where the ContactUsViewModel constructor runs. The
 * static newInstance can also be called directly with ready dependencies.
 */
package com.caldeza.services.presentation.piesApp.contactUs;

import com.caldeza.services.data.preferences.GlobalPreferences;
import com.caldeza.services.domain.useCases.TahweelaUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactUsViewModel_Factory implements Factory<ContactUsViewModel> {
  private final Provider<TahweelaUseCases> tahweelaUseCasesProvider;

  private final Provider<GlobalPreferences> globalPreferencesProvider;

  public ContactUsViewModel_Factory(Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    this.tahweelaUseCasesProvider = tahweelaUseCasesProvider;
    this.globalPreferencesProvider = globalPreferencesProvider;
  }

  @Override
  public ContactUsViewModel get() {
    // Each call resolves both providers again and returns a new ContactUsViewModel, so callers do
    // not share an instance through this factory.
    return newInstance(tahweelaUseCasesProvider.get(), globalPreferencesProvider.get());
  }

  public static ContactUsViewModel_Factory create(
      Provider<TahweelaUseCases> tahweelaUseCasesProvider,
      Provider<GlobalPreferences> globalPreferencesProvider) {
    return new ContactUsViewModel_Factory(tahweelaUseCasesProvider, globalPreferencesProvider);
  }

  public static ContactUsViewModel newInstance(TahweelaUseCases tahweelaUseCases,
      GlobalPreferences globalPreferences) {
    return new ContactUsViewModel(tahweelaUseCases, globalPreferences);
  }
}
