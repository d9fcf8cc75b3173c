/*
 * Registers ContactUsViewModel with Hilt through two nested Dagger modules bound to the same
 * string key, the class's fully qualified name. BindsModule adds the view model to the
 * ViewModelComponent's map under that key. KeyModule puts the name into the key set in the
 * ActivityRetainedComponent.
 */
package com.caldeza.services.presentation.piesApp.contactUs;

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

public final class ContactUsViewModel_HiltModules {
  private ContactUsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.caldeza.services.presentation.piesApp.contactUs.ContactUsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ContactUsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey literal on binds exactly, and both must be updated together if
      // the class moves or is renamed.
      return "com.caldeza.services.presentation.piesApp.contactUs.ContactUsViewModel";
    }
  }
}
