package com.caldeza.services.presentation.piesApp.verificationCodeScreen;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VerificationCodeViewModel_HiltModules {
  private VerificationCodeViewModel_HiltModules() {
  }

  /**
   * Registers VerificationCodeViewModel in the ViewModel map under its class name.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Must match the KeyModule string exactly for the ViewModel to be found.
     */
    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeViewModel")
    public abstract ViewModel binds(VerificationCodeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class-name key to the set of known ViewModel keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeViewModel";
    }
  }
}
