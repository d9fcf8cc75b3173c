/*
 * Declares the hook Hilt calls to inject dependencies into a PiesSettingsFragment.
 */
package com.caldeza.services.presentation.piesApp.settings;

public interface PiesSettingsFragment_GeneratedInjector {
  void injectPiesSettingsFragment(PiesSettingsFragment piesSettingsFragment);
}
